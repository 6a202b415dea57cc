/*
 * Maps InvoiceMediaEntry objects onto rows of the "InvoiceMediaEntry" table, which has eight
 * columns: three integers, four strings that may hold null and one boolean. The nested column-info
 * class resolves each field's column index from a schema. Every realmGet$/realmSet$ accessor reads
 * or writes the backing Row through those indices, held in columnInfo alongside the ProxyState.
 * newProxyInstance fills the thread's RealmObjectContext before it constructs a proxy, and a()
 * reads the realm, row and column info from that context; the accessors fail until a() has run.
 * The static copy, insert and insertOrUpdate methods move unmanaged objects into a Realm, and
 * createDetachedCopy moves the values back out into a plain object.
 */
package io.realm;

import de.velnenia.scaffolding.app.database.invoices.InvoiceMediaEntry;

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

public class de_velnenia_scaffolding_app_database_invoices_InvoiceMediaEntryRealmProxy extends InvoiceMediaEntry
    implements RealmObjectProxy {

    /**
     * Stores, for each field, the column index found by name in a given schema, so the accessors
     * index the row with a stored long rather than a name.
     */
    static final class InvoiceMediaEntryColumnInfo extends ColumnInfo {
        long fidColumnIndex;
        long invoiceIdColumnIndex;
        long uploaderColumnIndex;
        long uploadTimeColumnIndex;
        long filenameColumnIndex;
        long descriptionColumnIndex;
        long pathColumnIndex;
        long isPdfColumnIndex;

        /**
         * Looks up the "InvoiceMediaEntry" object schema and resolves each column by name. The
         * capacity 8 passed to super equals the number of lookups. The stored column "_path" is
         * the one kept in pathColumnIndex, so a rename on either side has to keep the two in step.
         */
        InvoiceMediaEntryColumnInfo(OsSchemaInfo schemaInfo) {
            super(8);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.b("InvoiceMediaEntry");
            this.fidColumnIndex = b("fid", "fid", objectSchemaInfo);
            this.invoiceIdColumnIndex = b("invoiceId", "invoiceId", objectSchemaInfo);
            this.uploaderColumnIndex = b("uploader", "uploader", objectSchemaInfo);
            this.uploadTimeColumnIndex = b("uploadTime", "uploadTime", objectSchemaInfo);
            this.filenameColumnIndex = b("filename", "filename", objectSchemaInfo);
            this.descriptionColumnIndex = b("description", "description", objectSchemaInfo);
            this.pathColumnIndex = b("_path", "_path", objectSchemaInfo);
            this.isPdfColumnIndex = b("isPdf", "isPdf", objectSchemaInfo);
        }

        /**
         * Copies all eight indices from src into dst. Both arguments are cast to
         * InvoiceMediaEntryColumnInfo, so passing any other ColumnInfo subclass throws
         * ClassCastException.
         */
        @Override
        protected final void c(ColumnInfo src, ColumnInfo dst) {
            final InvoiceMediaEntryColumnInfo srcInfo = (InvoiceMediaEntryColumnInfo) src;
            final InvoiceMediaEntryColumnInfo dstInfo = (InvoiceMediaEntryColumnInfo) dst;
            dstInfo.fidColumnIndex = srcInfo.fidColumnIndex;
            dstInfo.invoiceIdColumnIndex = srcInfo.invoiceIdColumnIndex;
            dstInfo.uploaderColumnIndex = srcInfo.uploaderColumnIndex;
            dstInfo.uploadTimeColumnIndex = srcInfo.uploadTimeColumnIndex;
            dstInfo.filenameColumnIndex = srcInfo.filenameColumnIndex;
            dstInfo.descriptionColumnIndex = srcInfo.descriptionColumnIndex;
            dstInfo.pathColumnIndex = srcInfo.pathColumnIndex;
            dstInfo.isPdfColumnIndex = srcInfo.isPdfColumnIndex;
        }
    }

    /**
     * Built once, when the class is initialized, by createExpectedObjectSchemaInfo, and shared by
     * every caller of getExpectedObjectSchemaInfo.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    /**
     * Both this field and proxyState stay null until a() runs. Every getter and setter
     * dereferences proxyState and columnInfo, so using an accessor earlier throws
     * NullPointerException.
     */
    private InvoiceMediaEntryColumnInfo columnInfo;
    private ProxyState<InvoiceMediaEntry> proxyState;

    de_velnenia_scaffolding_app_database_invoices_InvoiceMediaEntryRealmProxy() {
        proxyState.p();
    }

    /**
     * Runs its body at most once per instance: once proxyState is set, later calls return early.
     * It takes the RealmObjectContext held in BaseRealm.L, which newProxyInstance fills with
     * g(realm, row, column info, ...) before it constructs the proxy. It casts that context's
     * column info into columnInfo and hands the context's other values to a new ProxyState.
     */
    @Override
    @SuppressWarnings("cast")
    public void a() {
        if (proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.L.get();
        columnInfo = (InvoiceMediaEntryColumnInfo) context.c();
        proxyState = new ProxyState<InvoiceMediaEntry>(this);
        proxyState.r(context.e());
        proxyState.s(context.f());
        proxyState.o(context.b());
        proxyState.q(context.d());
    }

    /**
     * Exposes the ProxyState that copyOrUpdate, insert, insertOrUpdate and createDetachedCopy use
     * to reach another proxy's realm and row.
     */
    @Override
    public ProxyState<?> b() {
        return proxyState;
    }

    /**
     * Calls k() on the proxy's BaseRealm before reading, then reads the column through the row's
     * p() and casts the result to int. The other getters follow the same two steps with their own
     * column and row reader.
     */
    @Override
    @SuppressWarnings("cast")
    public int realmGet$fid() {
        proxyState.f().k();
        return (int) proxyState.g().p(columnInfo.fidColumnIndex);
    }

    /**
     * Setters take one of two paths. When proxyState.i() is true, the write goes straight to the
     * row's table by column index and row key Q(), and it is dropped without any error if
     * proxyState.d() is false. Otherwise k() is called on the realm and the value is set on the
     * Row. The invoiceId, uploader and isPdf setters share this shape.
     */
    @Override
    public void realmSet$fid(int value) {
        if (proxyState.i()) {
            if (!proxyState.d()) {
                return;
            }

            Row row = proxyState.g();
            row.g().O(this.columnInfo.fidColumnIndex, row.Q(), value, true);
        } else {
            proxyState.f().k();
            proxyState.g().t(columnInfo.fidColumnIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$invoiceId() {
        proxyState.f().k();
        return (int) proxyState.g().p(columnInfo.invoiceIdColumnIndex);
    }

    @Override
    public void realmSet$invoiceId(int value) {
        if (proxyState.i()) {
            if (!proxyState.d()) {
                return;
            }

            Row row = proxyState.g();
            row.g().O(this.columnInfo.invoiceIdColumnIndex, row.Q(), value, true);
        } else {
            proxyState.f().k();
            proxyState.g().t(columnInfo.invoiceIdColumnIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public long realmGet$uploader() {
        proxyState.f().k();
        return (long) proxyState.g().p(columnInfo.uploaderColumnIndex);
    }

    @Override
    public void realmSet$uploader(long value) {
        if (proxyState.i()) {
            if (!proxyState.d()) {
                return;
            }

            Row row = proxyState.g();
            row.g().O(this.columnInfo.uploaderColumnIndex, row.Q(), value, true);
        } else {
            proxyState.f().k();
            proxyState.g().t(columnInfo.uploaderColumnIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$uploadTime() {
        proxyState.f().k();
        return (java.lang.String) proxyState.g().J(columnInfo.uploadTimeColumnIndex);
    }

    /**
     * String setters also branch on null. In the first path a null value goes through the table's
     * P(...) and a non-null one through Q(...); in the second path the row's C(...) and d(...) do
     * the same. A null is therefore never passed as a string value, and the same holds for
     * filename, description and _path.
     */
    @Override
    public void realmSet$uploadTime(String value) {
        if (proxyState.i()) {
            if (!proxyState.d()) {
                return;
            }

            Row row = proxyState.g();
            if (value == null) {
                row.g().P(this.columnInfo.uploadTimeColumnIndex, row.Q(), true);
            } else {
                row.g().Q(this.columnInfo.uploadTimeColumnIndex, row.Q(), value, true);
            }
        } else {
            proxyState.f().k();
            if (value == null) {
                proxyState.g().C(columnInfo.uploadTimeColumnIndex);
            } else {
                proxyState.g().d(columnInfo.uploadTimeColumnIndex, value);
            }
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$filename() {
        proxyState.f().k();
        return (java.lang.String) proxyState.g().J(columnInfo.filenameColumnIndex);
    }

    @Override
    public void realmSet$filename(String value) {
        if (proxyState.i()) {
            if (!proxyState.d()) {
                return;
            }

            Row row = proxyState.g();
            if (value == null) {
                row.g().P(this.columnInfo.filenameColumnIndex, row.Q(), true);
            } else {
                row.g().Q(this.columnInfo.filenameColumnIndex, row.Q(), value, true);
            }
        } else {
            proxyState.f().k();
            if (value == null) {
                proxyState.g().C(columnInfo.filenameColumnIndex);
            } else {
                proxyState.g().d(columnInfo.filenameColumnIndex, value);
            }
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$description() {
        proxyState.f().k();
        return (java.lang.String) proxyState.g().J(columnInfo.descriptionColumnIndex);
    }

    @Override
    public void realmSet$description(String value) {
        if (proxyState.i()) {
            if (!proxyState.d()) {
                return;
            }

            Row row = proxyState.g();
            if (value == null) {
                row.g().P(this.columnInfo.descriptionColumnIndex, row.Q(), true);
            } else {
                row.g().Q(this.columnInfo.descriptionColumnIndex, row.Q(), value, true);
            }
        } else {
            proxyState.f().k();
            if (value == null) {
                proxyState.g().C(columnInfo.descriptionColumnIndex);
            } else {
                proxyState.g().d(columnInfo.descriptionColumnIndex, value);
            }
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$_path() {
        proxyState.f().k();
        return (java.lang.String) proxyState.g().J(columnInfo.pathColumnIndex);
    }

    @Override
    public void realmSet$_path(String value) {
        if (proxyState.i()) {
            if (!proxyState.d()) {
                return;
            }

            Row row = proxyState.g();
            if (value == null) {
                row.g().P(this.columnInfo.pathColumnIndex, row.Q(), true);
            } else {
                row.g().Q(this.columnInfo.pathColumnIndex, row.Q(), value, true);
            }
        } else {
            proxyState.f().k();
            if (value == null) {
                proxyState.g().C(columnInfo.pathColumnIndex);
            } else {
                proxyState.g().d(columnInfo.pathColumnIndex, value);
            }
        }
    }

    @Override
    @SuppressWarnings("cast")
    public boolean realmGet$isPdf() {
        proxyState.f().k();
        return (boolean) proxyState.g().n(columnInfo.isPdfColumnIndex);
    }

    /**
     * Boolean writes use K(...) on the table or h(...) on the row, in the same two paths as the
     * integer setters.
     */
    @Override
    public void realmSet$isPdf(boolean value) {
        if (proxyState.i()) {
            if (!proxyState.d()) {
                return;
            }

            Row row = proxyState.g();
            row.g().K(this.columnInfo.isPdfColumnIndex, row.Q(), value, true);
        } else {
            proxyState.f().k();
            proxyState.g().h(columnInfo.isPdfColumnIndex, value);
        }
    }

    /**
     * Declares the eight persisted fields in the same order as the column-info lookups, under the
     * class name "InvoiceMediaEntry" with capacity 8. The last flag of each c(...) call is true
     * for fid, invoiceId, uploader and isPdf. It is false for the four string fields, the only
     * ones whose setters accept null.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        io.realm.internal.OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("", "InvoiceMediaEntry", false, 8, 0);
        builder.c("", "fid", RealmFieldType.INTEGER, false, false, true);
        builder.c("", "invoiceId", RealmFieldType.INTEGER, false, false, true);
        builder.c("", "uploader", RealmFieldType.INTEGER, false, false, true);
        builder.c("", "uploadTime", RealmFieldType.STRING, false, false, false);
        builder.c("", "filename", RealmFieldType.STRING, false, false, false);
        builder.c("", "description", RealmFieldType.STRING, false, false, false);
        builder.c("", "_path", RealmFieldType.STRING, false, false, false);
        builder.c("", "isPdf", RealmFieldType.BOOLEAN, false, false, true);
        return builder.e();
    }

    /**
     * Returns the one instance built when the class was initialized, not a fresh one per call.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Builds a new column-info object on every call, resolving the column indices against the
     * given schema.
     */
    public static InvoiceMediaEntryColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new InvoiceMediaEntryColumnInfo(schemaInfo);
    }

    /**
     * Fills the thread's RealmObjectContext with the realm, the row and the InvoiceMediaEntry
     * column info from realm.J(), then constructs the proxy and calls a() on the context. The
     * proxy's own a() reads these values from the context, so g(...) is called before the proxy is
     * constructed.
     */
    static de_velnenia_scaffolding_app_database_invoices_InvoiceMediaEntryRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.L.get();
        objectContext.g(realm, row, realm.J().i(InvoiceMediaEntry.class), false, Collections.emptyList());
        de_velnenia_scaffolding_app_database_invoices_InvoiceMediaEntryRealmProxy obj = new de_velnenia_scaffolding_app_database_invoices_InvoiceMediaEntryRealmProxy();
        objectContext.a();
        return obj;
    }

    /**
     * Returns the object itself when it is an unfrozen proxy already in a Realm with the same
     * path. It throws IllegalArgumentException when the two realms' b fields differ. Otherwise a
     * source already copied with this cache map comes back from the cache, and only a new source
     * reaches copy.
     */
    public static InvoiceMediaEntry copyOrUpdate(Realm realm, InvoiceMediaEntryColumnInfo columnInfo, InvoiceMediaEntry object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            // When f() gives null, the object goes through the cache and copy like an unmanaged
            // one.
            if (proxy.b().f() != null) {
                final BaseRealm otherRealm = proxy.b().f();
                // This check runs before the path comparison, so an object whose realm has the
                // same path but a different b still throws.
                if (otherRealm.b != realm.b) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // Already managed by this Realm
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.L.get();
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (InvoiceMediaEntry) cachedRealmObject;
        }

        return copy(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Creates one new row per source object. The eight values are read from newObject and handed
     * to an OsObjectBuilder for the InvoiceMediaEntry table, and n1() yields the Row that
     * newProxyInstance wraps.
     */
    public static InvoiceMediaEntry copy(Realm realm, InvoiceMediaEntryColumnInfo columnInfo, InvoiceMediaEntry newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (InvoiceMediaEntry) cachedRealmObject;
        }

        Table table = realm.x1(InvoiceMediaEntry.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);

        // Add all non-"object reference" fields
        builder.U0(columnInfo.fidColumnIndex, newObject.realmGet$fid());
        builder.U0(columnInfo.invoiceIdColumnIndex, newObject.realmGet$invoiceId());
        builder.W0(columnInfo.uploaderColumnIndex, newObject.realmGet$uploader());
        builder.l1(columnInfo.uploadTimeColumnIndex, newObject.realmGet$uploadTime());
        builder.l1(columnInfo.filenameColumnIndex, newObject.realmGet$filename());
        builder.l1(columnInfo.descriptionColumnIndex, newObject.realmGet$description());
        builder.l1(columnInfo.pathColumnIndex, newObject.realmGet$_path());
        builder.C0(columnInfo.isPdfColumnIndex, newObject.realmGet$isPdf());

        // Create the underlying object and cache it before setting any object/objectlist references
        de_velnenia_scaffolding_app_database_invoices_InvoiceMediaEntryRealmProxy managedCopy = newProxyInstance(realm, builder.n1());
        // Mapping the source to its managed copy makes a second copy or copyOrUpdate of the same
        // source, with the same map, return this proxy instead of creating another row.
        cache.put(newObject, managedCopy);
        return managedCopy;
    }

    /**
     * Writes straight to the native table without building a proxy, and returns the row key. An
     * unfrozen proxy already in a Realm with the same path is not copied: its existing key Q() is
     * returned and nothing is written.
     */
    public static long insert(Realm realm, InvoiceMediaEntry object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.b().f() != null && proxy.b().f().getPath().equals(realm.getPath())) {
                return proxy.b().g().Q();
            }
        }
        Table table = realm.x1(InvoiceMediaEntry.class);
        long tableNativePtr = table.getNativePtr();
        InvoiceMediaEntryColumnInfo columnInfo = (InvoiceMediaEntryColumnInfo) realm.J().i(InvoiceMediaEntry.class);
        // The source object is mapped to its new row key in the caller's cache before any column
        // is set.
        long objKey = OsObject.createRow(table);
        cache.put(object, objKey);
        // fid and invoiceId are int values widened to long for nativeSetLong; uploader is already
        // a long.
        Table.nativeSetLong(tableNativePtr, columnInfo.fidColumnIndex, objKey, object.realmGet$fid(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.invoiceIdColumnIndex, objKey, object.realmGet$invoiceId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.uploaderColumnIndex, objKey, object.realmGet$uploader(), false);
        // A null string is skipped rather than written, so that column keeps whatever createRow
        // gave the new row. insertOrUpdate writes an explicit null instead.
        String uploadTimeValue = object.realmGet$uploadTime();
        if (uploadTimeValue != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.uploadTimeColumnIndex, objKey, uploadTimeValue, false);
        }
        String filenameValue = object.realmGet$filename();
        if (filenameValue != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.filenameColumnIndex, objKey, filenameValue, false);
        }
        String descriptionValue = object.realmGet$description();
        if (descriptionValue != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.descriptionColumnIndex, objKey, descriptionValue, false);
        }
        String pathValue = object.realmGet$_path();
        if (pathValue != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.pathColumnIndex, objKey, pathValue, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isPdfColumnIndex, objKey, object.realmGet$isPdf(), false);
        return objKey;
    }

    /**
     * Looks up the table and column info once and reuses them for every element. Each element is
     * cast to InvoiceMediaEntry, so another model type in the iterator throws ClassCastException.
     * An object already in the cache is skipped, so a duplicate in the iterator, or an object
     * written by an earlier call that shares the map, gets no second row. A proxy already managed
     * under the same path only has its existing key recorded.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.x1(InvoiceMediaEntry.class);
        long tableNativePtr = table.getNativePtr();
        InvoiceMediaEntryColumnInfo columnInfo = (InvoiceMediaEntryColumnInfo) realm.J().i(InvoiceMediaEntry.class);
        InvoiceMediaEntry object = null;
        while (objects.hasNext()) {
            object = (InvoiceMediaEntry) objects.next();
            if (cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                RealmObjectProxy proxy = (RealmObjectProxy) object;
                if (proxy.b().f() != null && proxy.b().f().getPath().equals(realm.getPath())) {
                    cache.put(object, proxy.b().g().Q());
                    continue;
                }
            }
            // Every element that reaches this point gets a fresh row; no existing row is looked up
            // by field values.
            long objKey = OsObject.createRow(table);
            cache.put(object, objKey);
            Table.nativeSetLong(tableNativePtr, columnInfo.fidColumnIndex, objKey, object.realmGet$fid(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.invoiceIdColumnIndex, objKey, object.realmGet$invoiceId(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.uploaderColumnIndex, objKey, object.realmGet$uploader(), false);
            String uploadTimeValue = object.realmGet$uploadTime();
            if (uploadTimeValue != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.uploadTimeColumnIndex, objKey, uploadTimeValue, false);
            }
            String filenameValue = object.realmGet$filename();
            if (filenameValue != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.filenameColumnIndex, objKey, filenameValue, false);
            }
            String descriptionValue = object.realmGet$description();
            if (descriptionValue != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.descriptionColumnIndex, objKey, descriptionValue, false);
            }
            String pathValue = object.realmGet$_path();
            if (pathValue != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.pathColumnIndex, objKey, pathValue, false);
            }
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isPdfColumnIndex, objKey, object.realmGet$isPdf(), false);
        }
    }

    /**
     * Follows insert step by step and creates a new row for every object not already managed under
     * the same path. The only difference is that null strings are written as explicit nulls
     * through nativeSetNull instead of being skipped.
     */
    public static long insertOrUpdate(Realm realm, InvoiceMediaEntry object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.b().f() != null && proxy.b().f().getPath().equals(realm.getPath())) {
                return proxy.b().g().Q();
            }
        }
        Table table = realm.x1(InvoiceMediaEntry.class);
        long tableNativePtr = table.getNativePtr();
        InvoiceMediaEntryColumnInfo columnInfo = (InvoiceMediaEntryColumnInfo) realm.J().i(InvoiceMediaEntry.class);
        long objKey = OsObject.createRow(table);
        cache.put(object, objKey);
        Table.nativeSetLong(tableNativePtr, columnInfo.fidColumnIndex, objKey, object.realmGet$fid(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.invoiceIdColumnIndex, objKey, object.realmGet$invoiceId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.uploaderColumnIndex, objKey, object.realmGet$uploader(), false);
        String uploadTimeValue = object.realmGet$uploadTime();
        if (uploadTimeValue != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.uploadTimeColumnIndex, objKey, uploadTimeValue, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.uploadTimeColumnIndex, objKey, false);
        }
        String filenameValue = object.realmGet$filename();
        if (filenameValue != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.filenameColumnIndex, objKey, filenameValue, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.filenameColumnIndex, objKey, false);
        }
        String descriptionValue = object.realmGet$description();
        if (descriptionValue != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.descriptionColumnIndex, objKey, descriptionValue, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.descriptionColumnIndex, objKey, false);
        }
        String pathValue = object.realmGet$_path();
        if (pathValue != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.pathColumnIndex, objKey, pathValue, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.pathColumnIndex, objKey, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isPdfColumnIndex, objKey, object.realmGet$isPdf(), false);
        return objKey;
    }

    /**
     * Loop form of insertOrUpdate. It skips cached objects and handles same-path proxies as the
     * loop form of insert does, and it writes nulls as the single-object form does.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.x1(InvoiceMediaEntry.class);
        long tableNativePtr = table.getNativePtr();
        InvoiceMediaEntryColumnInfo columnInfo = (InvoiceMediaEntryColumnInfo) realm.J().i(InvoiceMediaEntry.class);
        InvoiceMediaEntry object = null;
        while (objects.hasNext()) {
            object = (InvoiceMediaEntry) objects.next();
            if (cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                RealmObjectProxy proxy = (RealmObjectProxy) object;
                if (proxy.b().f() != null && proxy.b().f().getPath().equals(realm.getPath())) {
                    cache.put(object, proxy.b().g().Q());
                    continue;
                }
            }
            long objKey = OsObject.createRow(table);
            cache.put(object, objKey);
            Table.nativeSetLong(tableNativePtr, columnInfo.fidColumnIndex, objKey, object.realmGet$fid(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.invoiceIdColumnIndex, objKey, object.realmGet$invoiceId(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.uploaderColumnIndex, objKey, object.realmGet$uploader(), false);
            String uploadTimeValue = object.realmGet$uploadTime();
            if (uploadTimeValue != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.uploadTimeColumnIndex, objKey, uploadTimeValue, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.uploadTimeColumnIndex, objKey, false);
            }
            String filenameValue = object.realmGet$filename();
            if (filenameValue != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.filenameColumnIndex, objKey, filenameValue, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.filenameColumnIndex, objKey, false);
            }
            String descriptionValue = object.realmGet$description();
            if (descriptionValue != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.descriptionColumnIndex, objKey, descriptionValue, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.descriptionColumnIndex, objKey, false);
            }
            String pathValue = object.realmGet$_path();
            if (pathValue != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.pathColumnIndex, objKey, pathValue, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.pathColumnIndex, objKey, false);
            }
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isPdfColumnIndex, objKey, object.realmGet$isPdf(), false);
        }
    }

    /**
     * Builds a plain InvoiceMediaEntry that holds the managed object's values. It returns null for
     * a null object, or once currentDepth exceeds maxDepth: with maxDepth 0, a call at depth 0
     * copies and a call at depth 1 returns null.
     */
    public static InvoiceMediaEntry createDetachedCopy(InvoiceMediaEntry realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // See if the object is already in cache.
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        InvoiceMediaEntry unmanagedObject;
        if (cachedObject == null) {
            // Create a standalone object and add it to the cache
            unmanagedObject = new InvoiceMediaEntry();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.a) {
                return (InvoiceMediaEntry) cachedObject.b;
            } else {
                unmanagedObject = (InvoiceMediaEntry) cachedObject.b;
                cachedObject.a = currentDepth;
            }
        }
        Realm realm = (Realm) ((RealmObjectProxy) realmObject).b().f();
        // Copy object fields - No references
        unmanagedObject.realmSet$fid(realmObject.realmGet$fid());
        unmanagedObject.realmSet$invoiceId(realmObject.realmGet$invoiceId());
        unmanagedObject.realmSet$uploader(realmObject.realmGet$uploader());
        unmanagedObject.realmSet$uploadTime(realmObject.realmGet$uploadTime());
        unmanagedObject.realmSet$filename(realmObject.realmGet$filename());
        unmanagedObject.realmSet$description(realmObject.realmGet$description());
        unmanagedObject.realmSet$_path(realmObject.realmGet$_path());
        unmanagedObject.realmSet$isPdf(realmObject.realmGet$isPdf());
        return unmanagedObject;
    }
    /**
     * Two proxies are equal only when all of these match: the class; the realm path, where two
     * null paths count as equal but one null path does not; the realms' c0() result and version
     * ID; the table name from u(); and the row key. Proxies for one row read at different versions
     * are therefore not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        de_velnenia_scaffolding_app_database_invoices_InvoiceMediaEntryRealmProxy aInvoiceMediaEntry = (de_velnenia_scaffolding_app_database_invoices_InvoiceMediaEntryRealmProxy)o;

        final BaseRealm realm = this.proxyState.f();
        final BaseRealm otherRealm = aInvoiceMediaEntry.proxyState.f();
        String path = realm.getPath();
        String otherPath = otherRealm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;
        if (realm.c0() != otherRealm.c0()) return false;
        if (!realm.F.getVersionID().equals(otherRealm.F.getVersionID())) return false;

        String tableName = proxyState.g().g().u();
        String otherTableName = aInvoiceMediaEntry.proxyState.g().g().u();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        return proxyState.g().Q() == aInvoiceMediaEntry.proxyState.g().Q();
    }

    /**
     * Combines the realm path, the table name and the row key with the usual 17/31 scheme. It
     * leaves out the c0() and version checks of equals, so equal objects still get the same hash.
     * The key is folded to 32 bits by XOR of its halves: key 5 contributes 5, and key 2^32
     * contributes 1.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.f().getPath();
        String tableName = proxyState.g().g().u();
        long rowIndex = proxyState.g().Q();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Returns "Invalid object" when RealmObject.isValid fails. Otherwise it lists every field, for
     * example InvoiceMediaEntry =
     * proxy[{fid:1},{invoiceId:7},{uploader:3},{uploadTime:null},...,{isPdf:false}], with null
     * strings printed as the word null. Each string getter runs twice here, once for the null
     * check and once for the value.
     */
    @Override
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("InvoiceMediaEntry = proxy[");
        stringBuilder.append("{fid:");
        stringBuilder.append(realmGet$fid());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{invoiceId:");
        stringBuilder.append(realmGet$invoiceId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{uploader:");
        stringBuilder.append(realmGet$uploader());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{uploadTime:");
        stringBuilder.append(realmGet$uploadTime() != null ? realmGet$uploadTime() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{filename:");
        stringBuilder.append(realmGet$filename() != null ? realmGet$filename() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{description:");
        stringBuilder.append(realmGet$description() != null ? realmGet$description() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{_path:");
        stringBuilder.append(realmGet$_path() != null ? realmGet$_path() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isPdf:");
        stringBuilder.append(realmGet$isPdf());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Empty nested class; it declares no members.
     */
    public static final class ClassNameHelper {}
}
