/* Stand-in for Realm's io.realm.DynamicRealmObject: a stored record whose fields are set by name. */
package io.realm;

public class DynamicRealmObject {

    private final RealmObject record;

    DynamicRealmObject(RealmObject record) {
        this.record = record;
    }

    public void setBoolean(String fieldName, boolean value) {
        RealmStore.write(RealmStore.field(record.getClass(), fieldName), record, value);
    }
}
