// Stand-in for Realm Java (io.realm 10.x): what Realm and DynamicRealm share: the instance of one thread over the
// in-memory store of its configuration, transactions and Realm-wide change listeners.
package io.realm;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

abstract class BaseRealm implements Closeable {
    final RealmConfiguration configuration;
    final RealmStore store;
    final Thread thread = Thread.currentThread();
    final android.os.Looper looper = android.os.Looper.myLooper();
    int referenceCount = 1;
    private boolean closed;
    private boolean inTransaction;
    private final List<RealmStore.Registration> listeners = new ArrayList<>();

    BaseRealm(RealmConfiguration configuration, boolean dynamic) {
        this.configuration = configuration;
        this.store = RealmStore.open(configuration, this, dynamic);
    }

    /** A Realm over a store that is already open (the migration's DynamicRealm). */
    BaseRealm(RealmConfiguration configuration, RealmStore store) {
        this.configuration = configuration;
        this.store = store;
    }

    /** As Realm: async queries and listeners need this thread's Looper to deliver their notices. */
    static void checkCanDeliverNotification(String message) {
        if (android.os.Looper.myLooper() == null) {
            throw new IllegalStateException(message + " Realm cannot be automatically updated on a thread without a looper.");
        }
    }

    void checkIfValid() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    void checkIfInTransaction() {
        checkIfValid();
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    public void beginTransaction() {
        checkIfValid();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + getPath());
        }
        store.begin();
        inTransaction = true;
    }

    public void commitTransaction() {
        checkIfInTransaction();
        inTransaction = false;
        store.commit();
    }

    public void cancelTransaction() {
        checkIfInTransaction();
        inTransaction = false;
        store.cancel();
    }

    public boolean isInTransaction() {
        return !closed && inTransaction;
    }

    public boolean isEmpty() {
        checkIfValid();
        return store.isEmpty();
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isFrozen() {
        return false;
    }

    public boolean isAutoRefresh() {
        return true;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        checkIfValid();
    }

    /** Results are always up to date here, so there is nothing to refresh. */
    public void refresh() {
        checkIfValid();
        if (inTransaction) throw new IllegalStateException("Cannot refresh a Realm instance inside a transaction.");
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    public String getPath() {
        return configuration.getPath();
    }

    public long getVersion() {
        return store.schemaVersion;
    }

    void addListener(RealmChangeListener<?> listener) {
        if (listener == null) throw new IllegalArgumentException("Listener should not be null");
        checkIfValid();
        checkCanDeliverNotification("Listeners cannot be used on current thread.");
        synchronized (listeners) {
            listeners.add(new RealmStore.Registration(listener));
        }
    }

    void removeListener(RealmChangeListener<?> listener) {
        if (listener == null) throw new IllegalArgumentException("Listener should not be null");
        synchronized (listeners) {
            listeners.removeIf(r -> r.listener == listener);
        }
    }

    public void removeAllChangeListeners() {
        checkIfValid();
        synchronized (listeners) {
            listeners.clear();
        }
    }

    /** Called after every commit to the store. */
    void notifyChanged() {
        List<RealmStore.Registration> copy;
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        for (RealmStore.Registration r : copy) {
            r.post(() -> {
                synchronized (listeners) {
                    if (closed || !listeners.contains(r)) return;
                }
                r.listener.onChange(this);
            });
        }
    }

    /** Closes this reference; the instance closes when the last reference of its thread is closed. */
    @Override
    public void close() {
        if (closed) return;
        if (--referenceCount > 0) return;
        if (inTransaction) {
            inTransaction = false;
            store.cancel();
        }
        closed = true;
        synchronized (listeners) {
            listeners.clear();
        }
        forget();
        store.closed(this);
    }

    /** Drops this instance from its thread's cache. */
    abstract void forget();

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + getPath() + "]";
    }
}
