/*
 * Backs a TaxEntry model object with a table row: the getters and setters read and write five
 * columns (key, description, percentage, foreignKey, preTax) through column keys held in a
 * TaxEntryColumnInfo, while the realm and row live in a ProxyState. A proxy takes that state in
 * a() from the object context returned by BaseRealm.L.get(), which t() and d() fill with realm,
 * row and column info just before constructing a proxy. The static methods move data between plain
 * TaxEntry objects and the table: c() and d() copy through an OsObjectBuilder, l/n and o/r write
 * columns directly by row index, u() overwrites a matched row, and f() makes a detached copy. Each
 * of them takes a caller-supplied identity map, so an object met twice maps to one row or one
 * copy.
 */
package io.realm;

import de.velnenia.scaffolding.app.database.invoices.TaxEntry;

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
public class de_velnenia_scaffolding_app_database_invoices_TaxEntryRealmProxy extends TaxEntry
    implements RealmObjectProxy {

  /**
   * Holds the column key of each TaxEntry column, looked up by column name in the schema's
   * TaxEntry entry: e is key, f description, g percentage, h foreignKey and i preTax.
   */
  static final class TaxEntryColumnInfo extends ColumnInfo {
    long e;
    long f;
    long g;
    long h;
    long i;

    TaxEntryColumnInfo(OsSchemaInfo schemaInfo) {
      // The 5 passed to the superclass matches the five columns looked up below.
      super(5);
      OsObjectSchemaInfo objectSchemaInfo = schemaInfo.b("TaxEntry");
      this.e = b("key", "key", objectSchemaInfo);
      this.f = b("description", "description", objectSchemaInfo);
      this.g = b("percentage", "percentage", objectSchemaInfo);
      this.h = b("foreignKey", "foreignKey", objectSchemaInfo);
      this.i = b("preTax", "preTax", objectSchemaInfo);
    }

    // Copies the column keys from one column info into another.
    @Override
    protected final void c(ColumnInfo rawSrc, ColumnInfo rawDst) {
      // Both arguments must be TaxEntryColumnInfo instances or the casts throw ClassCastException;
      // all five keys are copied, so dst ends up addressing the same columns as src.
      final TaxEntryColumnInfo src = (TaxEntryColumnInfo) rawSrc;
      final TaxEntryColumnInfo dst = (TaxEntryColumnInfo) rawDst;
      dst.e = src.e;
      dst.f = src.f;
      dst.g = src.g;
      dst.h = src.h;
      dst.i = src.i;
    }
  }

  /**
   * Built once when the class is initialised, by g(), and handed out unchanged by j().
   */
  private static final io.realm.internal.OsObjectSchemaInfo I = g();

  /**
   * G and H stay null until a() runs, and the getters and setters dereference them, so none of
   * those may be called before a().
   */
  private TaxEntryColumnInfo G;
  private ProxyState<TaxEntry> H;

  /**
   * H must already be non-null when this body runs, so a() has to have bound the proxy first;
   * otherwise H.p() throws NullPointerException.
   */
  de_velnenia_scaffolding_app_database_invoices_TaxEntryRealmProxy() {
    H.p();
  }

  // Binds this proxy to the realm, row and column info of the current object context.
  @Override
  public void a() {
    // Returns early once bound, so a second call keeps the first realm and row instead of taking
    // whatever the context holds now.
    if (H != null) {
      return;
    }
    // Reads the context that t() and d() fill through g(...) right before constructing a proxy;
    // the cast requires the stored column info to be a TaxEntryColumnInfo.
    final BaseRealm.RealmObjectContext context = BaseRealm.L.get();
    G = (TaxEntryColumnInfo) context.c();
    H = new ProxyState<TaxEntry>(this);
    H.r(context.e());
    H.s(context.f());
    H.o(context.b());
    H.q(context.d());
  }

  /**
   * Each getter calls H.f().k() on the owning BaseRealm before reading, then reads its column on
   * the current row through the key held in G.
   */
  @Override
  public java.lang.String realmGet$description() {
    H.f().k();
    return H.g().J(G.f);
  }

  @Override
  public void realmSet$description(java.lang.String value) {
    // Two write paths: when H.i() is true the value goes through the row's table at index row.Q()
    // and is dropped silently if H.d() is false; otherwise H.f().k() runs first and the value is
    // set on the row itself. Null and non-null strings take separate calls on both paths.
    if (H.i()) {
      if (!H.d()) {
        return;
      }
      io.realm.internal.Row row = H.g();
      if (value == null) {
        row.g().P(G.f, row.Q(), true);
      } else {
        row.g().Q(G.f, row.Q(), value, true);
      }
    } else {
      H.f().k();
      if (value == null) {
        H.g().C(G.f);
      } else {
        H.g().d(G.f, value);
      }
    }
  }

  @Override
  public double realmGet$percentage() {
    H.f().k();
    return H.g().F(G.g);
  }

  @Override
  public void realmSet$percentage(double value) {
    // Same two paths as realmSet$description; a primitive double has no null case.
    if (H.i()) {
      if (!H.d()) {
        return;
      }
      io.realm.internal.Row row = H.g();
      row.g().L(G.g, row.Q(), value, true);
    } else {
      H.f().k();
      H.g().N(G.g, value);
    }
  }

  @Override
  public java.lang.String realmGet$foreignKey() {
    H.f().k();
    return H.g().J(G.h);
  }

  @Override
  public void realmSet$foreignKey(java.lang.String value) {
    // Mirrors realmSet$description, writing column h instead of f.
    if (H.i()) {
      if (!H.d()) {
        return;
      }
      io.realm.internal.Row row = H.g();
      if (value == null) {
        row.g().P(G.h, row.Q(), true);
      } else {
        row.g().Q(G.h, row.Q(), value, true);
      }
    } else {
      H.f().k();
      if (value == null) {
        H.g().C(G.h);
      } else {
        H.g().d(G.h, value);
      }
    }
  }

  @Override
  public boolean realmGet$preTax() {
    H.f().k();
    return H.g().n(G.i);
  }

  @Override
  public void realmSet$preTax(boolean value) {
    // Same two paths as the other setters, with no null case for a primitive boolean.
    if (H.i()) {
      if (!H.d()) {
        return;
      }
      io.realm.internal.Row row = H.g();
      row.g().K(G.i, row.Q(), value, true);
    } else {
      H.f().k();
      H.g().h(G.i, value);
    }
  }

  @Override
  public long realmGet$key() {
    H.f().k();
    return H.g().p(G.e);
  }

  @Override
  public void realmSet$key(long value) {
    // key cannot change on a bound proxy: on the H.i() path the value is ignored, otherwise a
    // RealmException is thrown even when the new value equals the old one.
    if (H.i()) {
      // Primary Key
      return;
    } else {
      H.f().k();
      throw new RealmException("Primary key field 'key' cannot be changed after object was created.");
    }
  }

  @Override
  public ProxyState<?> b() {
    return H;
  }

  // Returns the expected schema of the TaxEntry table.
  public static OsObjectSchemaInfo j() {
    return I;
  }

  public static final class ClassNameHelper {
  }

  // Builds the expected schema of the TaxEntry table.
  private static OsObjectSchemaInfo g() {
    // The 5 is the property count and matches the five c(...) calls; only key has the first flag
    // set, and the third flag is true for the three primitive columns and false for the two String
    // columns, whose setters accept null.
    OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("", "TaxEntry", false, 5, 0);
    builder.c("", "key", RealmFieldType.INTEGER, true, false, true);
    builder.c("", "description", RealmFieldType.STRING, false, false, false);
    builder.c("", "percentage", RealmFieldType.DOUBLE, false, false, true);
    builder.c("", "foreignKey", RealmFieldType.STRING, false, false, false);
    builder.c("", "preTax", RealmFieldType.BOOLEAN, false, false, true);
    return builder.e();
  }

  // Creates the column info for the TaxEntry table.
  public static TaxEntryColumnInfo e(OsSchemaInfo schemaInfo) {
    return new TaxEntryColumnInfo(schemaInfo);
  }

  // Copies an unmanaged object into the realm as a new row.
  public static TaxEntry c(Realm realm, TaxEntryColumnInfo columnInfo, TaxEntry object, boolean update,
                           Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
    // Returns the copy made earlier in the same operation, so an object referenced twice becomes
    // one row rather than two.
    RealmObjectProxy cachedRealmObject = cache.get(object);
    if (cachedRealmObject != null) {
      return (TaxEntry) cachedRealmObject;
    }
    Table table = realm.x1(TaxEntry.class);
    OsObjectBuilder builder = new OsObjectBuilder(table, flags);
    // All five values, key included, go into the builder before the row exists; t() then binds a
    // new proxy to the Row that builder.n1() returns.
    builder.W0(columnInfo.e, object.realmGet$key());
    builder.l1(columnInfo.f, object.realmGet$description());
    builder.E0(columnInfo.g, object.realmGet$percentage());
    builder.l1(columnInfo.h, object.realmGet$foreignKey());
    builder.C0(columnInfo.i, object.realmGet$preTax());
    de_velnenia_scaffolding_app_database_invoices_TaxEntryRealmProxy managedCopy = t(realm, builder.n1());
    // Caching after creation lets later lookups in the same operation get this managed copy.
    cache.put(object, managedCopy);
    return managedCopy;
  }

  // Returns the object if this realm already manages it, otherwise copies it in,
  // updating the row with the same key when requested and present.
  public static TaxEntry d(Realm realm, TaxEntryColumnInfo columnInfo, TaxEntry object, boolean update,
                           Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
    // An unfrozen object that already belongs to a realm is refused when the two realms' b values
    // differ, or returned as is when both realms share a path; frozen objects and those from
    // another path fall through and are copied.
    if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
      RealmObjectProxy objectProxy = (RealmObjectProxy) object;
      if (objectProxy.b().f() != null) {
        final BaseRealm otherRealm = objectProxy.b().f();
        if (otherRealm.b != realm.b) {
          throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        if (otherRealm.getPath().equals(realm.getPath())) {
          return object;
        }
      }
    }
    final BaseRealm.RealmObjectContext objectContext = BaseRealm.L.get();
    RealmObjectProxy cachedRealmObject = cache.get(object);
    if (cachedRealmObject != null) {
      return (TaxEntry) cachedRealmObject;
    }
    de_velnenia_scaffolding_app_database_invoices_TaxEntryRealmProxy realmObject = null;
    boolean canUpdate;
    // Only with update set is the table searched for a row whose key equals the object's key; e.g.
    // key 7 with an existing row 7 binds a proxy to that row and overwrites it through u(), while
    // no match, or update false, creates a new row through c().
    if (update) {
      Table table = realm.x1(TaxEntry.class);
      long rowIndex = table.h(columnInfo.e, object.realmGet$key());
      if (rowIndex == -1L) {
        canUpdate = false;
      } else {
        try {
          // The context is filled before the proxy is constructed because a() reads realm, row and
          // column info from it; the finally block calls objectContext.a() whether or not
          // construction succeeds.
          objectContext.g(realm, table.x(rowIndex), columnInfo, false, Collections.emptyList());
          realmObject = new de_velnenia_scaffolding_app_database_invoices_TaxEntryRealmProxy();
          // Cached before u() writes, so the same object met again during this copy resolves to
          // this proxy.
          cache.put(object, realmObject);
        } finally {
          objectContext.a();
        }
        canUpdate = update;
      }
    } else {
      canUpdate = update;
    }
    return canUpdate
        ? u(realm, columnInfo, realmObject, object, cache, flags)
        : c(realm, columnInfo, object, update, cache, flags);
  }

  // Inserts a single object; throws if a row with the same key already exists.
  public static long l(Realm realm, TaxEntry object, Map<RealmModel, Long> cache) {
    // An object already managed by a realm at the same path is not written again; its current row
    // index is returned instead.
    if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).b().f() != null && ((RealmObjectProxy) object).b().f().getPath().equals(realm.getPath())) {
      return ((RealmObjectProxy) object).b().g().Q();
    }
    // Writes go straight to the native table by pointer and column key, without the builder used
    // by c().
    Table originTable = realm.x1(TaxEntry.class);
    long tableNativePtr = originTable.getNativePtr();
    TaxEntryColumnInfo columnInfo = (TaxEntryColumnInfo) realm.J().i(TaxEntry.class);
    long pkColumnIndex = columnInfo.e;
    long rowIndex = -1L;
    Long primaryKeyValue;
    primaryKeyValue = object.realmGet$key();
    if (primaryKeyValue != null) {
      rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, object.realmGet$key());
    }
    if (rowIndex == -1L) {
      rowIndex = OsObject.createRowWithPrimaryKey(originTable, pkColumnIndex, object.realmGet$key());
    } else {
      Table.S(primaryKeyValue);
    }
    // Recorded before the columns are written, so the caller's map links the object to its row
    // index.
    cache.put(object, rowIndex);

    // Null strings are skipped rather than written, leaving that column's current value in place.
    String realmGet$description = object.realmGet$description();
    if (realmGet$description != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.f, rowIndex, realmGet$description, false);
    }
    Table.nativeSetDouble(tableNativePtr, columnInfo.g, rowIndex, object.realmGet$percentage(), false);
    String realmGet$foreignKey = object.realmGet$foreignKey();
    if (realmGet$foreignKey != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.h, rowIndex, realmGet$foreignKey, false);
    }
    Table.nativeSetBoolean(tableNativePtr, columnInfo.i, rowIndex, object.realmGet$preTax(), false);
    return rowIndex;
  }

  // Inserts several objects; throws if a row with the same key already exists.
  public static void n(Realm realm, Iterator<? extends RealmModel> objects,
                       Map<RealmModel, Long> cache) {
    // Same steps as l() per object, but the table pointer and column info are fetched once for the
    // whole iterator, and objects already in cache are skipped, so a duplicate in the input is
    // written once.
    Table originTable = realm.x1(TaxEntry.class);
    long tableNativePtr = originTable.getNativePtr();
    TaxEntryColumnInfo columnInfo = (TaxEntryColumnInfo) realm.J().i(TaxEntry.class);
    long pkColumnIndex = columnInfo.e;
    TaxEntry object = null;
    while (objects.hasNext()) {
      object = (TaxEntry) objects.next();
      if (cache.containsKey(object)) {
        continue;
      }
      // Managed objects from the same path are only recorded with their existing row index.
      if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).b().f() != null && ((RealmObjectProxy) object).b().f().getPath().equals(realm.getPath())) {
        cache.put(object, ((RealmObjectProxy) object).b().g().Q());
        continue;
      }
      long rowIndex = -1L;
      Long primaryKeyValue;
      primaryKeyValue = object.realmGet$key();
      if (primaryKeyValue != null) {
        rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, object.realmGet$key());
      }
      if (rowIndex == -1L) {
        rowIndex = OsObject.createRowWithPrimaryKey(originTable, pkColumnIndex, object.realmGet$key());
      } else {
        Table.S(primaryKeyValue);
      }
      cache.put(object, rowIndex);
      String realmGet$description = object.realmGet$description();
      if (realmGet$description != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.f, rowIndex, realmGet$description, false);
      }
      Table.nativeSetDouble(tableNativePtr, columnInfo.g, rowIndex, object.realmGet$percentage(), false);
      String realmGet$foreignKey = object.realmGet$foreignKey();
      if (realmGet$foreignKey != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.h, rowIndex, realmGet$foreignKey, false);
      }
      Table.nativeSetBoolean(tableNativePtr, columnInfo.i, rowIndex, object.realmGet$preTax(), false);
    }
  }

  // Inserts a single object or overwrites the row with the same key.
  public static long o(Realm realm, TaxEntry object, Map<RealmModel, Long> cache) {
    if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).b().f() != null && ((RealmObjectProxy) object).b().f().getPath().equals(realm.getPath())) {
      return ((RealmObjectProxy) object).b().g().Q();
    }
    Table originTable = realm.x1(TaxEntry.class);
    long tableNativePtr = originTable.getNativePtr();
    TaxEntryColumnInfo columnInfo = (TaxEntryColumnInfo) realm.J().i(TaxEntry.class);
    long pkColumnIndex = columnInfo.e;
    long rowIndex = -1L;
    Long primaryKeyValue;
    primaryKeyValue = object.realmGet$key();
    if (primaryKeyValue != null) {
      rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, object.realmGet$key());
    }
    // Unlike l(), an existing row with the same key is reused and overwritten instead of going to
    // Table.S.
    if (rowIndex == -1L) {
      rowIndex = OsObject.createRowWithPrimaryKey(originTable, pkColumnIndex, Long.valueOf(object.realmGet$key()));
    }
    cache.put(object, rowIndex);

    // Null strings are written as null here, so overwriting a row that held a description clears
    // it, whereas l() leaves such a column untouched.
    String realmGet$description = object.realmGet$description();
    if (realmGet$description != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.f, rowIndex, realmGet$description, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.f, rowIndex, false);
    }
    Table.nativeSetDouble(tableNativePtr, columnInfo.g, rowIndex, object.realmGet$percentage(), false);
    String realmGet$foreignKey = object.realmGet$foreignKey();
    if (realmGet$foreignKey != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.h, rowIndex, realmGet$foreignKey, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.h, rowIndex, false);
    }
    Table.nativeSetBoolean(tableNativePtr, columnInfo.i, rowIndex, object.realmGet$preTax(), false);
    return rowIndex;
  }

  // Inserts several objects or overwrites the rows with the same keys.
  public static void r(Realm realm, Iterator<? extends RealmModel> objects,
                       Map<RealmModel, Long> cache) {
    // Bulk form of o(): the same per-object writes, with cache hits skipped and managed objects
    // from the same path only recorded.
    Table originTable = realm.x1(TaxEntry.class);
    long tableNativePtr = originTable.getNativePtr();
    TaxEntryColumnInfo columnInfo = (TaxEntryColumnInfo) realm.J().i(TaxEntry.class);
    long pkColumnIndex = columnInfo.e;
    TaxEntry object = null;
    while (objects.hasNext()) {
      object = (TaxEntry) objects.next();
      if (cache.containsKey(object)) {
        continue;
      }
      if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).b().f() != null && ((RealmObjectProxy) object).b().f().getPath().equals(realm.getPath())) {
        cache.put(object, ((RealmObjectProxy) object).b().g().Q());
        continue;
      }
      long rowIndex = -1L;
      Long primaryKeyValue;
      primaryKeyValue = object.realmGet$key();
      if (primaryKeyValue != null) {
        rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, object.realmGet$key());
      }
      if (rowIndex == -1L) {
        rowIndex = OsObject.createRowWithPrimaryKey(originTable, pkColumnIndex, object.realmGet$key());
      }
      cache.put(object, rowIndex);
      String realmGet$description = object.realmGet$description();
      if (realmGet$description != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.f, rowIndex, realmGet$description, false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.f, rowIndex, false);
      }
      Table.nativeSetDouble(tableNativePtr, columnInfo.g, rowIndex, object.realmGet$percentage(), false);
      String realmGet$foreignKey = object.realmGet$foreignKey();
      if (realmGet$foreignKey != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.h, rowIndex, realmGet$foreignKey, false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.h, rowIndex, false);
      }
      Table.nativeSetBoolean(tableNativePtr, columnInfo.i, rowIndex, object.realmGet$preTax(), false);
    }
  }

  // Creates an unmanaged copy of a managed object, up to the given depth.
  public static TaxEntry f(TaxEntry realmObject, int currentDepth,
                           int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
    // Depth guard: with maxDepth 2 a call at depth 3 returns null; a null input also yields null.
    if (currentDepth > maxDepth || realmObject == null) {
      return null;
    }
    CacheData<RealmModel> cachedObject = cache.get(realmObject);
    TaxEntry unmanagedObject;
    // Cache entries remember the shallowest depth at which each object was copied.
    if (cachedObject == null) {
      unmanagedObject = new TaxEntry();
      cache.put(realmObject, new CacheData<RealmModel>(currentDepth, unmanagedObject));
    } else {
      // Cached at depth 1 and now met at 2, the existing copy is returned untouched; cached at 2
      // and now met at 1, the same copy is refilled and its stored depth lowered to 1.
      if (currentDepth >= cachedObject.a) {
        return (TaxEntry) cachedObject.b;
      } else {
        unmanagedObject = (TaxEntry) cachedObject.b;
        cachedObject.a = currentDepth;
      }
    }
    final Realm realm = (Realm) ((RealmObjectProxy) realmObject).b().f();
    // Values are read through this object's getters and written with the plain copy's setters.
    unmanagedObject.realmSet$key(realmObject.realmGet$key());
    unmanagedObject.realmSet$description(realmObject.realmGet$description());
    unmanagedObject.realmSet$percentage(realmObject.realmGet$percentage());
    unmanagedObject.realmSet$foreignKey(realmObject.realmGet$foreignKey());
    unmanagedObject.realmSet$preTax(realmObject.realmGet$preTax());
    return unmanagedObject;
  }

  // Creates a proxy bound to the given row.
  static de_velnenia_scaffolding_app_database_invoices_TaxEntryRealmProxy t(BaseRealm realm, Row row) {
    // Fills the context before constructing, so a() picks up this row and the TaxEntry column info
    // from the realm's schema; objectContext.a() is called once the proxy exists.
    final BaseRealm.RealmObjectContext objectContext = BaseRealm.L.get();
    objectContext.g(realm, row, realm.J().i(TaxEntry.class), false, Collections.emptyList());
    de_velnenia_scaffolding_app_database_invoices_TaxEntryRealmProxy obj = new de_velnenia_scaffolding_app_database_invoices_TaxEntryRealmProxy();
    objectContext.a();
    return obj;
  }

  // Writes the values of newEntry into the existing row of realmObject.
  static TaxEntry u(Realm realm, TaxEntryColumnInfo columnInfo,
                    TaxEntry realmObject, TaxEntry newEntry, Map<RealmModel, RealmObjectProxy> cache,
                    Set<ImportFlag> flags) {
    Table table = realm.x1(TaxEntry.class);
    OsObjectBuilder builder = new OsObjectBuilder(table, flags);
    // Every column, key included, is taken from newEntry and builder.o1() applies them; the proxy
    // bound in d() is returned, so the caller gets the managed object rather than newEntry.
    builder.W0(columnInfo.e, newEntry.realmGet$key());
    builder.l1(columnInfo.f, newEntry.realmGet$description());
    builder.E0(columnInfo.g, newEntry.realmGet$percentage());
    builder.l1(columnInfo.h, newEntry.realmGet$foreignKey());
    builder.C0(columnInfo.i, newEntry.realmGet$preTax());
    builder.o1();
    return realmObject;
  }

  @Override
  public String toString() {
    // Objects failing RealmObject.isValid print only "Invalid object"; otherwise e.g. TaxEntry =
    // proxy[{key:7},{description:null},{percentage:19.0},{foreignKey:null},{preTax:true}].
    if (!RealmObject.isValid(this)) {
      return "Invalid object";
    }
    StringBuilder stringBuilder = new StringBuilder("TaxEntry = proxy[");
    stringBuilder.append("{key:");
    stringBuilder.append(realmGet$key());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{description:");
    stringBuilder.append(realmGet$description() != null ? realmGet$description() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{percentage:");
    stringBuilder.append(realmGet$percentage());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{foreignKey:");
    stringBuilder.append(realmGet$foreignKey() != null ? realmGet$foreignKey() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{preTax:");
    stringBuilder.append(realmGet$preTax());
    stringBuilder.append("}");
    stringBuilder.append("]");
    return stringBuilder.toString();
  }

  @Override
  public int hashCode() {
    // Hashes the realm path, table name and row index, values equals also compares, so equal
    // proxies hash alike; 17 and 31 are the common seed and multiplier.
    String realmName = H.f().getPath();
    String tableName = H.g().g().u();
    long rowIndex = H.g().Q();

    int result = 17;
    result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
    result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
    // Folds the 64-bit row index into an int: for row index 5 the high half is zero and the term
    // is 5.
    result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
    return result;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    de_velnenia_scaffolding_app_database_invoices_TaxEntryRealmProxy aTaxEntry = (de_velnenia_scaffolding_app_database_invoices_TaxEntryRealmProxy)o;

    // Equal only if the realms share path, c0() and version ID and both proxies point at the same
    // table name and row index; column values are never compared.
    BaseRealm realm = H.f();
    BaseRealm otherRealm = aTaxEntry.H.f();
    String path = realm.getPath();
    String otherPath = otherRealm.getPath();
    if (path != null ? !path.equals(otherPath) : otherPath != null) return false;
    if (realm.c0() != otherRealm.c0()) return false;
    // Comparing version IDs makes proxies of the same row read at different realm versions
    // unequal.
    if (!realm.F.getVersionID().equals(otherRealm.F.getVersionID())) return false;

    String tableName = H.g().g().u();
    String otherTableName = aTaxEntry.H.g().g().u();
    if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

    if (H.g().Q() != aTaxEntry.H.g().Q()) return false;

    return true;
  }
}
