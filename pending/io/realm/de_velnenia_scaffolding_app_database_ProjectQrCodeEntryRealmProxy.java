/*
 * Maps ProjectQrCodeEntry objects onto a Realm table with five columns: a string primary key id,
 * three strings and an int year. The nested column-info class resolves each field's column key
 * from the schema once, and the proxy's getters and setters then read and write the row held by
 * its ProxyState using those keys. Static helpers copy unmanaged objects into a realm
 * (copyOrUpdate, copy, updateExisting), write them by primary key with native table calls (insert,
 * insertOrUpdate), and build unmanaged copies back out (createDetachedCopy). Each helper takes an
 * identity map so that a source object met twice in one call is handled once. A proxy must be
 * constructed while the thread's shared object context is filled, because a() reads its column
 * info and state from that context.
 */
package io.realm;

import de.velnenia.scaffolding.app.database.ProjectQrCodeEntry;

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

@SuppressWarnings("all")
public class de_velnenia_scaffolding_app_database_ProjectQrCodeEntryRealmProxy extends ProjectQrCodeEntry
    implements RealmObjectProxy {

    /**
     * Holds one column key per field. Both the 5 passed to super here and the 5 given to the
     * builder in buildSchemaInfo equal the number of fields, so adding a field means raising both
     * and adding a key below.
     */
    static final class ProjectQrCodeEntryColumnInfo extends ColumnInfo {
        long idIndex;
        long projectNoIndex;
        long codeTypeRawIndex;
        long codeValueIndex;
        long projectYearIndex;

        ProjectQrCodeEntryColumnInfo(OsSchemaInfo schemaInfo) {
            super(5);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.b("ProjectQrCodeEntry");
            // Each field name is passed twice to b with the object schema fetched for the class
            // name above, and the returned long is kept as the key that every accessor, insert and
            // copy path uses for that column.
            this.idIndex = this.b("id", "id", objectSchemaInfo);
            this.projectNoIndex = this.b("projectNo", "projectNo", objectSchemaInfo);
            this.codeTypeRawIndex = this.b("codeTypeRaw", "codeTypeRaw", objectSchemaInfo);
            this.codeValueIndex = this.b("codeValue", "codeValue", objectSchemaInfo);
            this.projectYearIndex = this.b("projectYear", "projectYear", objectSchemaInfo);
        }

        @Override
        protected final void c(ColumnInfo src, ColumnInfo dst) {
            final ProjectQrCodeEntryColumnInfo srcInfo = (ProjectQrCodeEntryColumnInfo) src;
            final ProjectQrCodeEntryColumnInfo dstInfo = (ProjectQrCodeEntryColumnInfo) dst;
            dstInfo.idIndex = srcInfo.idIndex;
            dstInfo.projectNoIndex = srcInfo.projectNoIndex;
            dstInfo.codeTypeRawIndex = srcInfo.codeTypeRawIndex;
            dstInfo.codeValueIndex = srcInfo.codeValueIndex;
            dstInfo.projectYearIndex = srcInfo.projectYearIndex;
        }
    }

    /**
     * Built once when the class loads and shared by all instances; getSchemaInfo hands out this
     * same object.
     */
    private static final OsObjectSchemaInfo schemaInfo = buildSchemaInfo();
    /**
     * Both fields stay null until a() runs; every accessor dereferences them, so no getter or
     * setter may be called before a().
     */
    private ProjectQrCodeEntryColumnInfo columnInfo;
    private ProxyState<ProjectQrCodeEntry> proxyState;

    /**
     * Only invoked from newProxyFromRow and copyOrUpdate, each of which fills the thread's object
     * context just before this call.
     */
    de_velnenia_scaffolding_app_database_ProjectQrCodeEntryRealmProxy() {
        this.proxyState.p();
    }

    @Override
    public void a() {
        if (this.proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.L.get();
        this.columnInfo = (ProjectQrCodeEntryColumnInfo) context.c();
        this.proxyState = new ProxyState<ProjectQrCodeEntry>(this);
        this.proxyState.r(context.e());
        this.proxyState.s(context.f());
        this.proxyState.o(context.b());
        this.proxyState.q(context.d());
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$id() {
        // Each getter calls k() on the realm from f() and then reads the column by its key from
        // the row returned by g(); a null string column comes back as null through the cast.
        this.proxyState.f().k();
        return (java.lang.String) this.proxyState.g().J(this.columnInfo.idIndex);
    }

    @Override
    public void realmSet$id(String value) {
        // id is the only field flagged true first in buildSchemaInfo and is used as pkColumnKey by
        // the insert paths. When i() is false the change is refused with RealmException after k();
        // when i() is true the method returns without writing.
        if (!this.proxyState.i()) {
            // Primary Key
            this.proxyState.f().k();
            throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$projectNo() {
        this.proxyState.f().k();
        return (java.lang.String) this.proxyState.g().J(this.columnInfo.projectNoIndex);
    }

    @Override
    public void realmSet$projectNo(String value) {
        // Setters branch on i(). The true branch returns without writing when d() is false,
        // otherwise writes through the row's table using the row's Q() and a trailing true; the
        // false branch calls k() on the realm first and writes through the row itself. In both
        // branches a null goes to a separate null call rather than the string call.
        if (this.proxyState.i()) {
            if (!this.proxyState.d()) return;
            Row row = this.proxyState.g();
            if (value == null) {
                row.g().P(this.columnInfo.projectNoIndex, row.Q(), true);
            } else {
                row.g().Q(this.columnInfo.projectNoIndex, row.Q(), value, true);
            }
        } else {
            this.proxyState.f().k();
            if (value == null) {
                this.proxyState.g().C(this.columnInfo.projectNoIndex);
            } else {
                this.proxyState.g().d(this.columnInfo.projectNoIndex, value);
            }
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$codeTypeRaw() {
        this.proxyState.f().k();
        return (java.lang.String) this.proxyState.g().J(this.columnInfo.codeTypeRawIndex);
    }

    @Override
    public void realmSet$codeTypeRaw(String value) {
        // Same two-branch write as realmSet$projectNo, aimed at the codeTypeRaw column.
        if (this.proxyState.i()) {
            if (!this.proxyState.d()) return;
            Row row = this.proxyState.g();
            if (value == null) {
                row.g().P(this.columnInfo.codeTypeRawIndex, row.Q(), true);
            } else {
                row.g().Q(this.columnInfo.codeTypeRawIndex, row.Q(), value, true);
            }
        } else {
            this.proxyState.f().k();
            if (value == null) {
                this.proxyState.g().C(this.columnInfo.codeTypeRawIndex);
            } else {
                this.proxyState.g().d(this.columnInfo.codeTypeRawIndex, value);
            }
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$codeValue() {
        this.proxyState.f().k();
        return (java.lang.String) this.proxyState.g().J(this.columnInfo.codeValueIndex);
    }

    @Override
    public void realmSet$codeValue(String value) {
        // Same two-branch write as realmSet$projectNo, aimed at the codeValue column.
        if (this.proxyState.i()) {
            if (!this.proxyState.d()) return;
            Row row = this.proxyState.g();
            if (value == null) {
                row.g().P(this.columnInfo.codeValueIndex, row.Q(), true);
            } else {
                row.g().Q(this.columnInfo.codeValueIndex, row.Q(), value, true);
            }
        } else {
            this.proxyState.f().k();
            if (value == null) {
                this.proxyState.g().C(this.columnInfo.codeValueIndex);
            } else {
                this.proxyState.g().d(this.columnInfo.codeValueIndex, value);
            }
        }
    }

    @Override
    public int realmGet$projectYear() {
        this.proxyState.f().k();
        // The column is read as a long and narrowed to int, so a stored value outside the int
        // range wraps to its low 32 bits.
        return (int) this.proxyState.g().p(this.columnInfo.projectYearIndex);
    }

    @Override
    public void realmSet$projectYear(int value) {
        // Being a primitive, the year has no null case; it is the only field whose last schema
        // flag is true.
        if (this.proxyState.i()) {
            if (!this.proxyState.d()) return;
            Row row = this.proxyState.g();
            row.g().O(this.columnInfo.projectYearIndex, row.Q(), value, true);
        } else {
            this.proxyState.f().k();
            this.proxyState.g().t(this.columnInfo.projectYearIndex, value);
        }
    }

    private static OsObjectSchemaInfo buildSchemaInfo() {
        // Each c call gives a field name, its column type and three flags; id is the only field
        // with the first flag true and projectYear the only one with the last flag true. The field
        // names must match those in the column-info constructor.
        final OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("", "ProjectQrCodeEntry", false, 5, 0);
        builder.c("", "id", RealmFieldType.STRING, true, false, false);
        builder.c("", "projectNo", RealmFieldType.STRING, false, false, false);
        builder.c("", "codeTypeRaw", RealmFieldType.STRING, false, false, false);
        builder.c("", "codeValue", RealmFieldType.STRING, false, false, false);
        builder.c("", "projectYear", RealmFieldType.INTEGER, false, false, true);
        return builder.e();
    }

    public static OsObjectSchemaInfo getSchemaInfo() {
        return schemaInfo;
    }

    /**
     * Returns fresh column info whose keys are resolved from the given schema during construction.
     */
    public static ProjectQrCodeEntryColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new ProjectQrCodeEntryColumnInfo(schemaInfo);
    }

    @Override
    public ProxyState<?> b() {
        return this.proxyState;
    }

    @SuppressWarnings("cast")
    public static ProjectQrCodeEntry createDetachedCopy(final ProjectQrCodeEntry realmObject, final int currentDepth, final int maxDepth, final Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        final ProjectQrCodeEntry unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new ProjectQrCodeEntry();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            if (currentDepth >= cachedObject.a) {
                return (ProjectQrCodeEntry) cachedObject.b;
            }
            unmanagedObject = (ProjectQrCodeEntry) cachedObject.b;
            cachedObject.a = currentDepth;
        }
        // The cast requires realmObject to be a proxy; a plain ProjectQrCodeEntry here throws
        // ClassCastException.
        Realm objectRealm = (Realm) ((RealmObjectProxy) realmObject).b().f();
        // Values are read through the managed getters at this moment, so the copy holds a snapshot
        // of all five fields.
        unmanagedObject.realmSet$id(realmObject.realmGet$id());
        unmanagedObject.realmSet$projectNo(realmObject.realmGet$projectNo());
        unmanagedObject.realmSet$codeTypeRaw(realmObject.realmGet$codeTypeRaw());
        unmanagedObject.realmSet$codeValue(realmObject.realmGet$codeValue());
        unmanagedObject.realmSet$projectYear(realmObject.realmGet$projectYear());
        return unmanagedObject;
    }

    @SuppressWarnings("cast")
    public static long insert(Realm realm, ProjectQrCodeEntry object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).b().f() != null && ((RealmObjectProxy) object).b().f().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).b().g().Q();
        }
        Table table = realm.x1(ProjectQrCodeEntry.class);
        long tableNativePtr = table.getNativePtr();
        ProjectQrCodeEntryColumnInfo columnInfo = (ProjectQrCodeEntryColumnInfo) realm.J().i(ProjectQrCodeEntry.class);
        long pkColumnKey = columnInfo.idIndex;
        String realmGet$id = object.realmGet$id();
        long rowIndex;
        if (realmGet$id == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnKey);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, realmGet$id);
        }
        // -1 is the not-found result of both searches, and only then is a new row created with
        // this id as its key.
        if (rowIndex == -1L) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, realmGet$id);
        } else {
            Table.S(realmGet$id);
        }
        cache.put(object, rowIndex);
        String realmGet$projectNo = object.realmGet$projectNo();
        if (realmGet$projectNo != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.projectNoIndex, rowIndex, realmGet$projectNo, false);
        }
        String realmGet$codeTypeRaw = object.realmGet$codeTypeRaw();
        if (realmGet$codeTypeRaw != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.codeTypeRawIndex, rowIndex, realmGet$codeTypeRaw, false);
        }
        String realmGet$codeValue = object.realmGet$codeValue();
        if (realmGet$codeValue != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.codeValueIndex, rowIndex, realmGet$codeValue, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.projectYearIndex, rowIndex, object.realmGet$projectYear(), false);
        return rowIndex;
    }

    @SuppressWarnings("cast")
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.x1(ProjectQrCodeEntry.class);
        long tableNativePtr = table.getNativePtr();
        ProjectQrCodeEntryColumnInfo columnInfo = (ProjectQrCodeEntryColumnInfo) realm.J().i(ProjectQrCodeEntry.class);
        long pkColumnKey = columnInfo.idIndex;
        ProjectQrCodeEntry object = null;
        while (objects.hasNext()) {
            object = (ProjectQrCodeEntry) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).b().f() != null && ((RealmObjectProxy) object).b().f().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy) object).b().g().Q());
                    continue;
                }
                String realmGet$id = object.realmGet$id();
                long rowIndex;
                if (realmGet$id == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnKey);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, realmGet$id);
                }
                if (rowIndex == -1L) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, realmGet$id);
                } else {
                    Table.S(realmGet$id);
                }
                cache.put(object, rowIndex);
                String realmGet$projectNo = object.realmGet$projectNo();
                if (realmGet$projectNo != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.projectNoIndex, rowIndex, realmGet$projectNo, false);
                }
                String realmGet$codeTypeRaw = object.realmGet$codeTypeRaw();
                if (realmGet$codeTypeRaw != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.codeTypeRawIndex, rowIndex, realmGet$codeTypeRaw, false);
                }
                String realmGet$codeValue = object.realmGet$codeValue();
                if (realmGet$codeValue != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.codeValueIndex, rowIndex, realmGet$codeValue, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.projectYearIndex, rowIndex, object.realmGet$projectYear(), false);
            }
        }
    }

    @SuppressWarnings("cast")
    public static long insertOrUpdate(Realm realm, ProjectQrCodeEntry object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).b().f() != null && ((RealmObjectProxy) object).b().f().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).b().g().Q();
        }
        Table table = realm.x1(ProjectQrCodeEntry.class);
        long tableNativePtr = table.getNativePtr();
        ProjectQrCodeEntryColumnInfo columnInfo = (ProjectQrCodeEntryColumnInfo) realm.J().i(ProjectQrCodeEntry.class);
        long pkColumnKey = columnInfo.idIndex;
        String realmGet$id = object.realmGet$id();
        long rowIndex;
        if (realmGet$id == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnKey);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, realmGet$id);
        }
        if (rowIndex == -1L) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, realmGet$id);
        }
        cache.put(object, rowIndex);
        String realmGet$projectNo = object.realmGet$projectNo();
        if (realmGet$projectNo != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.projectNoIndex, rowIndex, realmGet$projectNo, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.projectNoIndex, rowIndex, false);
        }
        String realmGet$codeTypeRaw = object.realmGet$codeTypeRaw();
        if (realmGet$codeTypeRaw != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.codeTypeRawIndex, rowIndex, realmGet$codeTypeRaw, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.codeTypeRawIndex, rowIndex, false);
        }
        String realmGet$codeValue = object.realmGet$codeValue();
        if (realmGet$codeValue != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.codeValueIndex, rowIndex, realmGet$codeValue, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.codeValueIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.projectYearIndex, rowIndex, object.realmGet$projectYear(), false);
        return rowIndex;
    }

    @SuppressWarnings("cast")
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.x1(ProjectQrCodeEntry.class);
        long tableNativePtr = table.getNativePtr();
        ProjectQrCodeEntryColumnInfo columnInfo = (ProjectQrCodeEntryColumnInfo) realm.J().i(ProjectQrCodeEntry.class);
        long pkColumnKey = columnInfo.idIndex;
        ProjectQrCodeEntry object = null;
        while (objects.hasNext()) {
            object = (ProjectQrCodeEntry) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).b().f() != null && ((RealmObjectProxy) object).b().f().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy) object).b().g().Q());
                    continue;
                }
                String realmGet$id = object.realmGet$id();
                long rowIndex;
                if (realmGet$id == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnKey);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, realmGet$id);
                }
                if (rowIndex == -1L) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, realmGet$id);
                }
                cache.put(object, rowIndex);
                String realmGet$projectNo = object.realmGet$projectNo();
                if (realmGet$projectNo != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.projectNoIndex, rowIndex, realmGet$projectNo, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.projectNoIndex, rowIndex, false);
                }
                String realmGet$codeTypeRaw = object.realmGet$codeTypeRaw();
                if (realmGet$codeTypeRaw != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.codeTypeRawIndex, rowIndex, realmGet$codeTypeRaw, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.codeTypeRawIndex, rowIndex, false);
                }
                String realmGet$codeValue = object.realmGet$codeValue();
                if (realmGet$codeValue != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.codeValueIndex, rowIndex, realmGet$codeValue, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.codeValueIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.projectYearIndex, rowIndex, object.realmGet$projectYear(), false);
            }
        }
    }

    /**
     * The context must be filled before the constructor runs, since the proxy's a() reads its
     * state from it, and a() on the context is called once the proxy exists. Unlike copyOrUpdate,
     * this sequence has no try/finally.
     */
    static de_velnenia_scaffolding_app_database_ProjectQrCodeEntryRealmProxy newProxyFromRow(BaseRealm realm, Row row) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.L.get();
        objectContext.g(realm, row, realm.J().i(ProjectQrCodeEntry.class), false, java.util.Collections.<String> emptyList());
        de_velnenia_scaffolding_app_database_ProjectQrCodeEntryRealmProxy obj = new de_velnenia_scaffolding_app_database_ProjectQrCodeEntryRealmProxy();
        objectContext.a();
        return obj;
    }

    @SuppressWarnings("cast")
    public static ProjectQrCodeEntry copyOrUpdate(Realm realm, ProjectQrCodeEntryColumnInfo columnInfo, ProjectQrCodeEntry object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            final RealmObjectProxy cachedRealmObject = (RealmObjectProxy) object;
            if (cachedRealmObject.b().f() != null) {
                final BaseRealm otherRealm = ((RealmObjectProxy) object).b().f();
                if (otherRealm.b != realm.b) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.L.get();
        Object realmObject = cache.get(object);
        if (realmObject != null) {
            return (ProjectQrCodeEntry) realmObject;
        }

        de_velnenia_scaffolding_app_database_ProjectQrCodeEntryRealmProxy managedObject = null;
        if (update) {
            Table table = realm.x1(ProjectQrCodeEntry.class);
            long pkColumnKey = columnInfo.idIndex;
            String realmGet$id = object.realmGet$id();
            long rowIndex;
            if (realmGet$id == null) {
                rowIndex = table.i(pkColumnKey);
            } else {
                rowIndex = table.j(pkColumnKey, realmGet$id);
            }
            if (rowIndex == -1L) {
                update = false;
            } else {
                try {
                    objectContext.g(realm, table.x(rowIndex), columnInfo, false, Collections.<String> emptyList());
                    managedObject = new io.realm.de_velnenia_scaffolding_app_database_ProjectQrCodeEntryRealmProxy();
                    cache.put(object, (RealmObjectProxy) managedObject);
                } finally {
                    objectContext.a();
                }
            }
        }
        return (update) ? updateExisting(realm, columnInfo, managedObject, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
    }

    public static ProjectQrCodeEntry copy(Realm realm, ProjectQrCodeEntryColumnInfo columnInfo, ProjectQrCodeEntry newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Returns the cached copy if newObject was already handled. All five values go into the
        // builder, n1() yields the row, and the proxy made from it is cached before return so
        // later lookups of newObject in this cache reach the same copy.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (ProjectQrCodeEntry) cachedRealmObject;
        }

        Table table = realm.x1(ProjectQrCodeEntry.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);

        // Add all non-"object reference" fields
        builder.l1(columnInfo.idIndex, newObject.realmGet$id());
        builder.l1(columnInfo.projectNoIndex, newObject.realmGet$projectNo());
        builder.l1(columnInfo.codeTypeRawIndex, newObject.realmGet$codeTypeRaw());
        builder.l1(columnInfo.codeValueIndex, newObject.realmGet$codeValue());
        builder.U0(columnInfo.projectYearIndex, newObject.realmGet$projectYear());

        // Create the underlying object and cache it before setting any object/objectlist references
        // This will allow us to break any circular dependencies by using the object cache.
        de_velnenia_scaffolding_app_database_ProjectQrCodeEntryRealmProxy realmObjectCopy = newProxyFromRow(realm, builder.n1());
        cache.put(newObject, realmObjectCopy);

        return realmObjectCopy;
    }

    static ProjectQrCodeEntry updateExisting(Realm realm, ProjectQrCodeEntryColumnInfo columnInfo, ProjectQrCodeEntry realmObject, ProjectQrCodeEntry newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Writes all five values of newObject through the builder and o1() onto the table. Returns
        // realmObject, the proxy copyOrUpdate built on the row found by newObject's id, not
        // newObject itself.
        Table table = realm.x1(ProjectQrCodeEntry.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
        // Add all non-"object reference" fields
        builder.l1(columnInfo.idIndex, newObject.realmGet$id());
        builder.l1(columnInfo.projectNoIndex, newObject.realmGet$projectNo());
        builder.l1(columnInfo.codeTypeRawIndex, newObject.realmGet$codeTypeRaw());
        builder.l1(columnInfo.codeValueIndex, newObject.realmGet$codeValue());
        builder.U0(columnInfo.projectYearIndex, newObject.realmGet$projectYear());
        builder.o1();
        return realmObject;
    }

    @Override
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("ProjectQrCodeEntry = proxy[");
        stringBuilder.append("{id:");
        stringBuilder.append(realmGet$id() != null ? realmGet$id() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{projectNo:");
        stringBuilder.append(realmGet$projectNo() != null ? realmGet$projectNo() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{codeTypeRaw:");
        stringBuilder.append(realmGet$codeTypeRaw() != null ? realmGet$codeTypeRaw() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{codeValue:");
        stringBuilder.append(realmGet$codeValue() != null ? realmGet$codeValue() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{projectYear:");
        stringBuilder.append(realmGet$projectYear());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        String realmName = this.proxyState.f().getPath();
        String tableName = this.proxyState.g().g().u();
        long rowIndex = this.proxyState.g().Q();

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
        de_velnenia_scaffolding_app_database_ProjectQrCodeEntryRealmProxy aProjectQrCodeEntry = (de_velnenia_scaffolding_app_database_ProjectQrCodeEntryRealmProxy)o;

        BaseRealm realm = this.proxyState.f();
        BaseRealm otherRealm = aProjectQrCodeEntry.proxyState.f();
        String path1 = realm.getPath();
        String path2 = otherRealm.getPath();
        if (path1 == null ? path2 != null : !path1.equals(path2)) return false;
        if (realm.c0() != otherRealm.c0()) return false;
        if (!realm.F.getVersionID().equals(otherRealm.F.getVersionID())) return false;

        String tableName = this.proxyState.g().g().u();
        String otherTableName = aProjectQrCodeEntry.proxyState.g().g().u();
        if (tableName == null ? otherTableName != null : !tableName.equals(otherTableName)) return false;

        if (this.proxyState.g().Q() != aProjectQrCodeEntry.proxyState.g().Q()) return false;

        return true;
    }

    public static final class ClassNameHelper {
    }
}
