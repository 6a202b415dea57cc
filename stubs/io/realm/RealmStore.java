// Stand-in for Realm Java (io.realm 10.x): the in-memory database behind one RealmConfiguration (by path).
// Objects are kept per class in insertion order with a primary key index; a write transaction snapshots all field
// values so cancelTransaction can roll back and commitTransaction can tell listeners what changed.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;
import io.realm.annotations.LinkingObjects;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

final class RealmStore {
    private static final Map<String, RealmStore> STORES = new HashMap<>();
    /** State of managed objects that implement RealmModel without extending RealmObject: {store, realm, removed}. */
    private static final Map<Object, Object[]> MODEL_STATE = Collections.synchronizedMap(new IdentityHashMap<>());
    private static final Object NULL_KEY = new Object();

    final String path;
    final boolean inMemory;
    long schemaVersion;
    final ReentrantLock writeLock = new ReentrantLock();
    /** Incremented on every commit; results re-evaluate when it moved. */
    volatile long version;
    private final Map<Class<?>, ArrayList<Object>> objects = new LinkedHashMap<>();
    private final Map<Class<?>, HashMap<Object, Object>> primaryKeys = new HashMap<>();
    /** Classes and rows of the dynamic (migration) view; typed classes are taken from it by simple name. */
    RealmSchema dynamicSchema;
    private final IdentityHashMap<DynamicRealmObject, Object> materialized = new IdentityHashMap<>();
    private final List<BaseRealm> instances = new ArrayList<>();
    private final List<RealmResults<?>> listeningResults = new ArrayList<>();
    private final IdentityHashMap<Object, List<Registration>> objectListeners = new IdentityHashMap<>();
    private Snapshot snapshot;

    static final class Registration {
        final RealmChangeListener listener;
        final Handler handler;

        Registration(RealmChangeListener listener) {
            this.listener = listener;
            Looper looper = Looper.myLooper();
            this.handler = looper == null ? null : new Handler(looper);
        }

        void post(Runnable r) {
            // On a thread without a Looper the runnable runs at once on the calling thread, so a
            // listener is called before the caller goes on; Realm itself does not deliver
            // notifications on such a thread.
            if (handler == null) r.run();
            else handler.post(r);
        }
    }

    private RealmStore(RealmConfiguration configuration) {
        this.path = configuration.getPath();
        this.inMemory = configuration.isInMemory();
        this.schemaVersion = configuration.getSchemaVersion();
    }

    // ---- opening and closing ----

    static RealmStore open(RealmConfiguration configuration, BaseRealm realm, boolean dynamic) {
        RealmStore store;
        synchronized (STORES) {
            store = STORES.get(configuration.getPath());
            if (store == null) {
                store = new RealmStore(configuration);
                STORES.put(store.path, store);
            }
        }
        synchronized (store) {
            if (dynamic && store.dynamicSchema == null) store.dynamicSchema = new RealmSchema(store);
            // A typed open migrates only when the stored schema version differs from the
            // configured one, while Realm also asks for a migration when the model classes change
            // and the version does not.
            if (!dynamic && store.schemaVersion != configuration.getSchemaVersion()) {
                store.migrate(configuration);
            }
            store.instances.add(realm);
        }
        return store;
    }

    private void migrate(RealmConfiguration configuration) {
        long newVersion = configuration.getSchemaVersion();
        if (schemaVersion > newVersion) {
            throw new IllegalArgumentException("Provided schema version " + newVersion + " is less than last set version " + schemaVersion + ".");
        }
        if (configuration.shouldDeleteRealmIfMigrationNeeded()) {
            clear();
            schemaVersion = newVersion;
            return;
        }
        RealmMigration migration = configuration.getMigration();
        if (migration == null) {
            throw new RealmMigrationNeededException(path, "Migration is required due to the following errors:\n- Schema version " + schemaVersion + " is older than " + newVersion + ".");
        }
        if (dynamicSchema == null) dynamicSchema = new RealmSchema(this);
        DynamicRealm dynamicRealm = new DynamicRealm(configuration, this);
        instances.add(dynamicRealm);
        try {
            dynamicRealm.beginTransaction();
            migration.migrate(dynamicRealm, schemaVersion, newVersion);
            schemaVersion = newVersion;
            dynamicRealm.commitTransaction();
        } finally {
            if (dynamicRealm.isInTransaction()) dynamicRealm.cancelTransaction();
            dynamicRealm.close();
        }
    }

    void closed(BaseRealm realm) {
        synchronized (this) {
            instances.remove(realm);
            listeningResults.removeIf(r -> r.realm == realm);
            if (!instances.isEmpty() || !inMemory) return;
        }
        synchronized (STORES) {
            STORES.remove(path);
        }
    }

    static boolean delete(RealmConfiguration configuration) {
        synchronized (STORES) {
            RealmStore store = STORES.get(configuration.getPath());
            if (store == null) return false;
            synchronized (store) {
                if (!store.instances.isEmpty()) {
                    throw new IllegalStateException("It's not allowed to delete the file associated with an open Realm. Remember to close() all the instances of the Realm before deleting its file: " + store.path);
                }
            }
            STORES.remove(configuration.getPath());
            return true;
        }
    }

    private void clear() {
        for (List<Object> list : objects.values()) {
            for (Object o : list) setRemoved(o, true);
        }
        objects.clear();
        primaryKeys.clear();
        dynamicSchema = null;
        materialized.clear();
    }

    // ---- state of managed objects ----

    static RealmStore storeOf(Object o) {
        if (o instanceof RealmObject) return ((RealmObject) o).realm$store;
        Object[] state = o == null ? null : MODEL_STATE.get(o);
        return state == null ? null : (RealmStore) state[0];
    }

    static BaseRealm realmOf(Object o) {
        if (o instanceof RealmObject) return ((RealmObject) o).realm$realm;
        Object[] state = o == null ? null : MODEL_STATE.get(o);
        return state == null ? null : (BaseRealm) state[1];
    }

    static boolean isRemoved(Object o) {
        if (o instanceof RealmObject) return ((RealmObject) o).realm$removed;
        Object[] state = o == null ? null : MODEL_STATE.get(o);
        return state != null && (Boolean) state[2];
    }

    private void attach(Object o, BaseRealm realm) {
        if (o instanceof RealmObject) {
            RealmObject ro = (RealmObject) o;
            ro.realm$store = this;
            ro.realm$realm = realm;
            ro.realm$removed = false;
        } else {
            MODEL_STATE.put(o, new Object[]{this, realm, false});
        }
    }

    private static void setRemoved(Object o, boolean removed) {
        if (o instanceof RealmObject) {
            ((RealmObject) o).realm$removed = removed;
        } else {
            Object[] state = MODEL_STATE.get(o);
            if (state != null) state[2] = removed;
        }
    }

    /** Whether o is a live object of this store. */
    boolean owns(Object o) {
        return storeOf(o) == this && !isRemoved(o);
    }

    // ---- transactions ----

    boolean inWrite() {
        return writeLock.isHeldByCurrentThread();
    }

    void checkInWrite() {
        if (!inWrite()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    void begin() {
        writeLock.lock();
        synchronized (this) {
            snapshot = new Snapshot();
        }
    }

    void commit() {
        Changes changes;
        synchronized (this) {
            // Unmanaged objects set on links or lists are copied in only here, so until commit the
            // field still holds the unmanaged instance and queries in the transaction do not see
            // it; Realm's accessors copy such an object in as soon as it is assigned.
            adoptUnmanaged();
            changes = snapshot.diff();
            snapshot = null;
            version++;
        }
        writeLock.unlock();
        notifyListeners(changes);
    }

    void cancel() {
        synchronized (this) {
            snapshot.restore();
            snapshot = null;
            version++;
        }
        writeLock.unlock();
    }

    /** Changes of one commit: objects added, changed or deleted. */
    static final class Changes {
        final Set<Object> touched = Collections.newSetFromMap(new IdentityHashMap<>());
        boolean any;
    }

    private final class Snapshot {
        final Map<Class<?>, ArrayList<Object>> lists = new HashMap<>();
        final Map<Class<?>, HashMap<Object, Object>> keys = new HashMap<>();
        final IdentityHashMap<Object, Object[]> values = new IdentityHashMap<>();
        final long dynamicVersion = dynamicSchema == null ? 0 : dynamicSchema.modifications;

        Snapshot() {
            for (Map.Entry<Class<?>, ArrayList<Object>> e : objects.entrySet()) {
                lists.put(e.getKey(), new ArrayList<>(e.getValue()));
                ClassInfo info = ClassInfo.of(e.getKey());
                for (Object o : e.getValue()) values.put(o, capture(info, o));
            }
            for (Map.Entry<Class<?>, HashMap<Object, Object>> e : primaryKeys.entrySet()) {
                keys.put(e.getKey(), new HashMap<>(e.getValue()));
            }
        }

        void restore() {
            for (List<Object> list : objects.values()) {
                for (Object o : list) if (!values.containsKey(o)) setRemoved(o, true);
            }
            objects.clear();
            for (Map.Entry<Class<?>, ArrayList<Object>> e : lists.entrySet()) objects.put(e.getKey(), new ArrayList<>(e.getValue()));
            primaryKeys.clear();
            primaryKeys.putAll(keys);
            for (Map.Entry<Object, Object[]> e : values.entrySet()) {
                Object o = e.getKey();
                setRemoved(o, false);
                List<Field> fields = ClassInfo.of(o.getClass()).fields;
                for (int i = 0; i < fields.size(); i++) {
                    Object v = e.getValue()[i];
                    if (v instanceof ListValue) {
                        ListValue lv = (ListValue) v;
                        lv.list.items.clear();
                        lv.list.items.addAll(lv.items);
                        v = lv.list;
                    }
                    ClassInfo.set(fields.get(i), o, v);
                }
            }
        }

        Changes diff() {
            Changes changes = new Changes();
            for (Map.Entry<Class<?>, ArrayList<Object>> e : objects.entrySet()) {
                ClassInfo info = ClassInfo.of(e.getKey());
                for (Object o : e.getValue()) {
                    Object[] before = values.get(o);
                    if (before == null || !sameValues(before, capture(info, o))) changes.touched.add(o);
                }
            }
            for (Object o : values.keySet()) {
                if (isRemoved(o)) changes.touched.add(o);
            }
            long dynamicNow = dynamicSchema == null ? 0 : dynamicSchema.modifications;
            changes.any = !changes.touched.isEmpty() || dynamicNow != dynamicVersion;
            return changes;
        }
    }

    private static final class ListValue {
        final RealmList<Object> list;
        final ArrayList<Object> items;

        ListValue(RealmList<Object> list) {
            this.list = list;
            this.items = new ArrayList<>(list.items);
        }
    }

    private static Object[] capture(ClassInfo info, Object o) {
        Object[] v = new Object[info.fields.size()];
        for (int i = 0; i < v.length; i++) {
            Object value = ClassInfo.get(info.fields.get(i), o);
            if (value instanceof RealmList) value = new ListValue((RealmList<Object>) value);
            else if (value instanceof Date) value = new Date(((Date) value).getTime());
            else if (value instanceof byte[]) value = ((byte[]) value).clone();
            v[i] = value;
        }
        return v;
    }

    private static boolean sameValues(Object[] a, Object[] b) {
        for (int i = 0; i < a.length; i++) {
            Object x = a[i];
            Object y = b[i];
            if (x instanceof ListValue && y instanceof ListValue) {
                ListValue lx = (ListValue) x;
                ListValue ly = (ListValue) y;
                if (lx.list != ly.list || !sameItems(lx.items, ly.items)) return false;
            } else if (ClassInfo.isModel(x) || ClassInfo.isModel(y)) {
                if (x != y) return false;
            } else if (x instanceof byte[] && y instanceof byte[]) {
                if (!Arrays.equals((byte[]) x, (byte[]) y)) return false;
            } else if (!Objects.equals(x, y)) {
                return false;
            }
        }
        return true;
    }

    private static boolean sameItems(List<Object> a, List<Object> b) {
        if (a.size() != b.size()) return false;
        for (int i = 0; i < a.size(); i++) {
            Object x = a.get(i);
            Object y = b.get(i);
            if (ClassInfo.isModel(x) ? x != y : !Objects.equals(x, y)) return false;
        }
        return true;
    }

    /** Links and lists that the code set on managed objects during the transaction join the store, as Realm's accessors would do. */
    private void adoptUnmanaged() {
        BaseRealm realm = instances.isEmpty() ? null : instances.get(0);
        IdentityHashMap<Object, Object> cache = new IdentityHashMap<>();
        for (Map.Entry<Class<?>, ArrayList<Object>> e : new ArrayList<>(objects.entrySet())) {
            ClassInfo info = ClassInfo.of(e.getKey());
            for (Object o : new ArrayList<>(e.getValue())) {
                BaseRealm owner = realmOf(o) != null ? realmOf(o) : realm;
                for (Field f : info.fields) {
                    Object v = ClassInfo.get(f, o);
                    if (ClassInfo.isModel(v) && !owns(v)) {
                        ClassInfo.set(f, o, copyIn(owner, v, true, cache));
                    } else if (v instanceof RealmList) {
                        RealmList<Object> list = (RealmList<Object>) v;
                        if (list.store != this) {
                            list.store = this;
                            list.realm = owner;
                        }
                        for (int i = 0; i < list.items.size(); i++) {
                            Object item = list.items.get(i);
                            if (ClassInfo.isModel(item) && !owns(item)) list.items.set(i, copyIn(owner, item, true, cache));
                        }
                    }
                }
            }
        }
    }

    // ---- reading ----

    /** A copy of the live objects of a class, in insertion order. */
    synchronized List<Object> all(Class<?> type) {
        materialize(type);
        ArrayList<Object> list = objects.get(type);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** Every class's live objects as lines of "Class{field=value, ...}"; links show their primary key. */
    synchronized List<String> dump() {
        List<String> lines = new ArrayList<>();
        for (Map.Entry<Class<?>, ArrayList<Object>> e : objects.entrySet()) {
            ClassInfo info = ClassInfo.of(e.getKey());
            for (Object o : e.getValue()) {
                StringBuilder line = new StringBuilder(e.getKey().getSimpleName()).append('{');
                for (int i = 0; i < info.fields.size(); i++) {
                    Field f = info.fields.get(i);
                    Object v = ClassInfo.get(f, o);
                    if (ClassInfo.isModel(v)) {
                        ClassInfo linked = ClassInfo.of(v.getClass());
                        v = linked.primaryKey == null ? linked.type.getSimpleName() : ClassInfo.get(linked.primaryKey, v);
                    }
                    line.append(i == 0 ? "" : ", ").append(f.getName()).append('=').append(v);
                }
                lines.add(line.append('}').toString());
            }
        }
        return lines;
    }

    synchronized boolean isEmpty() {
        for (List<Object> list : objects.values()) if (!list.isEmpty()) return false;
        if (dynamicSchema != null) {
            for (RealmObjectSchema s : dynamicSchema.getAll()) if (!s.rows.isEmpty()) return false;
        }
        return true;
    }

    // ---- writing ----

    private ArrayList<Object> listOf(Class<?> type) {
        ArrayList<Object> list = objects.get(type);
        if (list == null) {
            list = new ArrayList<>();
            objects.put(type, list);
        }
        return list;
    }

    private HashMap<Object, Object> keysOf(Class<?> type) {
        HashMap<Object, Object> keys = primaryKeys.get(type);
        if (keys == null) {
            keys = new HashMap<>();
            primaryKeys.put(type, keys);
        }
        return keys;
    }

    private static Object key(Object value) {
        if (value == null) return NULL_KEY;
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) return ((Number) value).longValue();
        return value;
    }

    synchronized Object findByPrimaryKey(Class<?> type, Object value) {
        materialize(type);
        HashMap<Object, Object> keys = primaryKeys.get(type);
        return keys == null ? null : keys.get(key(value));
    }

    /** Makes a new object part of the store: index, lists attached, backlinks set. */
    private void register(Object o, ClassInfo info, BaseRealm realm) {
        attach(o, realm);
        listOf(info.type).add(o);
        if (info.primaryKey != null) keysOf(info.type).put(key(info.primaryKeyOf(o)), o);
        for (Field lf : info.linkingFields) {
            Class<?> source = ClassInfo.elementType(lf);
            String sourceField = lf.getAnnotation(LinkingObjects.class).value();
            ClassInfo.set(lf, o, RealmResults.backlinks(realm, source, sourceField, o));
        }
    }

    synchronized <E> E createObject(BaseRealm realm, Class<E> type, Object primaryKey, boolean withPrimaryKey) {
        ClassInfo info = ClassInfo.of(type);
        materialize(type);
        if (info.primaryKey != null && !withPrimaryKey) {
            throw new io.realm.exceptions.RealmException("'" + type.getSimpleName() + "' has a primary key, use 'createObject(Class<E>, Object)' instead.");
        }
        if (info.primaryKey == null && withPrimaryKey) {
            throw new io.realm.exceptions.RealmException("'" + type.getSimpleName() + "' has no primary key defined, use 'createObject(Class<E>)' instead.");
        }
        Object o = info.newInstance();
        if (info.primaryKey != null) {
            Object value = convert(primaryKey, info.primaryKey.getType());
            if (keysOf(type).containsKey(key(value))) {
                throw new RealmPrimaryKeyConstraintException("Primary key value already exists: " + value + " .");
            }
            ClassInfo.set(info.primaryKey, o, value);
        }
        IdentityHashMap<Object, Object> cache = new IdentityHashMap<>();
        register(o, info, realm);
        for (Field f : info.fields) {
            Object v = ClassInfo.get(f, o);
            if (v == null && RealmList.class.isAssignableFrom(f.getType())) {
                ClassInfo.set(f, o, managedList(realm, new ArrayList<>(), true, cache));
            } else if (v instanceof RealmList || ClassInfo.isModel(v)) {
                ClassInfo.set(f, o, copyValue(realm, v, true, cache));
            }
        }
        return type.cast(o);
    }

    /** copyToRealm / insert (update false) and copyToRealmOrUpdate / insertOrUpdate (update true). */
    synchronized Object copyIn(BaseRealm realm, Object source, boolean update, IdentityHashMap<Object, Object> cache) {
        if (source == null) throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        if (owns(source)) return source;
        if (storeOf(source) != null && isRemoved(source)) {
            throw new IllegalArgumentException("Only valid managed objects can be copied into Realm.");
        }
        Object done = cache.get(source);
        if (done != null) return done;
        ClassInfo info = ClassInfo.of(source.getClass());
        materialize(info.type);
        Object target = null;
        if (info.primaryKey != null) {
            Object existing = keysOf(info.type).get(key(info.primaryKeyOf(source)));
            if (existing != null) {
                if (!update) {
                    throw new RealmPrimaryKeyConstraintException("Primary key value already exists: " + info.primaryKeyOf(source) + " .");
                }
                target = existing;
            }
        }
        if (target == null) {
            target = info.newInstance();
            if (info.primaryKey != null) ClassInfo.set(info.primaryKey, target, ClassInfo.get(info.primaryKey, source));
            register(target, info, realm);
        }
        cache.put(source, target);
        for (Field f : info.fields) {
            Object v = ClassInfo.get(f, source);
            Object current = ClassInfo.get(f, target);
            if (v instanceof RealmList || (v == null && RealmList.class.isAssignableFrom(f.getType()))) {
                List<Object> items = new ArrayList<>();
                if (v != null) for (Object item : (RealmList<Object>) v) items.add(copyValue(realm, item, update, cache));
                if (current instanceof RealmList && ((RealmList<?>) current).store == this) {
                    RealmList<Object> list = (RealmList<Object>) current;
                    list.items.clear();
                    list.items.addAll(items);
                } else {
                    ClassInfo.set(f, target, managedList(realm, items, false, cache));
                }
            } else {
                ClassInfo.set(f, target, copyValue(realm, v, update, cache));
            }
        }
        return target;
    }

    private Object copyValue(BaseRealm realm, Object v, boolean update, IdentityHashMap<Object, Object> cache) {
        if (ClassInfo.isModel(v)) return copyIn(realm, v, update, cache);
        if (v instanceof RealmList) {
            List<Object> items = new ArrayList<>();
            for (Object item : (RealmList<Object>) v) items.add(copyValue(realm, item, update, cache));
            return managedList(realm, items, false, cache);
        }
        if (v instanceof Date) return new Date(((Date) v).getTime());
        if (v instanceof byte[]) return ((byte[]) v).clone();
        return v;
    }

    private RealmList<Object> managedList(BaseRealm realm, List<Object> items, boolean convert, IdentityHashMap<Object, Object> cache) {
        RealmList<Object> list = new RealmList<>();
        list.store = this;
        list.realm = realm;
        for (Object item : items) list.items.add(convert ? copyValue(realm, item, true, cache) : item);
        return list;
    }

    /** An element added to a managed list joins the store. */
    synchronized Object adopt(BaseRealm realm, Object element) {
        if (ClassInfo.isModel(element) && !owns(element)) return copyIn(realm, element, true, new IdentityHashMap<>());
        return element;
    }

    /** Deletes objects; links to them become null and lists drop them. */
    synchronized void delete(Collection<?> toDelete) {
        Set<Object> gone = Collections.newSetFromMap(new IdentityHashMap<>());
        for (Object o : toDelete) if (owns(o)) gone.add(o);
        if (gone.isEmpty()) return;
        Map<Class<?>, List<Object>> byClass = new HashMap<>();
        for (Object o : gone) {
            List<Object> l = byClass.get(o.getClass());
            if (l == null) byClass.put(o.getClass(), l = new ArrayList<>());
            l.add(o);
        }
        for (Map.Entry<Class<?>, List<Object>> e : byClass.entrySet()) {
            ClassInfo info = ClassInfo.of(e.getKey());
            ArrayList<Object> list = objects.get(e.getKey());
            if (list != null) list.removeIf(gone::contains);
            HashMap<Object, Object> keys = primaryKeys.get(e.getKey());
            for (Object o : e.getValue()) {
                if (keys != null && info.primaryKey != null) keys.remove(key(info.primaryKeyOf(o)));
                setRemoved(o, true);
            }
        }
        for (Map.Entry<Class<?>, ArrayList<Object>> e : objects.entrySet()) {
            ClassInfo info = ClassInfo.of(e.getKey());
            for (Field f : info.fields) {
                boolean list = RealmList.class.isAssignableFrom(f.getType());
                if (!list && !RealmModel.class.isAssignableFrom(f.getType())) continue;
                for (Object o : e.getValue()) {
                    Object v = ClassInfo.get(f, o);
                    if (list && v != null) ((RealmList<?>) v).items.removeIf(gone::contains);
                    else if (!list && v != null && gone.contains(v)) ClassInfo.set(f, o, null);
                }
            }
        }
    }

    synchronized void deleteClass(Class<?> type) {
        delete(all(type));
    }

    synchronized void deleteAll() {
        List<Object> everything = new ArrayList<>();
        for (Class<?> type : new ArrayList<>(objects.keySet())) everything.addAll(all(type));
        delete(everything);
        if (dynamicSchema != null) {
            for (RealmObjectSchema s : dynamicSchema.getAll()) s.rows.clear();
        }
    }

    // ---- copies out of the store ----

    static Object copyOut(Object source, int depth, IdentityHashMap<Object, Object> cache) {
        Object done = cache.get(source);
        if (done != null) return done;
        ClassInfo info = ClassInfo.of(source.getClass());
        Object copy = info.newInstance();
        cache.put(source, copy);
        for (Field f : info.fields) {
            Object v = ClassInfo.get(f, source);
            if (ClassInfo.isModel(v)) {
                v = depth > 0 ? copyOut(v, depth - 1, cache) : null;
            } else if (v instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                // At depth 0 every list field, even one holding plain values, comes out as an
                // empty list here; Realm's copyFromRealm sets references past the depth limit to
                // null.
                if (depth > 0) {
                    for (Object item : (RealmList<Object>) v) {
                        list.items.add(ClassInfo.isModel(item) ? copyOut(item, depth - 1, cache) : item);
                    }
                }
                v = list;
            } else if (v instanceof Date) {
                v = new Date(((Date) v).getTime());
            } else if (v instanceof byte[]) {
                v = ((byte[]) v).clone();
            }
            ClassInfo.set(f, copy, v);
        }
        return copy;
    }

    // ---- typed objects from the dynamic (migrated) rows ----

    private void materialize(Class<?> type) {
        if (dynamicSchema == null) return;
        RealmObjectSchema schema = dynamicSchema.get(type.getSimpleName());
        if (schema == null || schema.rows.isEmpty()) return;
        for (DynamicRealmObject row : new ArrayList<>(schema.rows)) toTyped(row, type);
        schema.rows.clear();
    }

    private Object toTyped(DynamicRealmObject row, Class<?> type) {
        Object done = materialized.get(row);
        if (done != null) return done;
        ClassInfo info = ClassInfo.of(type);
        Object o = info.newInstance();
        materialized.put(row, o);
        BaseRealm realm = instances.isEmpty() ? null : instances.get(0);
        for (Field f : info.fields) {
            if (!row.values.containsKey(f.getName())) continue;
            Object v = row.values.get(f.getName());
            if (v instanceof DynamicRealmObject) {
                v = toTyped((DynamicRealmObject) v, f.getType());
            } else if (v instanceof List) {
                RealmList<Object> list = new RealmList<>();
                list.store = this;
                list.realm = realm;
                Class<?> element = ClassInfo.elementType(f);
                for (Object item : (List<?>) v) {
                    list.items.add(item instanceof DynamicRealmObject ? toTyped((DynamicRealmObject) item, element) : convert(item, element));
                }
                v = list;
            } else {
                v = convert(v, f.getType());
            }
            if (v == null && f.getType().isPrimitive()) continue;
            ClassInfo.set(f, o, v);
        }
        register(o, info, realm);
        return o;
    }

    /** Widens or narrows a number to the type of the field it is stored in. */
    static Object convert(Object v, Class<?> type) {
        if (!(v instanceof Number)) return v;
        Number n = (Number) v;
        if (type == int.class || type == Integer.class) return n.intValue();
        if (type == long.class || type == Long.class) return n.longValue();
        if (type == short.class || type == Short.class) return n.shortValue();
        if (type == byte.class || type == Byte.class) return n.byteValue();
        if (type == double.class || type == Double.class) return n.doubleValue();
        if (type == float.class || type == Float.class) return n.floatValue();
        return v;
    }

    // ---- listeners ----

    // Results are lists, and two with the same contents are equal: they are told apart by identity.
    synchronized void addResultsListener(RealmResults<?> results) {
        for (RealmResults<?> r : listeningResults) if (r == results) return;
        listeningResults.add(results);
    }

    synchronized void removeResultsListener(RealmResults<?> results) {
        listeningResults.removeIf(r -> r == results);
    }

    synchronized void addObjectListener(Object o, RealmChangeListener listener) {
        List<Registration> list = objectListeners.get(o);
        if (list == null) objectListeners.put(o, list = new ArrayList<>());
        list.add(new Registration(listener));
    }

    synchronized void removeObjectListener(Object o, RealmChangeListener listener) {
        List<Registration> list = objectListeners.get(o);
        if (list == null) return;
        if (listener == null) list.clear();
        else list.removeIf(r -> r.listener == listener);
        if (list.isEmpty()) objectListeners.remove(o);
    }

    void notifyListeners(Changes changes) {
        if (!changes.any) return;
        List<BaseRealm> realms;
        List<RealmResults<?>> results;
        List<Map.Entry<Object, Registration>> objectRegs = new ArrayList<>();
        synchronized (this) {
            realms = new ArrayList<>(instances);
            results = new ArrayList<>(listeningResults);
            for (Map.Entry<Object, List<Registration>> e : objectListeners.entrySet()) {
                if (!changes.touched.contains(e.getKey())) continue;
                for (Registration r : e.getValue()) objectRegs.add(new java.util.AbstractMap.SimpleEntry<>(e.getKey(), r));
            }
        }
        for (BaseRealm realm : realms) realm.notifyChanged();
        for (RealmResults<?> r : results) r.notifyCommitted(changes);
        for (Map.Entry<Object, Registration> e : objectRegs) {
            Object o = e.getKey();
            Registration r = e.getValue();
            r.post(() -> {
                synchronized (RealmStore.this) {
                    List<Registration> current = objectListeners.get(o);
                    if (current == null || !current.contains(r)) return;
                }
                r.listener.onChange(o);
            });
        }
    }
}
