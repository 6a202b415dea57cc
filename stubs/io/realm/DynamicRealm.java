// Stand-in for Realm Java (io.realm 10.x): a Realm seen through class and field names, as migrations see it. Its
// schema and rows are kept by the store; typed Realms take the rows of a class by its simple name once migrated.
package io.realm;

import java.util.HashMap;
import java.util.Map;

public class DynamicRealm extends BaseRealm {
    private static final ThreadLocal<Map<String, DynamicRealm>> INSTANCES = ThreadLocal.withInitial(HashMap::new);
    private final boolean cached;

    private DynamicRealm(RealmConfiguration configuration) {
        super(configuration, true);
        cached = true;
    }

    /** The migration's instance over a store being opened. */
    DynamicRealm(RealmConfiguration configuration, RealmStore store) {
        super(configuration, store);
        cached = false;
    }

    public static DynamicRealm getInstance(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        Map<String, DynamicRealm> cache = INSTANCES.get();
        DynamicRealm realm = cache.get(configuration.getPath());
        if (realm != null && !realm.isClosed()) {
            realm.referenceCount++;
            return realm;
        }
        realm = new DynamicRealm(configuration);
        cache.put(configuration.getPath(), realm);
        return realm;
    }

    @Override
    void forget() {
        if (!cached) return;
        Map<String, DynamicRealm> cache = INSTANCES.get();
        if (cache.get(getPath()) == this) cache.remove(getPath());
    }

    public RealmSchema getSchema() {
        checkIfValid();
        return store.dynamicSchema;
    }

    public RealmQuery<DynamicRealmObject> where(String className) {
        checkIfValid();
        return RealmQuery.forDynamic(this, className);
    }

    public DynamicRealmObject createObject(String className) {
        checkIfInTransaction();
        RealmObjectSchema schema = schemaOf(className);
        if (schema.getPrimaryKey() != null) {
            throw new io.realm.exceptions.RealmException("'" + className + "' has a primary key, use 'createObject(String, Object)' instead.");
        }
        return schema.newRow(this, null);
    }

    public DynamicRealmObject createObject(String className, Object primaryKeyValue) {
        checkIfInTransaction();
        RealmObjectSchema schema = schemaOf(className);
        if (schema.getPrimaryKey() == null) {
            throw new io.realm.exceptions.RealmException("'" + className + "' has no primary key defined, use 'createObject(String)' instead.");
        }
        return schema.newRow(this, primaryKeyValue);
    }

    private RealmObjectSchema schemaOf(String className) {
        RealmObjectSchema schema = store.dynamicSchema.get(className);
        if (schema == null) throw new IllegalArgumentException("Class does not exist in the Realm: " + className);
        return schema;
    }

    public void delete(String className) {
        checkIfInTransaction();
        schemaOf(className).deleteAllRows();
    }

    public void deleteAll() {
        checkIfInTransaction();
        store.deleteAll();
    }

    public interface Transaction {
        void execute(DynamicRealm realm);
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) throw new IllegalArgumentException("Transaction should not be null");
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (Throwable e) {
            if (isInTransaction()) cancelTransaction();
            throw e;
        }
        if (isInTransaction()) commitTransaction();
    }

    public void addChangeListener(RealmChangeListener<DynamicRealm> listener) {
        addListener(listener);
    }

    public void removeChangeListener(RealmChangeListener<DynamicRealm> listener) {
        removeListener(listener);
    }
}
