/* Stand-in for Realm's io.realm.RealmSchema: finds the schema of a stored class by its simple name. */
package io.realm;

import java.util.HashSet;
import java.util.Set;

public class RealmSchema {

    private final RealmStore store;

    RealmSchema(RealmStore store) {
        this.store = store;
    }

    /** The class's schema, or null when the store holds no class of that name. */
    public RealmObjectSchema get(String className) {
        Set<Class<?>> classes = new HashSet<>(store.schema);
        classes.addAll(store.tables.keySet());
        for (Class<?> c : classes) {
            if (c.getSimpleName().equals(className)) return new RealmObjectSchema(store, c);
        }
        return null;
    }
}
