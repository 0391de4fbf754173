/*
 * Stand-in for Realm's io.realm.RealmObjectSchema. Records here are the model objects themselves, which
 * already carry every field of their class, so addField only checks that the field exists; transform
 * runs the function over each stored record.
 */
package io.realm;

public class RealmObjectSchema {

    public interface Function {
        void apply(DynamicRealmObject obj);
    }

    private final RealmStore store;
    private final Class<?> clazz;

    RealmObjectSchema(RealmStore store, Class<?> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        RealmStore.field(clazz, fieldName);
        return this;
    }

    public RealmObjectSchema transform(Function function) {
        for (RealmObject o : store.records(clazz)) function.apply(new DynamicRealmObject(o));
        return this;
    }
}
