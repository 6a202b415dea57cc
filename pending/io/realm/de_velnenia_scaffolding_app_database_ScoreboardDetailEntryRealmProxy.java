/*
 * Maps ScoreboardDetailEntry objects onto a Realm table with an integer employeeNo column, a
 * string date column that can hold null, and a list column linking PerformanceIndicatorEntry rows.
 * A proxy instance reads and writes one row through its ProxyState F, after a() has bound it to
 * the realm, row and column info held in the per-thread BaseRealm.L context. Static helpers build
 * the table schema and copy unmanaged objects into a realm (d, which hands off to c). They also
 * insert rows through native table calls: l and n leave null dates unwritten and only append list
 * entries, while o and r write nulls and rewrite the list. f copies managed objects back out to
 * unmanaged ones up to a depth limit. Each copy and insert path takes an identity map, so an
 * object reached twice, including through the indicator list, maps to a single row or copy.
 */
package io.realm;

import de.velnenia.scaffolding.app.database.PerformanceIndicatorEntry;
import de.velnenia.scaffolding.app.database.ScoreboardDetailEntry;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsList;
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

public class de_velnenia_scaffolding_app_database_ScoreboardDetailEntryRealmProxy extends ScoreboardDetailEntry
    implements RealmObjectProxy {

    /**
     * Holds the column keys for the three fields, resolved by name from the ScoreboardDetailEntry
     * object schema: e for employeeNo, f for date and g for performanceIndicators.
     */
    static final class ScoreboardDetailEntryColumnInfo extends ColumnInfo {
        long e;
        long f;
        long g;

        ScoreboardDetailEntryColumnInfo(OsSchemaInfo schemaInfo) {
            // The 3 passed to the base is the column count, matching the three lookups below and
            // the 3 given to the schema builder in g().
            super(3);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.b("ScoreboardDetailEntry");
            this.e = b("employeeNo", "employeeNo", objectSchemaInfo);
            this.f = b("date", "date", objectSchemaInfo);
            this.g = b("performanceIndicators", "performanceIndicators", objectSchemaInfo);
        }

        /**
         * Copies all three column keys from one info object to another; both casts throw
         * ClassCastException if either argument is a different ColumnInfo subclass.
         */
        @Override
        protected final void c(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final ScoreboardDetailEntryColumnInfo src = (ScoreboardDetailEntryColumnInfo) rawSrc;
            final ScoreboardDetailEntryColumnInfo dst = (ScoreboardDetailEntryColumnInfo) rawDst;
            dst.e = src.e;
            dst.f = src.f;
            dst.g = src.g;
        }
    }

    /**
     * Built once when the class loads; j() hands out this same instance.
     */
    private static final OsObjectSchemaInfo H = g();

    @SuppressWarnings("unused")
    public static final class ClassNameHelper {
    }

    /**
     * Column keys used by every accessor; set in a() from the per-thread context.
     */
    private ScoreboardDetailEntryColumnInfo E;
    /**
     * Binds this proxy to its realm and row; it stays null until a() runs, and a() returns early
     * once it is set, so binding happens only once.
     */
    private ProxyState<ScoreboardDetailEntry> F;
    /**
     * Managed view of the indicator list, created on first read by realmGet$performanceIndicators
     * and reused after that.
     */
    private RealmList<PerformanceIndicatorEntry> G;

    de_velnenia_scaffolding_app_database_ScoreboardDetailEntryRealmProxy() {
        F.p();
    }

    /**
     * Takes its column info and proxy-state values from the per-thread context BaseRealm.L, which
     * t() fills before it constructs a proxy and ends with objectContext.a(); a second call after
     * F exists does nothing.
     */
    @Override
    public void a() {
        if (F != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.L.get();
        E = (ScoreboardDetailEntryColumnInfo) context.c();
        F = new ProxyState<>(this);
        F.r(context.e());
        F.s(context.f());
        F.o(context.b());
        F.q(context.d());
    }

    /**
     * Calls F.f().k() before the read, then narrows the stored value to int, so a stored value
     * outside the int range wraps, for example 4294967301 reads back as 5.
     */
    @SuppressWarnings("cast")
    public int realmGet$employeeNo() {
        F.f().k();
        return (int) F.g().p(E.e);
    }

    /**
     * When F.i() is true, the write goes to the table by row key, and it is dropped without error
     * unless F.d() holds; otherwise k() runs on the realm first and the row is set directly.
     */
    public void realmSet$employeeNo(int value) {
        if (F.i()) {
            if (!F.d()) {
                return;
            }
            final Row row = F.g();
            row.g().O(E.e, row.Q(), value, true);
        } else {
            F.f().k();
            F.g().t(E.e, value);
        }
    }

    /**
     * Can return null, because realmSet$date stores an explicit null for a null argument.
     */
    @SuppressWarnings("cast")
    public String realmGet$date() {
        F.f().k();
        return (java.lang.String) F.g().J(E.f);
    }

    /**
     * A null argument is written as an explicit null (P on the table, C on the row), and each null
     * branch returns before the string write.
     */
    public void realmSet$date(String value) {
        if (F.i()) {
            if (!F.d()) {
                return;
            }
            final Row row = F.g();
            if (value == null) {
                row.g().P(E.f, row.Q(), true);
                return;
            }
            row.g().Q(E.f, row.Q(), value, true);
        } else {
            F.f().k();
            if (value == null) {
                F.g().C(E.f);
                return;
            }
            F.g().d(E.f, value);
        }
    }

    /**
     * Builds the RealmList over the row's OsList at column g once and keeps it in G, so repeated
     * calls return the same list instance.
     */
    @SuppressWarnings("cast")
    public RealmList<PerformanceIndicatorEntry> realmGet$performanceIndicators() {
        F.f().k();
        // use the cached value if available
        if (G != null) {
            return G;
        } else {
            OsList osList = F.g().s(E.g);
            G = new RealmList<PerformanceIndicatorEntry>(PerformanceIndicatorEntry.class, osList, F.f());
            return G;
        }
    }

    /**
     * When F.i() is true, the write is skipped if F.d() is false or F.e() contains
     * performanceIndicators. Then the stored OsList is either cleared and refilled, for a null
     * value or a size change, or overwritten slot by slot with a0 when sizes match. For example,
     * writing 3 items over 3 stored ones replaces indices 0 to 2, while writing 2 over 3 clears
     * the list and appends 2.
     */
    public void realmSet$performanceIndicators(RealmList<PerformanceIndicatorEntry> value) {
        if (F.i()) {
            if (!F.d()) {
                return;
            }
            if (F.e().contains("performanceIndicators")) {
                return;
            }
            // Only an unmanaged list is rebuilt; a managed one is linked as given.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) F.f();
                RealmList<PerformanceIndicatorEntry> original = value;
                value = new RealmList<PerformanceIndicatorEntry>();
                for (PerformanceIndicatorEntry item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        // An unmanaged item is replaced by the value realm.Y0 returns, and that
                        // value is what gets linked.
                        value.add(realm.Y0(item));
                    }
                }
            }
        }

        F.f().k();
        OsList osList = F.g().s(E.g);
        // A null value counts as zero items and always takes the clearing branch, so the stored
        // list ends up empty.
        int objects = (value == null) ? 0 : value.size();
        if (value == null || objects != osList.d0()) {
            osList.N();
            for (int i = 0; i < objects; i++) {
                PerformanceIndicatorEntry linkedObject = value.get(i);
                // Each item is passed to F.c and then cast to RealmObjectProxy to read its row
                // key, so an item that is not a proxy throws ClassCastException.
                F.c(linkedObject);
                osList.m(((RealmObjectProxy) linkedObject).b().g().Q());
            }
        } else {
            for (int i = 0; i < objects; i++) {
                PerformanceIndicatorEntry linkedObject = value.get(i);
                F.c(linkedObject);
                osList.a0(i, ((RealmObjectProxy) linkedObject).b().g().Q());
            }
        }
    }

    /**
     * Lets the static helpers reach this object's realm and row, as in the same-path checks of l,
     * n, o, r and d.
     */
    @Override
    public ProxyState<?> b() {
        return F;
    }

    /**
     * Declares three properties in the same order as the column lookups: integer employeeNo,
     * string date, and a list linking PerformanceIndicatorEntry.
     */
    private static OsObjectSchemaInfo g() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("", "ScoreboardDetailEntry", false, 3, 0);
        builder.c("", "employeeNo", RealmFieldType.INTEGER, false, false, true);
        builder.c("", "date", RealmFieldType.STRING, false, false, false);
        builder.b("", "performanceIndicators", RealmFieldType.LIST, "PerformanceIndicatorEntry");
        return builder.e();
    }

    public static OsObjectSchemaInfo j() {
        return H;
    }

    /**
     * Each call builds a new info object against the given schema.
     */
    public static ScoreboardDetailEntryColumnInfo e(OsSchemaInfo schemaInfo) {
        return new ScoreboardDetailEntryColumnInfo(schemaInfo);
    }

    /**
     * Inserts object as a new row and returns its row key. An unfrozen object whose realm has the
     * same path as realm is not copied; its existing row key is returned. A null date is left
     * unwritten and a null list is skipped. List items not yet in cache take their row key from
     * the indicator proxy's l before being appended.
     */
    public static long l(Realm realm, ScoreboardDetailEntry object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).b().f() != null && ((RealmObjectProxy) object).b().f().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).b().g().Q();
        }
        Table table = realm.x1(ScoreboardDetailEntry.class);
        long tableNativePtr = table.getNativePtr();
        ScoreboardDetailEntryColumnInfo columnInfo = (ScoreboardDetailEntryColumnInfo) realm.J().i(ScoreboardDetailEntry.class);
        long rowIndex = OsObject.createRow(table);
        // Recorded before the list is filled, so a list entry that leads back to this object
        // reuses this row instead of recursing.
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.e, rowIndex, object.realmGet$employeeNo(), false);
        String realmGet$date = object.realmGet$date();
        if (realmGet$date != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.f, rowIndex, realmGet$date, false);
        }

        RealmList<PerformanceIndicatorEntry> performanceIndicatorsList = object.realmGet$performanceIndicators();
        if (performanceIndicatorsList != null) {
            OsList performanceIndicatorsOsList = new OsList(table.x(rowIndex), columnInfo.g);
            for (PerformanceIndicatorEntry performanceIndicatorsItem : performanceIndicatorsList) {
                Long cacheItemIndexperformanceIndicators = cache.get(performanceIndicatorsItem);
                if (cacheItemIndexperformanceIndicators == null) {
                    cacheItemIndexperformanceIndicators = de_velnenia_scaffolding_app_database_PerformanceIndicatorEntryRealmProxy.l(realm, performanceIndicatorsItem, cache);
                }
                performanceIndicatorsOsList.m(cacheItemIndexperformanceIndicators);
            }
        }

        return rowIndex;
    }

    /**
     * Batch form of l over an iterator. Objects already in cache are skipped, and same-path
     * managed objects are cached under their existing row key without any writes. Every other
     * object gets a new row filled as in l. The table, native pointer and column info are looked
     * up once for the whole batch.
     */
    public static void n(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.x1(ScoreboardDetailEntry.class);
        long tableNativePtr = table.getNativePtr();
        ScoreboardDetailEntryColumnInfo columnInfo = (ScoreboardDetailEntryColumnInfo) realm.J().i(ScoreboardDetailEntry.class);
        ScoreboardDetailEntry object = null;
        while (objects.hasNext()) {
            object = (ScoreboardDetailEntry) objects.next();
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).b().f() != null && ((RealmObjectProxy) object).b().f().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy) object).b().g().Q());
                continue;
            }
            long rowIndex = OsObject.createRow(table);
            cache.put(object, rowIndex);
            Table.nativeSetLong(tableNativePtr, columnInfo.e, rowIndex, object.realmGet$employeeNo(), false);
            String realmGet$date = object.realmGet$date();
            if (realmGet$date != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.f, rowIndex, realmGet$date, false);
            }

            RealmList<PerformanceIndicatorEntry> performanceIndicatorsList = object.realmGet$performanceIndicators();
            if (performanceIndicatorsList != null) {
                OsList performanceIndicatorsOsList = new OsList(table.x(rowIndex), columnInfo.g);
                for (PerformanceIndicatorEntry performanceIndicatorsItem : performanceIndicatorsList) {
                    Long cacheItemIndexperformanceIndicators = cache.get(performanceIndicatorsItem);
                    if (cacheItemIndexperformanceIndicators == null) {
                        cacheItemIndexperformanceIndicators = de_velnenia_scaffolding_app_database_PerformanceIndicatorEntryRealmProxy.l(realm, performanceIndicatorsItem, cache);
                    }
                    performanceIndicatorsOsList.m(cacheItemIndexperformanceIndicators);
                }
            }

        }
    }

    /**
     * Like l, but a null date is written as an explicit null and the list at column g is always
     * rewritten, with row keys for uncached items taken from the indicator proxy's o. When the
     * incoming list has the same size as the stored one, slots are replaced in place with a0.
     * Otherwise the stored list is cleared and items are appended, which leaves it empty for a
     * null list.
     */
    public static long o(Realm realm, ScoreboardDetailEntry object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).b().f() != null && ((RealmObjectProxy) object).b().f().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).b().g().Q();
        }
        Table table = realm.x1(ScoreboardDetailEntry.class);
        long tableNativePtr = table.getNativePtr();
        ScoreboardDetailEntryColumnInfo columnInfo = (ScoreboardDetailEntryColumnInfo) realm.J().i(ScoreboardDetailEntry.class);
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.e, rowIndex, object.realmGet$employeeNo(), false);
        String realmGet$date = object.realmGet$date();
        if (realmGet$date != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.f, rowIndex, realmGet$date, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.f, rowIndex, false);
        }

        OsList performanceIndicatorsOsList = new OsList(table.x(rowIndex), columnInfo.g);
        RealmList<PerformanceIndicatorEntry> performanceIndicatorsList = object.realmGet$performanceIndicators();
        if (performanceIndicatorsList != null && performanceIndicatorsList.size() == performanceIndicatorsOsList.d0()) {
            // For lists of equal lengths, set each element directly.
            int objectCount = performanceIndicatorsList.size();
            for (int i = 0; i < objectCount; i++) {
                PerformanceIndicatorEntry performanceIndicatorsItem = performanceIndicatorsList.get(i);
                Long cacheItemIndexperformanceIndicators = cache.get(performanceIndicatorsItem);
                if (cacheItemIndexperformanceIndicators == null) {
                    cacheItemIndexperformanceIndicators = de_velnenia_scaffolding_app_database_PerformanceIndicatorEntryRealmProxy.o(realm, performanceIndicatorsItem, cache);
                }
                performanceIndicatorsOsList.a0(i, cacheItemIndexperformanceIndicators);
            }
        } else {
            // Otherwise, clear the existing list and recreate it.
            performanceIndicatorsOsList.N();
            if (performanceIndicatorsList != null) {
                for (PerformanceIndicatorEntry performanceIndicatorsItem : performanceIndicatorsList) {
                    Long cacheItemIndexperformanceIndicators = cache.get(performanceIndicatorsItem);
                    if (cacheItemIndexperformanceIndicators == null) {
                        cacheItemIndexperformanceIndicators = de_velnenia_scaffolding_app_database_PerformanceIndicatorEntryRealmProxy.o(realm, performanceIndicatorsItem, cache);
                    }
                    performanceIndicatorsOsList.m(cacheItemIndexperformanceIndicators);
                }
            }
        }

        return rowIndex;
    }

    /**
     * Batch form of o, with the same skip rules as n: cached objects are skipped and same-path
     * managed ones are cached under their existing row key.
     */
    public static void r(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.x1(ScoreboardDetailEntry.class);
        long tableNativePtr = table.getNativePtr();
        ScoreboardDetailEntryColumnInfo columnInfo = (ScoreboardDetailEntryColumnInfo) realm.J().i(ScoreboardDetailEntry.class);
        ScoreboardDetailEntry object = null;
        while (objects.hasNext()) {
            object = (ScoreboardDetailEntry) objects.next();
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).b().f() != null && ((RealmObjectProxy) object).b().f().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy) object).b().g().Q());
                continue;
            }
            long rowIndex = OsObject.createRow(table);
            cache.put(object, rowIndex);
            Table.nativeSetLong(tableNativePtr, columnInfo.e, rowIndex, object.realmGet$employeeNo(), false);
            String realmGet$date = object.realmGet$date();
            if (realmGet$date != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.f, rowIndex, realmGet$date, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.f, rowIndex, false);
            }

            OsList performanceIndicatorsOsList = new OsList(table.x(rowIndex), columnInfo.g);
            RealmList<PerformanceIndicatorEntry> performanceIndicatorsList = object.realmGet$performanceIndicators();
            if (performanceIndicatorsList != null && performanceIndicatorsList.size() == performanceIndicatorsOsList.d0()) {
                // For lists of equal lengths, set each element directly.
                int objectCount = performanceIndicatorsList.size();
                for (int i = 0; i < objectCount; i++) {
                    PerformanceIndicatorEntry performanceIndicatorsItem = performanceIndicatorsList.get(i);
                    Long cacheItemIndexperformanceIndicators = cache.get(performanceIndicatorsItem);
                    if (cacheItemIndexperformanceIndicators == null) {
                        cacheItemIndexperformanceIndicators = de_velnenia_scaffolding_app_database_PerformanceIndicatorEntryRealmProxy.o(realm, performanceIndicatorsItem, cache);
                    }
                    performanceIndicatorsOsList.a0(i, cacheItemIndexperformanceIndicators);
                }
            } else {
                // Otherwise, clear the existing list and recreate it.
                performanceIndicatorsOsList.N();
                if (performanceIndicatorsList != null) {
                    for (PerformanceIndicatorEntry performanceIndicatorsItem : performanceIndicatorsList) {
                        Long cacheItemIndexperformanceIndicators = cache.get(performanceIndicatorsItem);
                        if (cacheItemIndexperformanceIndicators == null) {
                            cacheItemIndexperformanceIndicators = de_velnenia_scaffolding_app_database_PerformanceIndicatorEntryRealmProxy.o(realm, performanceIndicatorsItem, cache);
                        }
                        performanceIndicatorsOsList.m(cacheItemIndexperformanceIndicators);
                    }
                }
            }

        }
    }

    /**
     * Makes an unmanaged copy of a managed object, following the indicator list down to maxDepth.
     * cache maps each source to its copy and the depth the copy was made at, so shared or cyclic
     * references reuse one copy. With maxDepth 0 the root gets its scalar fields and a null list.
     * With maxDepth 1 its list is filled with results of the indicator proxy's f at depth 1.
     */
    public static ScoreboardDetailEntry f(ScoreboardDetailEntry realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // A null source, or one past the depth limit, yields null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = (CacheData) cache.get(realmObject);
        ScoreboardDetailEntry unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new ScoreboardDetailEntry();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.a) {
                return (ScoreboardDetailEntry) cachedObject.b;
            } else {
                unmanagedObject = (ScoreboardDetailEntry) cachedObject.b;
                // Records the shallower depth and falls through to refill the existing copy, so
                // its list can now reach deeper than before.
                cachedObject.a = currentDepth;
            }
        }
        ScoreboardDetailEntry realmObjectSource = (ScoreboardDetailEntry) realmObject;
        Realm ownerRealm = (Realm) ((RealmObjectProxy)realmObject).b().f();
        unmanagedObject.realmSet$employeeNo(realmObjectSource.realmGet$employeeNo());
        unmanagedObject.realmSet$date(realmObjectSource.realmGet$date());

        // Deep copy of performanceIndicators
        if (currentDepth == maxDepth) {
            // At the limit the list is set to null rather than to an empty list.
            unmanagedObject.realmSet$performanceIndicators(null);
        } else {
            RealmList<PerformanceIndicatorEntry> managedperformanceIndicatorsList = realmObjectSource.realmGet$performanceIndicators();
            RealmList<PerformanceIndicatorEntry> unmanagedperformanceIndicatorsList = new RealmList<PerformanceIndicatorEntry>();
            unmanagedObject.realmSet$performanceIndicators(unmanagedperformanceIndicatorsList);
            int nextDepth = currentDepth + 1;
            int size = managedperformanceIndicatorsList.size();
            for (int i = 0; i < size; i++) {
                PerformanceIndicatorEntry item = de_velnenia_scaffolding_app_database_PerformanceIndicatorEntryRealmProxy.f(managedperformanceIndicatorsList.get(i), nextDepth, maxDepth, cache);
                unmanagedperformanceIndicatorsList.add(item);
            }
        }

        return unmanagedObject;
    }

    /**
     * Wraps an existing row in a new proxy: realm, row and column info go into the per-thread
     * context before the constructor runs, and objectContext.a() is called once it returns.
     */
    static de_velnenia_scaffolding_app_database_ScoreboardDetailEntryRealmProxy t(BaseRealm realm, Row row) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.L.get();
        objectContext.g(realm, row, realm.J().i(ScoreboardDetailEntry.class), false, Collections.emptyList());
        de_velnenia_scaffolding_app_database_ScoreboardDetailEntryRealmProxy proxyObject = new de_velnenia_scaffolding_app_database_ScoreboardDetailEntryRealmProxy();
        objectContext.a();
        return proxyObject;
    }

    /**
     * An unfrozen object bound to a realm is refused with IllegalArgumentException when that
     * realm's b differs from realm.b, and returned unchanged when the paths match. An object
     * already copied in this pass comes back from cache, and anything else goes to c. update is
     * only passed along; a new row is created either way.
     */
    public static ScoreboardDetailEntry d(Realm realm, ScoreboardDetailEntryColumnInfo columnInfo, ScoreboardDetailEntry object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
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
            return (ScoreboardDetailEntry) cachedRealmObject;
        }
        return c(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Creates the row through OsObjectBuilder from the scalar fields, wraps it with t(), then
     * fills the managed list. Each source item is appended from cache or from the indicator
     * proxy's d. A null source list leaves the new row's list untouched.
     */
    public static ScoreboardDetailEntry c(Realm realm, ScoreboardDetailEntryColumnInfo columnInfo, ScoreboardDetailEntry newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (ScoreboardDetailEntry) cachedRealmObject;
        }
        Table table = realm.x1(ScoreboardDetailEntry.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
        builder.U0(columnInfo.e, newObject.realmGet$employeeNo());
        builder.l1(columnInfo.f, newObject.realmGet$date());
        de_velnenia_scaffolding_app_database_ScoreboardDetailEntryRealmProxy managedCopy = t(realm, builder.n1());
        // Must come before the list loop, so that entries pointing back to this object resolve to
        // this proxy.
        cache.put(newObject, managedCopy);

        RealmList<PerformanceIndicatorEntry> performanceIndicatorsList = newObject.realmGet$performanceIndicators();
        if (performanceIndicatorsList != null) {
            RealmList<PerformanceIndicatorEntry> performanceIndicatorsRealmList = managedCopy.realmGet$performanceIndicators();
            performanceIndicatorsRealmList.clear();
            for (int i = 0; i < performanceIndicatorsList.size(); i++) {
                PerformanceIndicatorEntry performanceIndicatorsItem = performanceIndicatorsList.get(i);
                PerformanceIndicatorEntry cachePerformanceIndicatorEntry = (PerformanceIndicatorEntry) cache.get(performanceIndicatorsItem);
                if (cachePerformanceIndicatorEntry != null) {
                    performanceIndicatorsRealmList.add(cachePerformanceIndicatorEntry);
                } else {
                    performanceIndicatorsRealmList.add(de_velnenia_scaffolding_app_database_PerformanceIndicatorEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_PerformanceIndicatorEntryRealmProxy.PerformanceIndicatorEntryColumnInfo) realm.J().i(PerformanceIndicatorEntry.class), performanceIndicatorsItem, update, cache, flags));
                }
            }
        }
        return managedCopy;
    }

    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // Every later step reads through the accessors, so an invalid object returns this fixed
        // text instead.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("ScoreboardDetailEntry = proxy[");
        stringBuilder.append("{employeeNo:");
        stringBuilder.append(realmGet$employeeNo());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{date:");
        stringBuilder.append(realmGet$date() != null ? realmGet$date() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{performanceIndicators:");
        // Only the size is shown; for employeeNo 7, a null date and two indicators, the result is
        // ScoreboardDetailEntry =
        // proxy[{employeeNo:7},{date:null},{performanceIndicators:RealmList<PerformanceIndicatorEntry>[2]}].
        stringBuilder.append("RealmList<PerformanceIndicatorEntry>[").append(realmGet$performanceIndicators().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Combines realm path, table name and row key with the 17/31 scheme, folding the 64-bit key by
     * XOR of its halves; row key 5 adds (int)(5 ^ 0) = 5. These are the same three values equals
     * compares, so equal proxies hash alike.
     */
    @Override
    public int hashCode() {
        String realmName = F.f().getPath();
        String tableName = F.g().g().u();
        long rowIndex = F.g().Q();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Equal only for the same proxy class, realms with the same path, c0() value and version ID,
     * and rows in the same table at the same row key; field values are never compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        de_velnenia_scaffolding_app_database_ScoreboardDetailEntryRealmProxy aScoreboardDetailEntry = (de_velnenia_scaffolding_app_database_ScoreboardDetailEntryRealmProxy)o;

        BaseRealm realm = F.f();
        BaseRealm otherRealm = aScoreboardDetailEntry.F.f();
        String path = realm.getPath();
        String otherPath = otherRealm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;
        if (realm.c0() != otherRealm.c0()) return false;
        if (!realm.F.getVersionID().equals(otherRealm.F.getVersionID())) return false;

        String tableName = F.g().g().u();
        String otherTableName = aScoreboardDetailEntry.F.g().g().u();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (F.g().Q() != aScoreboardDetailEntry.F.g().Q()) return false;

        return true;
    }
}
