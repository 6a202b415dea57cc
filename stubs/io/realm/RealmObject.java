// Stand-in for Realm Java (io.realm 10.x): base class of the model classes; a managed object is the very instance
// the in-memory store keeps.
package io.realm;

public abstract class RealmObject implements RealmModel {
    transient RealmStore realm$store;
    transient BaseRealm realm$realm;
    transient boolean realm$removed;

    public final boolean isValid() {
        return isValid(this);
    }

    public static <E extends RealmModel> boolean isValid(E object) {
        RealmStore store = RealmStore.storeOf(object);
        if (store == null) return object != null;
        BaseRealm realm = RealmStore.realmOf(object);
        return !RealmStore.isRemoved(object) && (realm == null || !realm.isClosed());
    }

    public boolean isManaged() {
        return isManaged(this);
    }

    public static <E extends RealmModel> boolean isManaged(E object) {
        return RealmStore.storeOf(object) != null;
    }

    /**
     * Always true in this stub, even for an object from an async query, where Realm gives false
     * until that query has finished loading.
     */
    public final boolean isLoaded() {
        return true;
    }

    public static <E extends RealmModel> boolean isLoaded(E object) {
        return true;
    }

    public final boolean load() {
        return true;
    }

    public static <E extends RealmModel> boolean load(E object) {
        return true;
    }

    /**
     * Always false in this stub, while Realm gives true for an object of a frozen Realm.
     */
    public final boolean isFrozen() {
        return false;
    }

    public final void deleteFromRealm() {
        deleteFromRealm(this);
    }

    public static <E extends RealmModel> void deleteFromRealm(E object) {
        RealmStore store = RealmStore.storeOf(object);
        if (store == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        if (RealmStore.isRemoved(object)) {
            throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        }
        store.checkInWrite();
        if (object instanceof DynamicRealmObject) ((DynamicRealmObject) object).removeRow();
        else store.delete(java.util.Collections.singletonList(object));
    }

    public Realm getRealm() {
        return getRealm(this);
    }

    public static Realm getRealm(RealmModel model) {
        BaseRealm realm = RealmStore.realmOf(model);
        return realm instanceof Realm ? (Realm) realm : null;
    }

    public final <E extends RealmModel> void addChangeListener(RealmChangeListener<E> listener) {
        addChangeListener((E) this, listener);
    }

    public static <E extends RealmModel> void addChangeListener(E object, RealmChangeListener<E> listener) {
        if (listener == null) throw new IllegalArgumentException("Listener should not be null");
        RealmStore store = RealmStore.storeOf(object);
        if (store == null) {
            throw new IllegalArgumentException("Cannot add listener from this unmanaged RealmObject (created outside of Realm)");
        }
        BaseRealm.checkCanDeliverNotification("Listeners cannot be used on current thread.");
        store.addObjectListener(object, listener);
    }

    public final void removeChangeListener(RealmChangeListener listener) {
        removeChangeListener(this, listener);
    }

    public static <E extends RealmModel> void removeChangeListener(E object, RealmChangeListener listener) {
        RealmStore store = RealmStore.storeOf(object);
        // An unmanaged object is silently ignored here, whereas Realm throws
        // IllegalArgumentException for it.
        if (store != null) store.removeObjectListener(object, listener);
    }

    public final void removeAllChangeListeners() {
        removeAllChangeListeners(this);
    }

    public static <E extends RealmModel> void removeAllChangeListeners(E object) {
        RealmStore store = RealmStore.storeOf(object);
        if (store != null) store.removeObjectListener(object, null);
    }
}
