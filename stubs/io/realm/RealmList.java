// Stand-in for Realm Java (io.realm 10.x): a list field of a model class. Unmanaged it is a plain list; held by a
// managed object it belongs to the store: changes need a write transaction and objects added to it join the Realm.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.RandomAccess;

public class RealmList<E> extends AbstractList<E> implements RandomAccess {
    final ArrayList<Object> items = new ArrayList<>();
    RealmStore store;
    BaseRealm realm;

    public RealmList() {
    }

    @SafeVarargs
    public RealmList(E... objects) {
        if (objects == null) throw new IllegalArgumentException("The objects argument cannot be null");
        items.addAll(Arrays.asList(objects));
    }

    private Object incoming(E element) {
        if (store == null) return element;
        store.checkInWrite();
        return store.adopt(realm, element);
    }

    @Override
    public E get(int location) {
        return (E) items.get(location);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public E set(int location, E element) {
        return (E) items.set(location, incoming(element));
    }

    @Override
    public void add(int location, E element) {
        items.add(location, incoming(element));
        modCount++;
    }

    @Override
    public E remove(int location) {
        if (store != null) store.checkInWrite();
        modCount++;
        return (E) items.remove(location);
    }

    @Override
    public void clear() {
        if (store != null) store.checkInWrite();
        modCount++;
        items.clear();
    }

    public void move(int oldPos, int newPos) {
        if (store != null) store.checkInWrite();
        items.add(newPos, items.remove(oldPos));
    }

    public boolean isManaged() {
        return store != null;
    }

    public boolean isValid() {
        return store == null || realm == null || !realm.isClosed();
    }

    public boolean isLoaded() {
        return true;
    }

    public boolean load() {
        return true;
    }

    public boolean isFrozen() {
        return false;
    }

    public Realm getRealm() {
        return realm instanceof Realm ? (Realm) realm : null;
    }

    private void checkManaged() {
        if (store == null) throw new UnsupportedOperationException("This method is only available in managed mode.");
    }

    public E first() {
        if (items.isEmpty()) throw new IndexOutOfBoundsException("The list is empty.");
        return (E) items.get(0);
    }

    public E first(E defaultValue) {
        return items.isEmpty() ? defaultValue : (E) items.get(0);
    }

    public E last() {
        if (items.isEmpty()) throw new IndexOutOfBoundsException("The list is empty.");
        return (E) items.get(items.size() - 1);
    }

    public E last(E defaultValue) {
        return items.isEmpty() ? defaultValue : (E) items.get(items.size() - 1);
    }

    public RealmQuery<E> where() {
        checkManaged();
        // The element class is taken from the first item, so an empty managed list gives a query
        // without a class, while Realm knows the list's class from the schema.
        Class<E> type = items.isEmpty() ? null : (Class<E>) items.get(0).getClass();
        return new RealmQuery<>(realm, type, type == null ? "" : type.getSimpleName(), () -> new ArrayList<>(items));
    }

    public RealmResults<E> sort(String fieldName) {
        return where().sort(fieldName).findAll();
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return where().sort(fieldName, sortOrder).findAll();
    }

    public RealmResults<E> sort(String[] fieldNames, Sort[] sortOrders) {
        return where().sort(fieldNames, sortOrders).findAll();
    }

    private List<Object> values(String fieldName) {
        List<Object> values = new ArrayList<>();
        for (Object o : items) {
            for (Object v : RealmQuery.resolve(o, fieldName)) if (v != null) values.add(v);
        }
        return values;
    }

    public Number sum(String fieldName) {
        checkManaged();
        return RealmQuery.sumOf(values(fieldName));
    }

    public double average(String fieldName) {
        checkManaged();
        List<Object> values = values(fieldName);
        return values.isEmpty() ? 0 : RealmQuery.sumOf(values).doubleValue() / values.size();
    }

    public Number max(String fieldName) {
        checkManaged();
        return RealmQuery.extreme(values(fieldName), true);
    }

    public Number min(String fieldName) {
        checkManaged();
        return RealmQuery.extreme(values(fieldName), false);
    }

    public Date maxDate(String fieldName) {
        checkManaged();
        return RealmQuery.extremeDate(values(fieldName), true);
    }

    public Date minDate(String fieldName) {
        checkManaged();
        return RealmQuery.extremeDate(values(fieldName), false);
    }

    public boolean deleteAllFromRealm() {
        checkManaged();
        store.checkInWrite();
        if (items.isEmpty()) return false;
        store.delete(new ArrayList<>(items));
        items.clear();
        return true;
    }

    public void deleteFromRealm(int location) {
        checkManaged();
        store.checkInWrite();
        store.delete(Collections.singletonList(items.get(location)));
    }

    public boolean deleteFirstFromRealm() {
        // On an empty unmanaged list this returns false, as deleteLastFromRealm below does,
        // whereas Realm throws UnsupportedOperationException for any unmanaged list.
        if (items.isEmpty()) return false;
        deleteFromRealm(0);
        return true;
    }

    public boolean deleteLastFromRealm() {
        if (items.isEmpty()) return false;
        deleteFromRealm(items.size() - 1);
        return true;
    }
}
