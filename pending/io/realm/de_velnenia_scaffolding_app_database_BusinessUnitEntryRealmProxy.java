/*
 * Binds the BusinessUnitEntry model to a storage table with a string primary key "key" and a
 * "description" string that may be null. Static methods build the table schema (g, kept in F) and
 * the column lookup (e). They copy unmanaged objects in by creating or updating the row matched by
 * key (d, c, u), write them straight to native tables (l, n, o, r), and copy managed objects back
 * out (f). An instance wraps one row: t() fills the shared object context, the constructor runs,
 * and a() moves realm, row and column info from that context into D and E, which every accessor,
 * hashCode and equals read.
 */
package io.realm;

import de.velnenia.scaffolding.app.database.BusinessUnitEntry;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class de_velnenia_scaffolding_app_database_BusinessUnitEntryRealmProxy extends BusinessUnitEntry
        implements RealmObjectProxy {

    /**
     * Holds the column keys found by name in the "BusinessUnitEntry" schema; super(2) matches the
     * two columns it looks up.
     */
    static final class BusinessUnitEntryColumnInfo extends ColumnInfo {
        /**
         * Column of "key"; every lookup and create-by-primary-key below uses it as pkColumnIndex.
         */
        long e;
        /**
         * Column of "description", written by the setter and by every copy and insert path.
         */
        long f;

        BusinessUnitEntryColumnInfo(OsSchemaInfo schemaInfo) {
            super(2);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.b("BusinessUnitEntry");
            this.e = b("key", "key", objectSchemaInfo);
            this.f = b("description", "description", objectSchemaInfo);
        }

        /**
         * Copies both column keys field by field; both arguments must be this subclass, or the
         * casts throw ClassCastException.
         */
        @Override
        protected final void c(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final BusinessUnitEntryColumnInfo src = (BusinessUnitEntryColumnInfo) rawSrc;
            final BusinessUnitEntryColumnInfo dst = (BusinessUnitEntryColumnInfo) rawDst;
            dst.e = src.e;
            dst.f = src.f;
        }
    }

    /**
     * Built once when the class initializes; j() hands out this same instance on every call.
     */
    private static final OsObjectSchemaInfo F = g();

    /**
     * Both stay null until a() runs; every accessor dereferences them, so a() must come first.
     */
    private BusinessUnitEntryColumnInfo D;
    private ProxyState<BusinessUnitEntry> E;

    public static final class ClassNameHelper {}

    /**
     * Relies on E already being assigned when this body runs; a() is the only code here that
     * creates E.
     */
    de_velnenia_scaffolding_app_database_BusinessUnitEntryRealmProxy() {
        E.p();
    }

    @Override
    public void a() {
        if (E != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.L.get();
        D = (BusinessUnitEntryColumnInfo) context.c();
        E = new ProxyState<BusinessUnitEntry>(this);
        E.r(context.e());
        E.s(context.f());
        E.o(context.b());
        E.q(context.d());
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$key() {
        E.f().k();
        return E.g().J(D.e);
    }

    /**
     * When E.i() is true the value is dropped rather than stored; the key reaches the row through
     * the builder in c() or u() instead.
     */
    @Override
    public void realmSet$key(String value) {
        // the primary key can only be set while the object is under construction
        if (!E.i()) {
            E.f().k();
            throw new RealmException("Primary key field 'key' cannot be changed after object was created.");
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$description() {
        E.f().k();
        return E.g().J(D.f);
    }

    @Override
    public void realmSet$description(String value) {
        if (E.i()) {
            if (!E.d()) {
                return;
            }
            final io.realm.internal.Row row = E.g();
            if (value == null) {
                row.g().P(D.f, row.Q(), true);
            } else {
                row.g().Q(D.f, row.Q(), value, true);
            }
        } else {
            E.f().k();
            if (value == null) {
                E.g().C(D.f);
            } else {
                E.g().d(D.f, value);
            }
        }
    }

    /**
     * Declares the table with 2 properties and 0 of the second count; "key" and "description"
     * differ only in the first boolean, which is true just for "key".
     */
    private static OsObjectSchemaInfo g() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("", "BusinessUnitEntry", false, 2, 0);
        {
            RealmFieldType fieldType = RealmFieldType.STRING;
            builder.c("", "key", fieldType, true, false, false);
        }
        {
            RealmFieldType fieldType = RealmFieldType.STRING;
            builder.c("", "description", fieldType, false, false, false);
        }
        return builder.e();
    }

    public static BusinessUnitEntryColumnInfo e(OsSchemaInfo schemaInfo) {
        return new BusinessUnitEntryColumnInfo(schemaInfo);
    }

    public static OsObjectSchemaInfo j() {
        return F;
    }

    @SuppressWarnings("cast")
    static de_velnenia_scaffolding_app_database_BusinessUnitEntryRealmProxy t(BaseRealm realm, Row row) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.L.get();
        objectContext.g(realm, row, realm.J().i(BusinessUnitEntry.class), false, Collections.<String> emptyList());
        io.realm.de_velnenia_scaffolding_app_database_BusinessUnitEntryRealmProxy obj = new io.realm.de_velnenia_scaffolding_app_database_BusinessUnitEntryRealmProxy();
        objectContext.a();
        return obj;
    }

    /**
     * Returns the object itself when it is already a live proxy of a Realm at the same path, and
     * throws when that Realm's b field differs from this one's. Otherwise the cache is checked
     * first, so one source object maps to one copy. With update true and key "A" stored at row 5,
     * a proxy for row 5 is cached and u() overwrites its fields; with no matching row (-1) or
     * update false, c() creates a new row.
     */
    public static BusinessUnitEntry d(Realm realm, BusinessUnitEntryColumnInfo columnInfo, BusinessUnitEntry object, boolean update,
                                     Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).b().f() != null) {
            final BaseRealm otherRealm = ((RealmObjectProxy) object).b().f();
            if (otherRealm.b != realm.b) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            if (otherRealm.getPath().equals(realm.getPath())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.L.get();
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (BusinessUnitEntry) cachedRealmObject;
        }

        de_velnenia_scaffolding_app_database_BusinessUnitEntryRealmProxy realmObjectCopy = null;
        boolean canUpdate = update;
        if (canUpdate) {
            // look up an existing row with the same primary key
            Table table = realm.x1(BusinessUnitEntry.class);
            long pkColumnIndex = columnInfo.e;
            String primaryKeyValue = object.realmGet$key();
            long rowIndex;
            if (primaryKeyValue == null) {
                rowIndex = table.i(pkColumnIndex);
            } else {
                rowIndex = table.j(pkColumnIndex, primaryKeyValue);
            }
            if (rowIndex == -1L) {
                canUpdate = false;
            } else {
                try {
                    // objectContext.a() sits in finally so it still runs if building the proxy
                    // throws.
                    objectContext.g(realm, table.x(rowIndex), columnInfo, false, Collections.<String> emptyList());
                    realmObjectCopy = new io.realm.de_velnenia_scaffolding_app_database_BusinessUnitEntryRealmProxy();
                    cache.put(object, realmObjectCopy);
                } finally {
                    objectContext.a();
                }
            }
        }

        return (canUpdate) ? u(realm, columnInfo, realmObjectCopy, object, cache, flags) : c(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Both fields go into one builder, and n1() yields the row that t() wraps; the result is
     * cached under the source object before returning.
     */
    public static BusinessUnitEntry c(Realm realm, BusinessUnitEntryColumnInfo columnInfo, BusinessUnitEntry newObject, boolean update,
                                     Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (BusinessUnitEntry) cachedRealmObject;
        }

        Table table = realm.x1(BusinessUnitEntry.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
        builder.l1(columnInfo.e, newObject.realmGet$key());
        builder.l1(columnInfo.f, newObject.realmGet$description());

        de_velnenia_scaffolding_app_database_BusinessUnitEntryRealmProxy managedCopy = t(realm, builder.n1());
        cache.put(newObject, managedCopy);
        return managedCopy;
    }

    /**
     * Writes one object without building a proxy and returns its row index. A live proxy of the
     * same Realm path short-circuits with its own row. Otherwise the row is found by key or
     * created with it, and description is written only when non-null, so a null description leaves
     * an existing row's value as it was.
     */
    public static long l(Realm realm, BusinessUnitEntry object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).b().f() != null && ((RealmObjectProxy) object).b().f().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).b().g().Q();
        }
        Table table = realm.x1(BusinessUnitEntry.class);
        long tableNativePtr = table.getNativePtr();
        BusinessUnitEntryColumnInfo columnInfo = (BusinessUnitEntryColumnInfo) realm.J().i(BusinessUnitEntry.class);
        long pkColumnIndex = columnInfo.e;
        long rowIndex;
        String primaryKeyValue = object.realmGet$key();
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        if (rowIndex == -1L) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        } else {
            // Reached only when a row with this key already exists.
            Table.S(primaryKeyValue);
        }
        cache.put(object, rowIndex);
        String realmGetter00 = object.realmGet$description();
        if (realmGetter00 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.f, rowIndex, realmGetter00, false);
        }
        return rowIndex;
    }

    /**
     * Same per-object steps as l(), looped over an iterator; objects already in cache are skipped,
     * and same-Realm proxies are cached with their own row index and not rewritten.
     */
    public static void n(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.x1(BusinessUnitEntry.class);
        long tableNativePtr = table.getNativePtr();
        BusinessUnitEntryColumnInfo columnInfo = (BusinessUnitEntryColumnInfo) realm.J().i(BusinessUnitEntry.class);
        long pkColumnIndex = columnInfo.e;
        BusinessUnitEntry object = null;
        while (objects.hasNext()) {
            object = (BusinessUnitEntry) objects.next();
            if (!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).b().f() != null && ((RealmObjectProxy) object).b().f().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy) object).b().g().Q());
                    continue;
                }
                long rowIndex;
                String primaryKeyValue = object.realmGet$key();
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == -1L) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                } else {
                    Table.S(primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGetter00 = object.realmGet$description();
                if (realmGetter00 != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.f, rowIndex, realmGetter00, false);
                }
            }
        }
    }

    /**
     * Unlike l(), an existing row is reused without the Table.S call, and a null description is
     * written as null, so every call leaves both columns equal to the object's values.
     */
    public static long o(Realm realm, BusinessUnitEntry object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).b().f() != null && ((RealmObjectProxy) object).b().f().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).b().g().Q();
        }
        Table table = realm.x1(BusinessUnitEntry.class);
        long tableNativePtr = table.getNativePtr();
        BusinessUnitEntryColumnInfo columnInfo = (BusinessUnitEntryColumnInfo) realm.J().i(BusinessUnitEntry.class);
        long pkColumnIndex = columnInfo.e;
        long rowIndex;
        String primaryKeyValue = object.realmGet$key();
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        if (rowIndex == -1L) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        String realmGetter00 = object.realmGet$description();
        if (realmGetter00 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.f, rowIndex, realmGetter00, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.f, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Loop form of o(): cached objects are skipped, same-Realm proxies keep their row, and every
     * other object has description overwritten, null included.
     */
    public static void r(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.x1(BusinessUnitEntry.class);
        long tableNativePtr = table.getNativePtr();
        BusinessUnitEntryColumnInfo columnInfo = (BusinessUnitEntryColumnInfo) realm.J().i(BusinessUnitEntry.class);
        long pkColumnIndex = columnInfo.e;
        BusinessUnitEntry object = null;
        while (objects.hasNext()) {
            object = (BusinessUnitEntry) objects.next();
            if (!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).b().f() != null && ((RealmObjectProxy) object).b().f().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy) object).b().g().Q());
                    continue;
                }
                long rowIndex;
                String primaryKeyValue = object.realmGet$key();
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == -1L) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGetter00 = object.realmGet$description();
                if (realmGetter00 != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.f, rowIndex, realmGetter00, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.f, rowIndex, false);
                }
            }
        }
    }

    /**
     * Returns null past maxDepth or for a null input. A cached copy made at the same or a
     * shallower depth is returned as is. A copy first made at depth 2 and met again at depth 1 is
     * refilled and its recorded depth lowered to 1. Each source object therefore yields one
     * unmanaged copy.
     */
    public static BusinessUnitEntry f(BusinessUnitEntry realmObject,
                                     int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        BusinessUnitEntry unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new BusinessUnitEntry();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            if (currentDepth >= cachedObject.a) {
                return (BusinessUnitEntry) cachedObject.b;
            } else {
                unmanagedObject = (BusinessUnitEntry) cachedObject.b;
                cachedObject.a = currentDepth;
            }
        }
        Realm objectRealm = (Realm) ((RealmObjectProxy) realmObject).b().f();
        unmanagedObject.realmSet$key(realmObject.realmGet$key());
        unmanagedObject.realmSet$description(realmObject.realmGet$description());
        return unmanagedObject;
    }

    /**
     * Reuses the proxy found by d() and writes both fields from newObject through the builder's
     * o1(); the returned object is realmObject, not newObject.
     */
    static BusinessUnitEntry u(Realm realm, BusinessUnitEntryColumnInfo columnInfo, BusinessUnitEntry realmObject, BusinessUnitEntry newObject, Map<RealmModel, RealmObjectProxy> cache,
                               Set<ImportFlag> flags) {
        Table table = realm.x1(BusinessUnitEntry.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
        builder.l1(columnInfo.e, newObject.realmGet$key());
        builder.l1(columnInfo.f, newObject.realmGet$description());
        builder.o1();
        return realmObject;
    }

    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("BusinessUnitEntry = proxy[");
        stringBuilder.append("{key:");
        stringBuilder.append(realmGet$key() != null ? realmGet$key() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{description:");
        stringBuilder.append(realmGet$description() != null ? realmGet$description() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState<?> b() {
        return E;
    }

    @Override
    public int hashCode() {
        String realmName = E.f().getPath();
        String tableName = E.g().g().u();
        long rowIndex = E.g().Q();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        de_velnenia_scaffolding_app_database_BusinessUnitEntryRealmProxy aBusinessUnitEntry = (de_velnenia_scaffolding_app_database_BusinessUnitEntryRealmProxy)o;

        BaseRealm otherRealm = aBusinessUnitEntry.E.f();
        String path = E.f().getPath();
        String otherPath = otherRealm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;
        if (E.f().c0() != otherRealm.c0()) return false;
        if (!E.f().F.getVersionID().equals(otherRealm.F.getVersionID())) {
            return false;
        }

        String tableName = E.g().g().u();
        String otherTableName = aBusinessUnitEntry.E.g().g().u();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        return E.g().Q() == aBusinessUnitEntry.E.g().Q();
    }
}
