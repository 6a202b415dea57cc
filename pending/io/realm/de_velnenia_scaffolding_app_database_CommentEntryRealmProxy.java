/*
 * Maps `CommentEntry` objects onto rows of a Realm table with 13 columns, keyed by the `id`
 * column. The static schema `R` and the per-realm column keys in `CommentEntryColumnInfo` are what
 * every accessor and copy routine indexes with. Each proxy instance is bound to one row through
 * `Q`, and its `realmGet$`/`realmSet$` methods read and write that row's columns. The static
 * methods move whole objects between this table and plain `CommentEntry` instances: `f` builds
 * detached copies; `l`, `n`, `o` and `r` write rows straight through the native table calls; `c`,
 * `d` and `u` go through an `OsObjectBuilder` and return bound proxies.
 */
package io.realm;

import de.velnenia.scaffolding.app.database.CommentEntry;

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

/**
 * Subclasses `CommentEntry`, so callers can treat a row-bound proxy like a plain entry while each
 * overridden accessor goes to the row instead of to fields.
 */
public class de_velnenia_scaffolding_app_database_CommentEntryRealmProxy extends CommentEntry
    implements RealmObjectProxy {

    /**
     * Holds one column key per persisted property, as `long` values looked up by property name in
     * the realm's schema. `P`, and the `columnInfo` arguments of the static methods, are of this
     * type.
     */
    static final class CommentEntryColumnInfo extends ColumnInfo {
        /**
         * Key of the `id` column. `l`, `n`, `o`, `r` and `d` search this column to find an
         * existing row for an object.
         */
        long e;
        long f;
        long g;
        long h;
        long i;
        long j;
        long k;
        long l;
        long m;
        long n;
        long o;
        long p;
        long q;

        CommentEntryColumnInfo(OsSchemaInfo schemaInfo) {
            // The 13 passed here matches the 13 key fields below and the 13 properties declared in
            // `g`. A property added in one place has to be added in all three.
            super(13);
            // The keys are read from the schema entry named "CommentEntry", the same class name
            // `g` declares. Each `b` call below pairs a property name with the key it gets there.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.b("CommentEntry");
            this.e = this.b("id", "id", objectSchemaInfo);
            this.f = this.b("targetId", "targetId", objectSchemaInfo);
            this.g = this.b("parentId", "parentId", objectSchemaInfo);
            this.h = this.b("parentFid", "parentFid", objectSchemaInfo);
            this.i = this.b("text", "text", objectSchemaInfo);
            this.j = this.b("createdBy", "createdBy", objectSchemaInfo);
            this.k = this.b("createdOn", "createdOn", objectSchemaInfo);
            this.l = this.b("_syncStatus", "_syncStatus", objectSchemaInfo);
            this.m = this.b("commentType", "commentType", objectSchemaInfo);
            this.n = this.b("relType", "relType", objectSchemaInfo);
            this.o = this.b("relKey1", "relKey1", objectSchemaInfo);
            this.p = this.b("relKey2", "relKey2", objectSchemaInfo);
            this.q = this.b("editedOn", "editedOn", objectSchemaInfo);
        }

        @Override
        protected final void c(ColumnInfo src, ColumnInfo dst) {
            final CommentEntryColumnInfo sourceInfo = (CommentEntryColumnInfo) src;
            final CommentEntryColumnInfo dstInfo = (CommentEntryColumnInfo) dst;
            dstInfo.e = sourceInfo.e;
            dstInfo.f = sourceInfo.f;
            dstInfo.g = sourceInfo.g;
            dstInfo.h = sourceInfo.h;
            dstInfo.i = sourceInfo.i;
            dstInfo.j = sourceInfo.j;
            dstInfo.k = sourceInfo.k;
            dstInfo.l = sourceInfo.l;
            dstInfo.m = sourceInfo.m;
            dstInfo.n = sourceInfo.n;
            dstInfo.o = sourceInfo.o;
            dstInfo.p = sourceInfo.p;
            dstInfo.q = sourceInfo.q;
        }
    }

    /**
     * Built once when the class loads and shared by all instances. `j` hands it out unchanged.
     */
    private static final OsObjectSchemaInfo R = g();

    /**
     * Declares the "CommentEntry" class with 13 properties, in the same order as the key fields of
     * `CommentEntryColumnInfo`.
     */
    private static OsObjectSchemaInfo g() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("", "CommentEntry", false, 13, 0);
        // Of all 13 properties, only `id` has the first flag set. It is also the only column the
        // copy routines search by, and the only one whose setter refuses changes.
        builder.c("", "id", RealmFieldType.INTEGER, true, false, true);
        // The last flag is true for exactly four properties: `id`, `targetId`, `createdBy` and
        // `relKey1`. These are the four whose accessors use primitive `long`. The other nine,
        // typed `Long` or `String`, have it false and can hold null.
        builder.c("", "targetId", RealmFieldType.INTEGER, false, false, true);
        builder.c("", "parentId", RealmFieldType.INTEGER, false, false, false);
        builder.c("", "parentFid", RealmFieldType.INTEGER, false, false, false);
        builder.c("", "text", RealmFieldType.STRING, false, false, false);
        builder.c("", "createdBy", RealmFieldType.INTEGER, false, false, true);
        builder.c("", "createdOn", RealmFieldType.STRING, false, false, false);
        builder.c("", "_syncStatus", RealmFieldType.STRING, false, false, false);
        builder.c("", "commentType", RealmFieldType.STRING, false, false, false);
        builder.c("", "relType", RealmFieldType.STRING, false, false, false);
        builder.c("", "relKey1", RealmFieldType.INTEGER, false, false, true);
        builder.c("", "relKey2", RealmFieldType.INTEGER, false, false, false);
        builder.c("", "editedOn", RealmFieldType.STRING, false, false, false);
        return builder.e();
    }

    /**
     * Column keys of the realm this proxy's row lives in. Set by `a` from the context's `c()` and
     * read by every accessor to pick a column.
     */
    private CommentEntryColumnInfo P;
    /**
     * Per-instance binding to a realm and a row. Set once by `a`; each accessor below goes through
     * it.
     */
    private ProxyState<CommentEntry> Q;

    de_velnenia_scaffolding_app_database_CommentEntryRealmProxy() {
        this.Q.p();
    }

    /**
     * Runs its body only while `Q` is still null, so a second call leaves the first binding in
     * place. It copies four values from the context object in `BaseRealm.L` into a new
     * `ProxyState`. `t` and `d` load that context with `g` just before constructing a proxy and
     * clear it with `a` just after.
     */
    @Override
    public void a() {
        if (this.Q != null) {
            return;
        } else {
            BaseRealm.RealmObjectContext context = BaseRealm.L.get();
            this.P = (CommentEntryColumnInfo)context.c();
            this.Q = new ProxyState<>(this);
            this.Q.r(context.e());
            this.Q.s(context.f());
            this.Q.o(context.b());
            this.Q.q(context.d());
        }
    }

    @Override
    public ProxyState<?> b() {
        return this.Q;
    }

    @Override
    public long realmGet$targetId() {
        this.Q.f().k();
        return this.Q.g().p(this.P.f);
    }

    @Override
    public void realmSet$targetId(long value) {
        if (!this.Q.i()) {
            this.Q.f().k();
            this.Q.g().t(this.P.f, value);
        } else if (this.Q.d()) {
            Row row = this.Q.g();
            row.g().O(this.P.f, row.Q(), value, true);
        }
    }

    @Override
    public Long realmGet$parentId() {
        this.Q.f().k();
        if (!this.Q.g().v(this.P.g)) {
            return this.Q.g().p(this.P.g);
        }
        return null;
    }

    @Override
    public void realmSet$parentId(Long value) {
        if (!this.Q.i()) {
            this.Q.f().k();
            if (value == null) {
                this.Q.g().C(this.P.g);
            } else {
                this.Q.g().t(this.P.g, value);
            }
        } else if (this.Q.d()) {
            Row row = this.Q.g();
            if (value == null) {
                row.g().P(this.P.g, row.Q(), true);
            } else {
                row.g().O(this.P.g, row.Q(), value, true);
            }
        }
    }

    @Override
    public Long realmGet$parentFid() {
        this.Q.f().k();
        if (!this.Q.g().v(this.P.h)) {
            return this.Q.g().p(this.P.h);
        }
        return null;
    }

    @Override
    public void realmSet$parentFid(Long value) {
        if (!this.Q.i()) {
            this.Q.f().k();
            if (value == null) {
                this.Q.g().C(this.P.h);
            } else {
                this.Q.g().t(this.P.h, value);
            }
        } else if (this.Q.d()) {
            Row row = this.Q.g();
            if (value == null) {
                row.g().P(this.P.h, row.Q(), true);
            } else {
                row.g().O(this.P.h, row.Q(), value, true);
            }
        }
    }

    @Override
    public String realmGet$text() {
        this.Q.f().k();
        return this.Q.g().J(this.P.i);
    }

    @Override
    public void realmSet$text(String value) {
        if (!this.Q.i()) {
            this.Q.f().k();
            if (value == null) {
                this.Q.g().C(this.P.i);
            } else {
                this.Q.g().d(this.P.i, value);
            }
        } else if (this.Q.d()) {
            Row row = this.Q.g();
            if (value == null) {
                row.g().P(this.P.i, row.Q(), true);
            } else {
                row.g().Q(this.P.i, row.Q(), value, true);
            }
        }
    }

    @Override
    public long realmGet$createdBy() {
        this.Q.f().k();
        return this.Q.g().p(this.P.j);
    }

    @Override
    public void realmSet$createdBy(long value) {
        if (!this.Q.i()) {
            this.Q.f().k();
            this.Q.g().t(this.P.j, value);
        } else if (this.Q.d()) {
            Row row = this.Q.g();
            row.g().O(this.P.j, row.Q(), value, true);
        }
    }

    @Override
    public String realmGet$createdOn() {
        this.Q.f().k();
        return this.Q.g().J(this.P.k);
    }

    @Override
    public void realmSet$createdOn(String value) {
        if (!this.Q.i()) {
            this.Q.f().k();
            if (value == null) {
                this.Q.g().C(this.P.k);
            } else {
                this.Q.g().d(this.P.k, value);
            }
        } else if (this.Q.d()) {
            Row row = this.Q.g();
            if (value == null) {
                row.g().P(this.P.k, row.Q(), true);
            } else {
                row.g().Q(this.P.k, row.Q(), value, true);
            }
        }
    }

    @Override
    public String realmGet$_syncStatus() {
        this.Q.f().k();
        return this.Q.g().J(this.P.l);
    }

    @Override
    public void realmSet$_syncStatus(String value) {
        if (!this.Q.i()) {
            this.Q.f().k();
            if (value == null) {
                this.Q.g().C(this.P.l);
            } else {
                this.Q.g().d(this.P.l, value);
            }
        } else if (this.Q.d()) {
            Row row = this.Q.g();
            if (value == null) {
                row.g().P(this.P.l, row.Q(), true);
            } else {
                row.g().Q(this.P.l, row.Q(), value, true);
            }
        }
    }

    @Override
    public String realmGet$commentType() {
        this.Q.f().k();
        return this.Q.g().J(this.P.m);
    }

    @Override
    public void realmSet$commentType(String value) {
        if (!this.Q.i()) {
            this.Q.f().k();
            if (value == null) {
                this.Q.g().C(this.P.m);
            } else {
                this.Q.g().d(this.P.m, value);
            }
        } else if (this.Q.d()) {
            Row row = this.Q.g();
            if (value == null) {
                row.g().P(this.P.m, row.Q(), true);
            } else {
                row.g().Q(this.P.m, row.Q(), value, true);
            }
        }
    }

    @Override
    public String realmGet$relType() {
        this.Q.f().k();
        return this.Q.g().J(this.P.n);
    }

    @Override
    public void realmSet$relType(String value) {
        if (!this.Q.i()) {
            this.Q.f().k();
            if (value == null) {
                this.Q.g().C(this.P.n);
            } else {
                this.Q.g().d(this.P.n, value);
            }
        } else if (this.Q.d()) {
            Row row = this.Q.g();
            if (value == null) {
                row.g().P(this.P.n, row.Q(), true);
            } else {
                row.g().Q(this.P.n, row.Q(), value, true);
            }
        }
    }

    @Override
    public long realmGet$relKey1() {
        this.Q.f().k();
        return this.Q.g().p(this.P.o);
    }

    @Override
    public void realmSet$relKey1(long value) {
        if (!this.Q.i()) {
            this.Q.f().k();
            this.Q.g().t(this.P.o, value);
        } else if (this.Q.d()) {
            Row row = this.Q.g();
            row.g().O(this.P.o, row.Q(), value, true);
        }
    }

    @Override
    public Long realmGet$relKey2() {
        this.Q.f().k();
        if (!this.Q.g().v(this.P.p)) {
            return this.Q.g().p(this.P.p);
        }
        return null;
    }

    @Override
    public void realmSet$relKey2(Long value) {
        if (!this.Q.i()) {
            this.Q.f().k();
            if (value == null) {
                this.Q.g().C(this.P.p);
            } else {
                this.Q.g().t(this.P.p, value);
            }
        } else if (this.Q.d()) {
            Row row = this.Q.g();
            if (value == null) {
                row.g().P(this.P.p, row.Q(), true);
            } else {
                row.g().O(this.P.p, row.Q(), value, true);
            }
        }
    }

    @Override
    public String realmGet$editedOn() {
        this.Q.f().k();
        return this.Q.g().J(this.P.q);
    }

    @Override
    public void realmSet$editedOn(String value) {
        if (!this.Q.i()) {
            this.Q.f().k();
            if (value == null) {
                this.Q.g().C(this.P.q);
            } else {
                this.Q.g().d(this.P.q, value);
            }
        } else if (this.Q.d()) {
            Row row = this.Q.g();
            if (value == null) {
                row.g().P(this.P.q, row.Q(), true);
            } else {
                row.g().Q(this.P.q, row.Q(), value, true);
            }
        }
    }

    @Override
    public long realmGet$id() {
        this.Q.f().k();
        return this.Q.g().p(this.P.e);
    }

    @Override
    public void realmSet$id(long value) {
        if (!this.Q.i()) {
            this.Q.f().k();
            throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
        }
    }

    /**
     * Builds a plain `CommentEntry` holding copies of all 13 values. `cache` records, per source
     * object, the copy and the depth it was made at, so a source reached twice yields one copy.
     */
    public static CommentEntry f(CommentEntry realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // Worked example: with `maxDepth` 0, a call at depth 0 copies and a call at depth 1
        // returns null. A null source also returns null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }

        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        CommentEntry unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new CommentEntry();
            // The copy is cached before its fields are filled. A later lookup of the same source
            // during this call then finds it instead of building a second one.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // A copy cached at the same or a lower depth is returned as is.
            if (currentDepth >= cachedObject.a) {
                return (CommentEntry) cachedObject.b;
            }
            // The same copy object is reused and refilled, and its recorded depth drops to the
            // shallower value. For example, depth 2 becomes 1, so a later visit at depth 1 returns
            // it without another refill.
            unmanagedObject = (CommentEntry) cachedObject.b;
            cachedObject.a = currentDepth;
        }
        Realm realm = (Realm) ((RealmObjectProxy) realmObject).b().f();
        // Every field is copied through the source's getters, so a bound source is read from its
        // row.
        unmanagedObject.realmSet$id(realmObject.realmGet$id());
        unmanagedObject.realmSet$targetId(realmObject.realmGet$targetId());
        unmanagedObject.realmSet$parentId(realmObject.realmGet$parentId());
        unmanagedObject.realmSet$parentFid(realmObject.realmGet$parentFid());
        unmanagedObject.realmSet$text(realmObject.realmGet$text());
        unmanagedObject.realmSet$createdBy(realmObject.realmGet$createdBy());
        unmanagedObject.realmSet$createdOn(realmObject.realmGet$createdOn());
        unmanagedObject.realmSet$_syncStatus(realmObject.realmGet$_syncStatus());
        unmanagedObject.realmSet$commentType(realmObject.realmGet$commentType());
        unmanagedObject.realmSet$relType(realmObject.realmGet$relType());
        unmanagedObject.realmSet$relKey1(realmObject.realmGet$relKey1());
        unmanagedObject.realmSet$relKey2(realmObject.realmGet$relKey2());
        unmanagedObject.realmSet$editedOn(realmObject.realmGet$editedOn());
        return unmanagedObject;
    }

    /**
     * Writes one object into the table through native calls and returns the key of its row. Unlike
     * `o`, a null field is skipped rather than written as null.
     */
    public static long l(Realm realm, CommentEntry object, Map<RealmModel, Long> cache) {
        // An unfrozen proxy whose realm has the same path as `realm` already has a row there. Its
        // key is returned and nothing is written.
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).b().f() != null && ((RealmObjectProxy) object).b().f().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).b().g().Q();
        }
        Table table = realm.x1(CommentEntry.class);
        long tableNativePtr = table.getNativePtr();
        CommentEntryColumnInfo columnInfo = (CommentEntryColumnInfo) realm.J().i(CommentEntry.class);
        long rowIndex = -1;
        Long primaryKeyValue = object.realmGet$id();
        if (primaryKeyValue != null) {
            // Searches the `id` column for the object's `id`. A result of -1 means no row holds it
            // yet.
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, columnInfo.e, object.realmGet$id());
        }
        if (rowIndex == -1) {
            // Without a match, a new row is created with the `id` already set. When a match
            // exists, `S` is called with that `id` instead of reusing the row.
            rowIndex = OsObject.createRowWithPrimaryKey(table, columnInfo.e, object.realmGet$id());
        } else {
            Table.S(primaryKeyValue);
        }
        // The row key is cached before the other columns are written, so later `n` calls skip this
        // object.
        cache.put(object, rowIndex);
        // The four non-nullable `long` columns are written unconditionally. The nullable ones that
        // follow are written only when a value is present.
        Table.nativeSetLong(tableNativePtr, columnInfo.f, rowIndex, object.realmGet$targetId(), false);
        Number parentIdValue = object.realmGet$parentId();
        if (parentIdValue != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.g, rowIndex, parentIdValue.longValue(), false);
        }
        Number parentFidValue = object.realmGet$parentFid();
        if (parentFidValue != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.h, rowIndex, parentFidValue.longValue(), false);
        }
        String textValue = object.realmGet$text();
        if (textValue != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.i, rowIndex, textValue, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.j, rowIndex, object.realmGet$createdBy(), false);
        String createdOnValue = object.realmGet$createdOn();
        if (createdOnValue != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.k, rowIndex, createdOnValue, false);
        }
        String _syncStatusValue = object.realmGet$_syncStatus();
        if (_syncStatusValue != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.l, rowIndex, _syncStatusValue, false);
        }
        String commentTypeValue = object.realmGet$commentType();
        if (commentTypeValue != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.m, rowIndex, commentTypeValue, false);
        }
        String relTypeValue = object.realmGet$relType();
        if (relTypeValue != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.n, rowIndex, relTypeValue, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.o, rowIndex, object.realmGet$relKey1(), false);
        Number relKey2Value = object.realmGet$relKey2();
        if (relKey2Value != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.p, rowIndex, relKey2Value.longValue(), false);
        }
        String editedOnValue = object.realmGet$editedOn();
        if (editedOnValue != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.q, rowIndex, editedOnValue, false);
        }
        return rowIndex;
    }

    /**
     * Bulk form of `l` over an iterator. Nothing is returned, but afterward `cache` maps each
     * object it handled to its row key.
     */
    public static void n(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.x1(CommentEntry.class);
        long tableNativePtr = table.getNativePtr();
        CommentEntryColumnInfo columnInfo = (CommentEntryColumnInfo) realm.J().i(CommentEntry.class);
        CommentEntry object = null;
        while (objects.hasNext()) {
            object = (CommentEntry) objects.next();
            // An object already in `cache`, from earlier in this loop or from an earlier call, is
            // skipped. An object repeated in the iterator is therefore written once.
            if(cache.containsKey(object)) {
                continue;
            }
            // A proxy already in this realm is recorded with its existing row key and not
            // rewritten.
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).b().f() != null && ((RealmObjectProxy)object).b().f().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy) object).b().g().Q());
                continue;
            }
            long rowIndex = -1;
            // From here each object gets the same search, create-or-`S` and field writes as in
            // `l`.
            Long primaryKeyValue = object.realmGet$id();
            if (primaryKeyValue != null) {
                rowIndex = Table.nativeFindFirstInt(tableNativePtr, columnInfo.e, object.realmGet$id());
            }
            if (rowIndex == -1) {
                rowIndex = OsObject.createRowWithPrimaryKey(table, columnInfo.e, object.realmGet$id());
            } else {
                Table.S(primaryKeyValue);
            }
            cache.put(object, rowIndex);
            Table.nativeSetLong(tableNativePtr, columnInfo.f, rowIndex, object.realmGet$targetId(), false);
            Number parentIdValue = object.realmGet$parentId();
            if (parentIdValue != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.g, rowIndex, parentIdValue.longValue(), false);
            }
            Number parentFidValue = object.realmGet$parentFid();
            if (parentFidValue != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.h, rowIndex, parentFidValue.longValue(), false);
            }
            String textValue = object.realmGet$text();
            if (textValue != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.i, rowIndex, textValue, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.j, rowIndex, object.realmGet$createdBy(), false);
            String createdOnValue = object.realmGet$createdOn();
            if (createdOnValue != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.k, rowIndex, createdOnValue, false);
            }
            String _syncStatusValue = object.realmGet$_syncStatus();
            if (_syncStatusValue != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.l, rowIndex, _syncStatusValue, false);
            }
            String commentTypeValue = object.realmGet$commentType();
            if (commentTypeValue != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.m, rowIndex, commentTypeValue, false);
            }
            String relTypeValue = object.realmGet$relType();
            if (relTypeValue != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.n, rowIndex, relTypeValue, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.o, rowIndex, object.realmGet$relKey1(), false);
            Number relKey2Value = object.realmGet$relKey2();
            if (relKey2Value != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.p, rowIndex, relKey2Value.longValue(), false);
            }
            String editedOnValue = object.realmGet$editedOn();
            if (editedOnValue != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.q, rowIndex, editedOnValue, false);
            }
        }
    }

    /**
     * Like `l`, but a row already holding the same `id` is reused and overwritten rather than
     * handed to `S`. It returns the row key in both cases.
     */
    public static long o(Realm realm, CommentEntry object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).b().f() != null && ((RealmObjectProxy) object).b().f().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).b().g().Q();
        }
        Table table = realm.x1(CommentEntry.class);
        long tableNativePtr = table.getNativePtr();
        CommentEntryColumnInfo columnInfo = (CommentEntryColumnInfo) realm.J().i(CommentEntry.class);
        long rowIndex = -1;
        Long primaryKeyObjectValue = object.realmGet$id();
        if (primaryKeyObjectValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, columnInfo.e, object.realmGet$id());
        }
        // Only when the search found no row is a new one created with the `id`. A found row keeps
        // its key, and every column below is rewritten.
        if (rowIndex == -1) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, columnInfo.e, primaryKeyObjectValue);
        }
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.f, rowIndex, object.realmGet$targetId(), false);
        Number parentIdValue = object.realmGet$parentId();
        if (parentIdValue != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.g, rowIndex, parentIdValue.longValue(), false);
        } else {
            // Writing null explicitly matters for a reused row. If null were skipped, as in `l`,
            // the row would keep its older value in this column.
            Table.nativeSetNull(tableNativePtr, columnInfo.g, rowIndex, false);
        }
        Number parentFidValue = object.realmGet$parentFid();
        if (parentFidValue != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.h, rowIndex, parentFidValue.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.h, rowIndex, false);
        }
        String textValue = object.realmGet$text();
        if (textValue != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.i, rowIndex, textValue, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.i, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.j, rowIndex, object.realmGet$createdBy(), false);
        String createdOnValue = object.realmGet$createdOn();
        if (createdOnValue != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.k, rowIndex, createdOnValue, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.k, rowIndex, false);
        }
        String _syncStatusValue = object.realmGet$_syncStatus();
        if (_syncStatusValue != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.l, rowIndex, _syncStatusValue, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.l, rowIndex, false);
        }
        String commentTypeValue = object.realmGet$commentType();
        if (commentTypeValue != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.m, rowIndex, commentTypeValue, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.m, rowIndex, false);
        }
        String relTypeValue = object.realmGet$relType();
        if (relTypeValue != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.n, rowIndex, relTypeValue, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.n, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.o, rowIndex, object.realmGet$relKey1(), false);
        Number relKey2Value = object.realmGet$relKey2();
        if (relKey2Value != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.p, rowIndex, relKey2Value.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.p, rowIndex, false);
        }
        String editedOnValue = object.realmGet$editedOn();
        if (editedOnValue != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.q, rowIndex, editedOnValue, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.q, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Bulk form of `o`. Each object is matched by `id`, and its row is created or fully
     * overwritten, null columns included.
     */
    public static void r(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.x1(CommentEntry.class);
        long tableNativePtr = table.getNativePtr();
        CommentEntryColumnInfo columnInfo = (CommentEntryColumnInfo) realm.J().i(CommentEntry.class);
        CommentEntry object = null;
        while (objects.hasNext()) {
            object = (CommentEntry) objects.next();
            // Objects already in `cache` are skipped, so a duplicate in the iterator is written
            // only once.
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).b().f() != null && ((RealmObjectProxy)object).b().f().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy) object).b().g().Q());
                continue;
            }
            long rowIndex = -1;
            Long primaryKeyObjectValue = object.realmGet$id();
            if (primaryKeyObjectValue != null) {
                rowIndex = Table.nativeFindFirstInt(tableNativePtr, columnInfo.e, object.realmGet$id());
            }
            if (rowIndex == -1) {
                // When no row holds this `id`, a row is created for it. Otherwise the found row is
                // overwritten below.
                rowIndex = OsObject.createRowWithPrimaryKey(table, columnInfo.e, primaryKeyObjectValue);
            }
            cache.put(object, rowIndex);
            Table.nativeSetLong(tableNativePtr, columnInfo.f, rowIndex, object.realmGet$targetId(), false);
            Number parentIdValue = object.realmGet$parentId();
            if (parentIdValue != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.g, rowIndex, parentIdValue.longValue(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.g, rowIndex, false);
            }
            Number parentFidValue = object.realmGet$parentFid();
            if (parentFidValue != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.h, rowIndex, parentFidValue.longValue(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.h, rowIndex, false);
            }
            String textValue = object.realmGet$text();
            if (textValue != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.i, rowIndex, textValue, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.i, rowIndex, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.j, rowIndex, object.realmGet$createdBy(), false);
            String createdOnValue = object.realmGet$createdOn();
            if (createdOnValue != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.k, rowIndex, createdOnValue, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.k, rowIndex, false);
            }
            String _syncStatusValue = object.realmGet$_syncStatus();
            if (_syncStatusValue != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.l, rowIndex, _syncStatusValue, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.l, rowIndex, false);
            }
            String commentTypeValue = object.realmGet$commentType();
            if (commentTypeValue != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.m, rowIndex, commentTypeValue, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.m, rowIndex, false);
            }
            String relTypeValue = object.realmGet$relType();
            if (relTypeValue != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.n, rowIndex, relTypeValue, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.n, rowIndex, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.o, rowIndex, object.realmGet$relKey1(), false);
            Number relKey2Value = object.realmGet$relKey2();
            if (relKey2Value != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.p, rowIndex, relKey2Value.longValue(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.p, rowIndex, false);
            }
            String editedOnValue = object.realmGet$editedOn();
            if (editedOnValue != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.q, rowIndex, editedOnValue, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.q, rowIndex, false);
            }
        }
    }

    /**
     * Creates a new row from `newObject` through an `OsObjectBuilder` and returns a proxy bound to
     * that row. If `cache` already has a proxy for `newObject`, that proxy is returned instead.
     */
    public static CommentEntry c(Realm realm, CommentEntryColumnInfo columnInfo, CommentEntry newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy realmObject = cache.get(newObject);
        if (realmObject != null) {
            return (CommentEntry) realmObject;
        }

        CommentEntry realmObjectSource = newObject;
        Table table = realm.x1(CommentEntry.class);
        // `flags` go to the builder unchanged. Its `W0` calls take the integer columns and its
        // `l1` calls take the text columns, each under the key from `columnInfo`.
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);

        // Add all non-"object reference" fields
        builder.W0(columnInfo.e, realmObjectSource.realmGet$id());
        // Nullable getters pass null straight to `W0` or `l1`. The non-nullable ones always pass a
        // number.
        builder.W0(columnInfo.f, realmObjectSource.realmGet$targetId());
        builder.W0(columnInfo.g, realmObjectSource.realmGet$parentId());
        builder.W0(columnInfo.h, realmObjectSource.realmGet$parentFid());
        builder.l1(columnInfo.i, realmObjectSource.realmGet$text());
        builder.W0(columnInfo.j, realmObjectSource.realmGet$createdBy());
        builder.l1(columnInfo.k, realmObjectSource.realmGet$createdOn());
        builder.l1(columnInfo.l, realmObjectSource.realmGet$_syncStatus());
        builder.l1(columnInfo.m, realmObjectSource.realmGet$commentType());
        builder.l1(columnInfo.n, realmObjectSource.realmGet$relType());
        builder.W0(columnInfo.o, realmObjectSource.realmGet$relKey1());
        builder.W0(columnInfo.p, realmObjectSource.realmGet$relKey2());
        builder.l1(columnInfo.q, realmObjectSource.realmGet$editedOn());

        // `n1` produces the row, and `t` wraps it in a proxy.
        de_velnenia_scaffolding_app_database_CommentEntryRealmProxy realmObjectCopy = t(realm, builder.n1());
        // Caching the proxy under the source object lets a repeat call, or a later `d`, return
        // this same proxy.
        cache.put(newObject, realmObjectCopy);
        return realmObjectCopy;
    }

    /**
     * Entry point for copying an object in. The `update` flag chooses between overwriting the row
     * that holds the same `id` (through `u`) and creating a new row (through `c`).
     */
    public static CommentEntry d(Realm realm, CommentEntryColumnInfo columnInfo, CommentEntry object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Only unfrozen proxies that already belong to some realm get these two checks; plain
        // objects go straight on.
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            BaseRealm otherRealm = ((RealmObjectProxy) object).b().f();
            if (otherRealm != null) {
                // A proxy whose realm has a different `b` value from `realm` is refused with an
                // `IllegalArgumentException`.
                if (otherRealm.b != realm.b) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // A proxy from a realm with the same path is returned as is, with no copy made.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        BaseRealm.RealmObjectContext objectContext = BaseRealm.L.get();
        // Checked after the proxy tests, so an object already copied earlier in the same operation
        // returns its first proxy.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (CommentEntry) cachedRealmObject;
        }

        CommentEntry realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.x1(CommentEntry.class);
            // `h` looks up the `id` in the key column. A result of -1 turns the update into a
            // plain create through `c`.
            long rowIndex = table.h(columnInfo.e, object.realmGet$id());
            if (rowIndex == -1) {
                canUpdate = false;
            } else {
                try {
                    // Loads the context with the found row, the column info and an empty list, so
                    // the proxy built next is bound to that row.
                    objectContext.g(realm, table.x(rowIndex), columnInfo, false, Collections.<String> emptyList());
                    realmObject = new de_velnenia_scaffolding_app_database_CommentEntryRealmProxy();
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    // Clearing the context in `finally` means it is reset even if building the
                    // proxy throws.
                    objectContext.a();
                }
            }
        }

        // With `canUpdate` still true, `realmObject` is the proxy bound above and `u` writes into
        // it. Otherwise `c` creates a fresh row.
        return (canUpdate) ? u(realm, columnInfo, realmObject, object, cache, flags) : c(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Wraps an existing row in a new proxy. The context is loaded with the row and this realm's
     * column info, the proxy is constructed, and then the context is cleared with `a`.
     */
    static de_velnenia_scaffolding_app_database_CommentEntryRealmProxy t(BaseRealm realm, Row row) {
        BaseRealm.RealmObjectContext objectContext = BaseRealm.L.get();
        objectContext.g(realm, row, realm.J().i(CommentEntry.class), false, Collections.<String> emptyList());
        de_velnenia_scaffolding_app_database_CommentEntryRealmProxy obj = new de_velnenia_scaffolding_app_database_CommentEntryRealmProxy();
        objectContext.a();
        return obj;
    }

    /**
     * Fills a builder with all 13 values from `newObject`, including null ones, and calls `o1` on
     * it. It then returns `realmObject`, the proxy `d` bound to the row with the matching `id`.
     */
    static CommentEntry u(Realm realm, CommentEntryColumnInfo columnInfo, CommentEntry realmObject, CommentEntry newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        Table table = realm.x1(CommentEntry.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);

        CommentEntry realmObjectCopy = newObject;

        // The `id` passed here is the same value `d` used to find the row.
        builder.W0(columnInfo.e, realmObjectCopy.realmGet$id());
        builder.W0(columnInfo.f, realmObjectCopy.realmGet$targetId());
        builder.W0(columnInfo.g, realmObjectCopy.realmGet$parentId());
        builder.W0(columnInfo.h, realmObjectCopy.realmGet$parentFid());
        builder.l1(columnInfo.i, realmObjectCopy.realmGet$text());
        builder.W0(columnInfo.j, realmObjectCopy.realmGet$createdBy());
        builder.l1(columnInfo.k, realmObjectCopy.realmGet$createdOn());
        builder.l1(columnInfo.l, realmObjectCopy.realmGet$_syncStatus());
        builder.l1(columnInfo.m, realmObjectCopy.realmGet$commentType());
        builder.l1(columnInfo.n, realmObjectCopy.realmGet$relType());
        builder.W0(columnInfo.o, realmObjectCopy.realmGet$relKey1());
        builder.W0(columnInfo.p, realmObjectCopy.realmGet$relKey2());
        builder.l1(columnInfo.q, realmObjectCopy.realmGet$editedOn());
        builder.o1();
        // No new proxy is created here, so the caller gets back the one `d` already cached.
        return realmObject;
    }

    /**
     * Builds fresh column keys for this class from the given schema. See `CommentEntryColumnInfo`
     * for the lookup.
     */
    public static CommentEntryColumnInfo e(OsSchemaInfo schemaInfo) {
        return new CommentEntryColumnInfo(schemaInfo);
    }

    /**
     * Returns the shared schema built by `g`, the same instance on every call.
     */
    public static OsObjectSchemaInfo j() {
        return R;
    }

    /**
     * Declares no members.
     */
    public static final class ClassNameHelper {}
}
