/*
 * Stand-in for the Realm database (io.realm.Realm), whose native core cannot load here. Data lives in
 * memory (RealmStore), one store per Realm file path, for the life of the process. Instances are cached
 * per thread and counted like Realm's; writes need a write transaction, which commits or is rolled back
 * as a whole. Managed records are the stored objects themselves, so a change made to one inside a
 * transaction is seen by every query.
 */
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class Realm implements Closeable {

    public interface Transaction {
        void execute(Realm realm);
    }

    static File directory;
    private static RealmConfiguration defaultConfiguration;
    private static final ThreadLocal<Map<RealmStore, Realm>> OPEN = ThreadLocal.withInitial(HashMap::new);

    final RealmStore store;
    private final boolean frozen;
    private int references = 1;
    private boolean closed;
    private boolean inTransaction;

    private Realm(RealmStore store, boolean frozen) {
        this.store = store;
        this.frozen = frozen;
    }

    public static synchronized void init(Context context) {
        if (context == null) throw new IllegalArgumentException("Non-null context required.");
        directory = context.getFilesDir();
        if (defaultConfiguration == null) defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = defaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return getInstance(configuration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        // Any configuration with the same path reaches the same store here, unlike Realm, which
        // throws IllegalArgumentException when one file is opened with a configuration that
        // differs from the one it was first opened with.
        RealmStore store = RealmStore.open(configuration);
        Map<RealmStore, Realm> open = OPEN.get();
        Realm realm = open.get(store);
        if (realm != null) {
            realm.references++;
            return realm;
        }
        realm = new Realm(store, false);
        open.put(store, realm);
        return realm;
    }

    @Override
    public void close() {
        if (closed) return;
        if (--references > 0) return;
        if (inTransaction) cancelTransaction();
        closed = true;
        if (!frozen) OPEN.get().remove(store);
    }

    public boolean isClosed() {
        return closed;
    }

    /** A read-only Realm over the records as they are now. */
    public Realm freeze() {
        checkOpen();
        // The frozen Realm shares the record objects, so later committed changes to their fields
        // show through it; a Realm frozen Realm keeps its data as it was when frozen.
        return new Realm(store.snapshot(), true);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        store.checkSchema(clazz);
        return new RealmQuery<>(this, clazz);
    }

    // --- transactions ---

    public void beginTransaction() {
        checkOpen();
        if (frozen) throw new IllegalStateException("Write transactions cannot be used when a Realm is frozen.");
        if (inTransaction) throw new IllegalStateException("The Realm is already in a write transaction.");
        store.begin();
        inTransaction = true;
    }

    public void commitTransaction() {
        checkInTransaction();
        inTransaction = false;
        store.commit();
    }

    public void cancelTransaction() {
        checkInTransaction();
        inTransaction = false;
        store.rollback();
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) throw new IllegalArgumentException("Transaction should not be null");
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (inTransaction) cancelTransaction();
            throw e;
        }
    }

    // --- writes ---

    public <E extends RealmObject> E copyToRealm(E object) {
        checkInTransaction();
        if (object == null) throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        return store.copyIn(object, this, false);
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        if (object == null) throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        if (RealmStore.primaryKey(object.getClass()) == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
        return store.copyIn(object, this, true);
    }

    public void insertOrUpdate(Collection<? extends RealmObject> objects) {
        checkInTransaction();
        for (RealmObject o : objects) {
            store.copyIn(o, this, RealmStore.primaryKey(o.getClass()) != null);
        }
    }

    // --- reads ---

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        checkOpen();
        List<E> copies = new ArrayList<>();
        Map<RealmObject, RealmObject> done = new IdentityHashMap<>();
        for (E o : objects) {
            if (o.managedBy == null) throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
            copies.add(RealmStore.copyOut(o, done));
        }
        return copies;
    }

    public void writeCopyTo(File destination) {
        checkOpen();
        if (destination.exists()) throw new IllegalArgumentException("The destination file must not exist: " + destination);
        try {
            store.writeTo(destination);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Checks only for closing; Realm also throws IllegalStateException when an instance is used on
     * a thread other than the one that opened it, which this stub never checks.
     */
    void checkOpen() {
        if (closed) throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
    }

    void checkInTransaction() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }
}
