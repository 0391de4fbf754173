/*
 * Part of the stand-in for Realm (io.realm): the in-memory data of one Realm file. Records are kept per
 * model class in insertion order; a class with a @PrimaryKey field holds at most one record per key.
 * Fields are read and written by reflection, so query field names are the model's field names. A write
 * transaction holds the store's write lock and keeps a snapshot that a cancel restores.
 */
package io.realm;

import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmModule;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.HashSet;
import java.util.concurrent.locks.ReentrantLock;

final class RealmStore {

    private static final Map<String, RealmStore> FILES = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();

    final Set<Class<?>> schema = new HashSet<>();
    long version;
    final Map<Class<?>, List<RealmObject>> tables;
    final ReentrantLock writeLock = new ReentrantLock();
    private Map<Class<?>, List<RealmObject>> savedTables;
    private Map<RealmObject, Object[]> savedValues;

    private RealmStore(Map<Class<?>, List<RealmObject>> tables) {
        this.tables = tables;
    }

    /** The store of the configuration's file, created on first use and migrated to its schema version. */
    static RealmStore open(RealmConfiguration configuration) {
        RealmStore store;
        synchronized (FILES) {
            store = FILES.get(configuration.getPath());
            if (store == null) {
                store = new RealmStore(new LinkedHashMap<>());
                store.version = configuration.getSchemaVersion();
                FILES.put(configuration.getPath(), store);
            }
        }
        synchronized (store) {
            for (Object module : configuration.modules) {
                RealmModule names = module.getClass().getAnnotation(RealmModule.class);
                // A module without @RealmModule is skipped silently here; Realm rejects it with
                // IllegalArgumentException.
                if (names != null) {
                    for (Class<?> c : names.classes()) store.schema.add(c);
                }
            }
            if (store.version > configuration.getSchemaVersion()) {
                throw new IllegalArgumentException("Provided schema version " + configuration.getSchemaVersion()
                        + " is less than last set version " + store.version + ".");
            }
            if (store.version < configuration.getSchemaVersion()) {
                if (configuration.migration == null) {
                    throw new IllegalStateException("Migration is required due to a schema version change.");
                }
                // The migration runs without the write lock or a transaction, so records it
                // changed before throwing stay changed; Realm runs it in a write transaction that
                // a throw rolls back.
                configuration.migration.migrate(new DynamicRealm(store), store.version, configuration.getSchemaVersion());
                store.version = configuration.getSchemaVersion();
            }
        }
        return store;
    }

    /** A copy of the current record lists (the records themselves are shared), for a frozen Realm. */
    synchronized RealmStore snapshot() {
        Map<Class<?>, List<RealmObject>> copy = new LinkedHashMap<>();
        for (Map.Entry<Class<?>, List<RealmObject>> e : tables.entrySet()) copy.put(e.getKey(), new ArrayList<>(e.getValue()));
        RealmStore frozen = new RealmStore(copy);
        frozen.schema.addAll(schema);
        frozen.version = version;
        return frozen;
    }

    void checkSchema(Class<?> c) {
        if (!RealmObject.class.isAssignableFrom(c) || (!schema.isEmpty() && !schema.contains(c))) {
            throw new IllegalArgumentException(c.getSimpleName() + " is not part of the schema for this Realm.");
        }
    }

    synchronized List<RealmObject> records(Class<?> c) {
        List<RealmObject> table = tables.get(c);
        return table == null ? new ArrayList<>() : new ArrayList<>(table);
    }

    synchronized boolean contains(RealmObject o) {
        List<RealmObject> table = tables.get(o.getClass());
        if (table == null) return false;
        for (RealmObject r : table) if (r == o) return true;
        return false;
    }

    // --- records in and out ---

    @SuppressWarnings("unchecked")
    synchronized <E extends RealmObject> E copyIn(E object, Realm realm, boolean update) {
        if (object.managedBy != null && contains(object)) return object;
        Class<?> c = object.getClass();
        checkSchema(c);
        Field key = primaryKey(c);
        List<RealmObject> table = tables.computeIfAbsent(c, k -> new ArrayList<>());
        RealmObject target = null;
        if (key != null) {
            Object value = read(key, object);
            for (RealmObject r : table) {
                if (Objects.equals(read(key, r), value)) target = r;
            }
            if (target != null && !update) {
                throw new IllegalArgumentException("Primary key value already exists: " + value);
            }
        }
        if (target == null) {
            target = newInstance(c);
            table.add(target);
        }
        target.managedBy = realm;
        for (Field f : fields(c)) {
            Object value = read(f, object);
            // Only a field holding one RealmObject is copied in; a list of objects is stored as
            // the same list, while Realm copies each object of a RealmList into the store.
            if (value instanceof RealmObject) value = copyIn((RealmObject) value, realm, update);
            write(f, target, value);
        }
        return (E) target;
    }

    @SuppressWarnings("unchecked")
    static <E extends RealmObject> E copyOut(E object, Map<RealmObject, RealmObject> done) {
        RealmObject copy = done.get(object);
        if (copy != null) return (E) copy;
        copy = newInstance(object.getClass());
        done.put(object, copy);
        for (Field f : fields(object.getClass())) {
            Object value = read(f, object);
            if (value instanceof RealmObject) value = copyOut((RealmObject) value, done);
            write(f, copy, value);
        }
        return (E) copy;
    }

    synchronized void remove(RealmObject o) {
        List<RealmObject> table = tables.get(o.getClass());
        if (table != null) table.removeIf(r -> r == o);
        // The removed object keeps its values and stays readable, and links to it from other
        // records are kept; Realm makes a deleted object invalid and sets links to it to null.
        o.managedBy = null;
    }

    // --- transactions ---

    void begin() {
        writeLock.lock();
        synchronized (this) {
            savedTables = new LinkedHashMap<>();
            savedValues = new IdentityHashMap<>();
            for (Map.Entry<Class<?>, List<RealmObject>> e : tables.entrySet()) {
                savedTables.put(e.getKey(), new ArrayList<>(e.getValue()));
                List<Field> fs = fields(e.getKey());
                for (RealmObject r : e.getValue()) {
                    Object[] values = new Object[fs.size() + 1];
                    for (int i = 0; i < fs.size(); i++) values[i] = read(fs.get(i), r);
                    values[fs.size()] = r.managedBy;
                    savedValues.put(r, values);
                }
            }
        }
    }

    void commit() {
        synchronized (this) {
            savedTables = null;
            savedValues = null;
        }
        writeLock.unlock();
    }

    void rollback() {
        synchronized (this) {
            for (List<RealmObject> table : tables.values()) {
                for (RealmObject r : table) if (!savedValues.containsKey(r)) r.managedBy = null;
            }
            for (Map.Entry<RealmObject, Object[]> e : savedValues.entrySet()) {
                List<Field> fs = fields(e.getKey().getClass());
                Object[] values = e.getValue();
                for (int i = 0; i < fs.size(); i++) write(fs.get(i), e.getKey(), values[i]);
                e.getKey().managedBy = (Realm) values[fs.size()];
            }
            tables.clear();
            tables.putAll(savedTables);
            savedTables = null;
            savedValues = null;
        }
        writeLock.unlock();
    }

    // --- reflection ---

    static synchronized List<Field> fields(Class<?> c) {
        List<Field> list = FIELDS.get(c);
        if (list == null) {
            list = new ArrayList<>();
            for (Class<?> k = c; k != null && k != RealmObject.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    int m = f.getModifiers();
                    // Fields marked @Ignore are still stored and queried here, while Realm leaves
                    // them out of its schema as it does static and transient ones.
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) continue;
                    f.setAccessible(true);
                    list.add(f);
                }
            }
            FIELDS.put(c, list);
        }
        return list;
    }

    static Field field(Class<?> c, String name) {
        for (Field f : fields(c)) if (f.getName().equals(name)) return f;
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + c.getSimpleName() + "'.");
    }

    static Field primaryKey(Class<?> c) {
        for (Field f : fields(c)) if (f.isAnnotationPresent(PrimaryKey.class)) return f;
        return null;
    }

    static Object read(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void write(Field f, Object o, Object value) {
        try {
            f.set(o, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static RealmObject newInstance(Class<?> c) {
        try {
            java.lang.reflect.Constructor<?> ctor = c.getDeclaredConstructor();
            ctor.setAccessible(true);
            return (RealmObject) ctor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not create an object of " + c.getName(), e);
        }
    }

    /** Writes every record as "Class{field=value, ...}" lines, the stand-in's form of a Realm file copy. */
    synchronized void writeTo(File destination) throws java.io.IOException {
        StringBuilder out = new StringBuilder();
        for (Map.Entry<Class<?>, List<RealmObject>> e : tables.entrySet()) {
            for (RealmObject r : e.getValue()) {
                out.append(e.getKey().getSimpleName()).append('{');
                List<Field> fs = fields(e.getKey());
                for (int i = 0; i < fs.size(); i++) {
                    Object value = read(fs.get(i), r);
                    if (i > 0) out.append(", ");
                    out.append(fs.get(i).getName()).append('=')
                            .append(value instanceof RealmObject ? value.getClass().getSimpleName() : value);
                }
                out.append("}\n");
            }
        }
        java.nio.file.Files.write(destination.toPath(), out.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}
