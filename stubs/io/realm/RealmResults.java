// Stand-in for Realm Java (io.realm 10.x): live results of a query; they re-evaluate after each commit (and always
// inside a write transaction). Iterators walk a snapshot, so deleting while iterating is safe. Change listeners are
// called on the Looper of the thread that added them, after a commit changed the results or one of their objects.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;
import java.util.function.Supplier;

public class RealmResults<E> extends AbstractList<E> implements RandomAccess {
    final BaseRealm realm;
    final Class<E> clazz;
    final String className;
    private final Supplier<List<Object>> evaluator;
    private volatile boolean loaded;
    private List<Object> cache;
    private long cacheVersion = -1;
    private final List<RealmStore.Registration> listeners = new ArrayList<>();
    private List<Object> delivered;

    RealmResults(BaseRealm realm, Class<E> clazz, String className, Supplier<List<Object>> evaluator, boolean loaded) {
        this.realm = realm;
        this.clazz = clazz;
        this.className = className;
        this.evaluator = evaluator;
        this.loaded = loaded;
        if (!loaded) {
            RealmStore.Registration loader = new RealmStore.Registration(null);
            loader.post(this::loadAsync);
        }
    }

    /** Objects of [source] whose [sourceField] links to [target] (a @LinkingObjects field). */
    static <T> RealmResults<T> backlinks(BaseRealm realm, Class<T> source, String sourceField, Object target) {
        return new RealmResults<>(realm, source, source.getSimpleName(), () -> {
            List<Object> out = new ArrayList<>();
            for (Object o : realm.store.all(source)) {
                Object v = RealmQuery.valueOf(o, sourceField);
                if (v == target || (v instanceof List && containsIdentical((List<?>) v, target))) out.add(o);
            }
            return out;
        }, true);
    }

    private static boolean containsIdentical(List<?> list, Object target) {
        for (Object o : list) if (o == target) return true;
        return false;
    }

    private void loadAsync() {
        if (loaded) return;
        loaded = true;
        if (realm.isClosed()) return;
        List<RealmStore.Registration> copy;
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        delivered = current();
        for (RealmStore.Registration r : copy) r.listener.onChange(this);
    }

    private synchronized List<Object> current() {
        if (!loaded) return Collections.emptyList();
        long version = realm.store.version;
        if (cache == null || version != cacheVersion || realm.store.inWrite()) {
            cache = evaluator.get();
            cacheVersion = version;
        }
        return cache;
    }

    // ---- list ----

    @Override
    public E get(int location) {
        return (E) current().get(location);
    }

    @Override
    public int size() {
        return current().size();
    }

    @Override
    public Iterator<E> iterator() {
        return (Iterator<E>) Collections.unmodifiableList(new ArrayList<>(current())).iterator();
    }

    @Override
    public ListIterator<E> listIterator(int index) {
        return (ListIterator<E>) Collections.unmodifiableList(new ArrayList<>(current())).listIterator(index);
    }

    public E first() {
        List<Object> all = current();
        if (all.isEmpty()) throw new IndexOutOfBoundsException("No results were found.");
        return (E) all.get(0);
    }

    public E first(E defaultValue) {
        List<Object> all = current();
        return all.isEmpty() ? defaultValue : (E) all.get(0);
    }

    public E last() {
        List<Object> all = current();
        if (all.isEmpty()) throw new IndexOutOfBoundsException("No results were found.");
        return (E) all.get(all.size() - 1);
    }

    public E last(E defaultValue) {
        List<Object> all = current();
        return all.isEmpty() ? defaultValue : (E) all.get(all.size() - 1);
    }

    // ---- state ----

    public boolean isLoaded() {
        return loaded;
    }

    public boolean load() {
        // Only the flag is set here, and the query is not run until the first read through
        // current(); Realm's load() blocks until an asynchronous query has finished.
        loaded = true;
        return true;
    }

    public boolean isValid() {
        return !realm.isClosed();
    }

    public boolean isManaged() {
        return true;
    }

    public boolean isFrozen() {
        // This always gives false because the stub has no frozen results, while Realm reports
        // whether the Realm behind the results is frozen.
        return false;
    }

    public Realm getRealm() {
        realm.checkIfValid();
        return realm instanceof Realm ? (Realm) realm : null;
    }

    // ---- queries on the results ----

    public RealmQuery<E> where() {
        realm.checkIfValid();
        return new RealmQuery<>(realm, clazz, className, () -> new ArrayList<>(current()));
    }

    public RealmResults<E> sort(String fieldName) {
        return where().sort(fieldName).findAll();
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return where().sort(fieldName, sortOrder).findAll();
    }

    public RealmResults<E> sort(String fieldName1, Sort sortOrder1, String fieldName2, Sort sortOrder2) {
        return where().sort(fieldName1, sortOrder1, fieldName2, sortOrder2).findAll();
    }

    public RealmResults<E> sort(String[] fieldNames, Sort[] sortOrders) {
        return where().sort(fieldNames, sortOrders).findAll();
    }

    private List<Object> values(String fieldName) {
        List<Object> values = new ArrayList<>();
        for (Object o : current()) {
            for (Object v : RealmQuery.resolve(o, fieldName)) if (v != null) values.add(v);
        }
        return values;
    }

    public Number sum(String fieldName) {
        return RealmQuery.sumOf(values(fieldName));
    }

    public double average(String fieldName) {
        List<Object> values = values(fieldName);
        return values.isEmpty() ? 0 : RealmQuery.sumOf(values).doubleValue() / values.size();
    }

    public Number max(String fieldName) {
        return RealmQuery.extreme(values(fieldName), true);
    }

    public Number min(String fieldName) {
        return RealmQuery.extreme(values(fieldName), false);
    }

    public Date maxDate(String fieldName) {
        return RealmQuery.extremeDate(values(fieldName), true);
    }

    public Date minDate(String fieldName) {
        return RealmQuery.extremeDate(values(fieldName), false);
    }

    // ---- deleting ----

    public boolean deleteAllFromRealm() {
        realm.checkIfInTransaction();
        List<Object> all = new ArrayList<>(current());
        if (all.isEmpty()) return false;
        deleteObjects(all);
        return true;
    }

    public void deleteFromRealm(int location) {
        realm.checkIfInTransaction();
        deleteObjects(Collections.singletonList(current().get(location)));
    }

    public boolean deleteFirstFromRealm() {
        realm.checkIfInTransaction();
        List<Object> all = current();
        if (all.isEmpty()) return false;
        deleteObjects(Collections.singletonList(all.get(0)));
        return true;
    }

    public boolean deleteLastFromRealm() {
        realm.checkIfInTransaction();
        List<Object> all = current();
        if (all.isEmpty()) return false;
        deleteObjects(Collections.singletonList(all.get(all.size() - 1)));
        return true;
    }

    private void deleteObjects(List<Object> objects) {
        if (realm instanceof DynamicRealm) {
            for (Object o : objects) ((DynamicRealmObject) o).deleteFromRealm();
        } else {
            realm.store.delete(objects);
        }
    }

    // ---- listeners ----

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (listener == null) throw new IllegalArgumentException("Listener should not be null");
        realm.checkIfValid();
        BaseRealm.checkCanDeliverNotification("Listeners cannot be used on current thread.");
        synchronized (listeners) {
            if (listeners.isEmpty() && loaded) delivered = new ArrayList<>(current());
            listeners.add(new RealmStore.Registration(listener));
        }
        realm.store.addResultsListener(this);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (listener == null) throw new IllegalArgumentException("Listener should not be null");
        boolean none;
        synchronized (listeners) {
            listeners.removeIf(r -> r.listener == listener);
            none = listeners.isEmpty();
        }
        if (none) realm.store.removeResultsListener(this);
    }

    public void removeAllChangeListeners() {
        synchronized (listeners) {
            listeners.clear();
        }
        realm.store.removeResultsListener(this);
    }

    /** After a commit: listeners hear of it when the results or one of their objects changed. */
    void notifyCommitted(RealmStore.Changes changes) {
        if (!loaded || realm.isClosed()) return;
        List<Object> now = evaluator.get();
        boolean changed = delivered == null || now.size() != delivered.size();
        for (int i = 0; !changed && i < now.size(); i++) {
            Object o = now.get(i);
            changed = o != delivered.get(i) || changes.touched.contains(o);
        }
        if (!changed) {
            for (Object o : delivered) {
                if (changes.touched.contains(o)) {
                    changed = true;
                    break;
                }
            }
        }
        if (!changed) return;
        delivered = now;
        List<RealmStore.Registration> copy;
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        for (RealmStore.Registration r : copy) {
            r.post(() -> {
                synchronized (listeners) {
                    if (!listeners.contains(r)) return;
                }
                if (!realm.isClosed()) r.listener.onChange(this);
            });
        }
    }
}
