// Stand-in for Realm Java (io.realm 10.x): a typed Realm. Instances are cached per thread and configuration and
// share one in-memory store per configuration path. Asynchronous transactions run at once on the calling thread;
// their callbacks (and change listeners) are posted to the calling thread's Looper, as Realm delivers them.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.realm.log.RealmLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class Realm extends BaseRealm {
    /** Runs the writes of executeTransactionAwait, one at a time. */
    public static final java.util.concurrent.ExecutorService WRITE_EXECUTOR = java.util.concurrent.Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "RealmWriteExecutor");
        t.setDaemon(true);
        return t;
    });
    private static final ThreadLocal<Map<String, Realm>> INSTANCES = ThreadLocal.withInitial(HashMap::new);
    private static RealmConfiguration defaultConfiguration;
    private static Context applicationContext;

    private Realm(RealmConfiguration configuration) {
        super(configuration, false);
    }

    public static synchronized void init(Context context) {
        if (context == null) throw new IllegalArgumentException("Non-null context required.");
        if (applicationContext == null) {
            applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            setDefaultConfiguration(new RealmConfiguration.Builder().build());
        }
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration = getDefaultConfiguration();
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return getInstance(configuration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        Map<String, Realm> cache = INSTANCES.get();
        // Cached instances are found by path alone, so a different configuration with the same
        // name gets the cached Realm, while Realm throws IllegalArgumentException when two
        // configurations for one file differ.
        Realm realm = cache.get(configuration.getPath());
        if (realm != null && !realm.isClosed()) {
            realm.referenceCount++;
            return realm;
        }
        realm = new Realm(configuration);
        cache.put(configuration.getPath(), realm);
        return realm;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        defaultConfiguration = configuration;
    }

    public static synchronized RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    public static synchronized void removeDefaultConfiguration() {
        defaultConfiguration = null;
    }

    public static boolean deleteRealm(RealmConfiguration configuration) {
        return RealmStore.delete(configuration);
    }

    @Override
    void forget() {
        Map<String, Realm> cache = INSTANCES.get();
        if (cache.get(getPath()) == this) cache.remove(getPath());
    }

    // ---- queries ----

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return RealmQuery.forClass(this, clazz);
    }

    // ---- transactions ----

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) throw new IllegalArgumentException("Transaction should not be null");
        checkAllowWritesOnUiThread();
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (Throwable e) {
            if (isInTransaction()) cancelTransaction();
            else RealmLog.warn("Could not cancel transaction, not currently in a transaction.");
            throw e;
        }
        if (isInTransaction()) commitTransaction();
    }

    public RealmAsyncTask executeTransactionAsync(Transaction transaction) {
        return executeTransactionAsync(transaction, null, null);
    }

    public RealmAsyncTask executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess) {
        if (onSuccess == null) throw new IllegalArgumentException("onSuccess callback can't be null");
        return executeTransactionAsync(transaction, onSuccess, null);
    }

    public RealmAsyncTask executeTransactionAsync(Transaction transaction, Transaction.OnError onError) {
        if (onError == null) throw new IllegalArgumentException("onError callback can't be null");
        return executeTransactionAsync(transaction, null, onError);
    }

    public RealmAsyncTask executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess, Transaction.OnError onError) {
        checkIfValid();
        // as Realm: an instance is used only on its own thread (checked here for instances of a Looper thread)
        if (looper != null && thread != Thread.currentThread()) throw new IllegalStateException("Realm access from incorrect thread. Realm objects can only be accessed on the thread they were created.");
        if (transaction == null) throw new IllegalArgumentException("Transaction should not be null");
        if (isInTransaction()) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + getPath());
        }
        Looper looper = Looper.myLooper();
        Handler handler = looper == null ? null : new Handler(looper);
        Throwable failure = null;
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (Throwable e) {
            failure = e;
        }
        if (isInTransaction()) {
            if (failure == null) commitTransaction();
            else cancelTransaction();
        }
        AsyncTask task = new AsyncTask();
        Throwable error = failure;
        Runnable callback = () -> {
            if (task.cancelled || isClosed()) return;
            if (error == null) {
                if (onSuccess != null) onSuccess.onSuccess();
            } else if (onError != null) {
                onError.onError(error);
            } else {
                RealmLog.error(error, "Async transaction failed");
            }
        };
        // With no Looper the callback runs inline before this method returns, whereas Realm throws
        // IllegalStateException when onSuccess or onError is given on a thread without a Looper.
        if (handler == null) callback.run();
        else handler.post(callback);
        return task;
    }

    private static final class AsyncTask implements RealmAsyncTask {
        volatile boolean cancelled;

        @Override
        public void cancel() {
            // The transaction has already been committed or rolled back by the time the task is
            // returned, so cancelling only suppresses the callback, while in Realm it can still
            // stop a transaction that has not run.
            cancelled = true;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }
    }

    private void checkAllowWritesOnUiThread() {
        Looper main = Looper.getMainLooper();
        if (main != null && main.getThread() == Thread.currentThread() && !configuration.isAllowWritesOnUiThread()) {
            throw new io.realm.exceptions.RealmException("Running transactions on the UI thread has been disabled. It can be enabled by setting 'RealmConfiguration.Builder.allowWritesOnUiThread(true)'.");
        }
    }

    // ---- writing ----

    public <E extends RealmModel> E copyToRealm(E object, ImportFlag... flags) {
        // The import flags are ignored in every overload of this stub, while Realm uses
        // CHECK_SAME_VALUES_BEFORE_SET to skip writing fields whose value is unchanged.
        checkIfInTransaction();
        return (E) store.copyIn(this, object, false, new IdentityHashMap<>());
    }

    public <E extends RealmModel> List<E> copyToRealm(Iterable<E> objects, ImportFlag... flags) {
        checkIfInTransaction();
        List<E> result = new ArrayList<>();
        IdentityHashMap<Object, Object> cache = new IdentityHashMap<>();
        if (objects != null) for (E o : objects) result.add((E) store.copyIn(this, o, false, cache));
        return result;
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object, ImportFlag... flags) {
        checkIfInTransaction();
        checkHasPrimaryKey(object);
        return (E) store.copyIn(this, object, true, new IdentityHashMap<>());
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects, ImportFlag... flags) {
        checkIfInTransaction();
        List<E> result = new ArrayList<>();
        IdentityHashMap<Object, Object> cache = new IdentityHashMap<>();
        if (objects != null) {
            for (E o : objects) {
                checkHasPrimaryKey(o);
                result.add((E) store.copyIn(this, o, true, cache));
            }
        }
        return result;
    }

    private static void checkHasPrimaryKey(Object object) {
        if (object != null && ClassInfo.of(object.getClass()).primaryKey == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
    }

    public void insert(RealmModel object) {
        checkIfInTransaction();
        if (object == null) throw new IllegalArgumentException("Null object cannot be inserted into Realm.");
        store.copyIn(this, object, false, new IdentityHashMap<>());
    }

    public void insert(Collection<? extends RealmModel> objects) {
        checkIfInTransaction();
        if (objects == null) throw new IllegalArgumentException("Null objects cannot be inserted into Realm.");
        IdentityHashMap<Object, Object> cache = new IdentityHashMap<>();
        for (RealmModel o : objects) store.copyIn(this, o, false, cache);
    }

    public void insertOrUpdate(RealmModel object) {
        checkIfInTransaction();
        if (object == null) throw new IllegalArgumentException("Null object cannot be inserted into Realm.");
        store.copyIn(this, object, true, new IdentityHashMap<>());
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        checkIfInTransaction();
        if (objects == null) throw new IllegalArgumentException("Null objects cannot be inserted into Realm.");
        IdentityHashMap<Object, Object> cache = new IdentityHashMap<>();
        for (RealmModel o : objects) store.copyIn(this, o, true, cache);
    }

    public <E extends RealmModel> E createObject(Class<E> clazz) {
        checkIfInTransaction();
        return store.createObject(this, clazz, null, false);
    }

    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkIfInTransaction();
        return store.createObject(this, clazz, primaryKeyValue, true);
    }

    public void delete(Class<? extends RealmModel> clazz) {
        checkIfInTransaction();
        store.deleteClass(clazz);
    }

    public void deleteAll() {
        checkIfInTransaction();
        store.deleteAll();
    }

    /**
     * Writes a copy of this Realm's data to {@code destination}, which must not exist yet. The
     * stand-in has no Realm file format; the copy is a text dump, one object per line.
     */
    public void writeCopyTo(java.io.File destination) {
        if (destination.exists()) {
            throw new IllegalArgumentException("The destination file already exists: " + destination);
        }
        try {
            java.nio.file.Files.write(destination.toPath(), store.dump());
        } catch (java.io.IOException e) {
            throw new IllegalStateException("Could not write " + destination, e);
        }
    }

    // ---- copies out ----

    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        return copyFromRealm(realmObject, Integer.MAX_VALUE);
    }

    public <E extends RealmModel> E copyFromRealm(E realmObject, int maxDepth) {
        // A negative maxDepth is not rejected on this single-object path, unlike the list overload
        // below and Realm, which throws IllegalArgumentException.
        checkIfValid();
        checkValidManaged(realmObject);
        return (E) RealmStore.copyOut(realmObject, maxDepth, new IdentityHashMap<>());
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        return copyFromRealm(realmObjects, Integer.MAX_VALUE);
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects, int maxDepth) {
        checkIfValid();
        if (maxDepth < 0) throw new IllegalArgumentException("maxDepth must be > 0. It was: " + maxDepth);
        if (realmObjects == null) return new ArrayList<>(0);
        List<E> copies = new ArrayList<>();
        IdentityHashMap<Object, Object> cache = new IdentityHashMap<>();
        for (E o : realmObjects) {
            checkValidManaged(o);
            copies.add((E) RealmStore.copyOut(o, maxDepth, cache));
        }
        return copies;
    }

    private void checkValidManaged(Object o) {
        if (o == null) throw new IllegalArgumentException("Null objects cannot be copied from Realm.");
        if (RealmStore.storeOf(o) == null || RealmStore.isRemoved(o)) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
    }

    // ---- listeners ----

    public void addChangeListener(RealmChangeListener<Realm> listener) {
        addListener(listener);
    }

    public void removeChangeListener(RealmChangeListener<Realm> listener) {
        removeListener(listener);
    }
}
