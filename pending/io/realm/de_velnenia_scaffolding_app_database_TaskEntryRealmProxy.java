/*
 * Maps TaskEntry objects onto rows of the TaskEntry table, whose six columns are declared in
 * buildSchemaInfo, with name serving as the primary key. The static methods take in objects from
 * outside. copy and copyOrUpdate build a row through OsObjectBuilder and return a proxy bound to
 * it. insert, insertOrUpdate and their All forms write straight into the native table and record
 * row indexes. createDetachedCopy goes the other way, into a plain TaskEntry. Each proxy holds a
 * TaskEntryColumnInfo and a ProxyState, which a() takes from the context object that
 * BaseRealm.L.get() returns, so that context is handed the row through objectContext.g(...) before
 * the proxy is constructed. The cache maps passed into the static methods record what each source
 * object became, so copy and the All loops reuse or skip objects already handled.
 */
package io.realm;

import de.velnenia.scaffolding.app.database.TaskEntry;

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

public class de_velnenia_scaffolding_app_database_TaskEntryRealmProxy extends TaskEntry
    implements RealmObjectProxy {

  /**
   * Holds one value per TaskEntry field, each taken from b(...) against the TaskEntry entry of the
   * schema. The six fields match the count passed to super and the six properties declared in
   * buildSchemaInfo. Every row read and write in the accessors passes one of them as its column
   * argument.
   */
  static final class TaskEntryColumnInfo extends ColumnInfo {
    long nameIndex;
    long titleIndex;
    long descIndex;
    long wageTypeIndex;
    long sortValueIndex;
    long parentTaskIdIndex;

    TaskEntryColumnInfo(OsSchemaInfo schemaInfo) {
      super(6);
      // Looks up the schema entry by the same literal class name that buildSchemaInfo gives its
      // builder.
      OsObjectSchemaInfo objectSchemaInfo = schemaInfo.b("TaskEntry");
      this.nameIndex = this.b("name", "name", objectSchemaInfo);
      this.titleIndex = this.b("title", "title", objectSchemaInfo);
      this.descIndex = this.b("desc", "desc", objectSchemaInfo);
      this.wageTypeIndex = this.b("wageType", "wageType", objectSchemaInfo);
      this.sortValueIndex = this.b("sortValue", "sortValue", objectSchemaInfo);
      this.parentTaskIdIndex = this.b("parentTaskId", "parentTaskId", objectSchemaInfo);
    }

    @Override
    protected final void c(ColumnInfo src, ColumnInfo dst) {
      final TaskEntryColumnInfo srcInfo = (TaskEntryColumnInfo) src;
      final TaskEntryColumnInfo dstInfo = (TaskEntryColumnInfo) dst;
      dstInfo.nameIndex = srcInfo.nameIndex;
      dstInfo.titleIndex = srcInfo.titleIndex;
      dstInfo.descIndex = srcInfo.descIndex;
      dstInfo.wageTypeIndex = srcInfo.wageTypeIndex;
      dstInfo.sortValueIndex = srcInfo.sortValueIndex;
      dstInfo.parentTaskIdIndex = srcInfo.parentTaskIdIndex;
    }
  }

  /**
   * Built once when the class loads and returned as is by getExpectedObjectSchemaInfo, so every
   * caller shares this one instance.
   */
  private static final OsObjectSchemaInfo schemaInfo = buildSchemaInfo();

  /**
   * Both fields stay null until a() assigns them from the context object, and b() returns
   * proxyState as it stands, null before then.
   */
  private TaskEntryColumnInfo columnInfo;
  private ProxyState<TaskEntry> proxyState;

  de_velnenia_scaffolding_app_database_TaskEntryRealmProxy(
      ) {
    // proxyState has no initializer and is assigned only in a(), so a() must already have run on
    // this instance when this body executes; otherwise p() is called on null and throws
    // NullPointerException.
    proxyState.p();
  }

  @SuppressWarnings("cast")
  public static TaskEntry copy(
      Realm realm, TaskEntryColumnInfo columnInfo, TaskEntry object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
    RealmObjectProxy cachedRealmObject = cache.get(object);
    if (cachedRealmObject != null) {
      return (TaskEntry) cachedRealmObject;
    }

    Table table = realm.x1(TaskEntry.class);
    OsObjectBuilder builder = new OsObjectBuilder(table, flags);

    // Add all non-"object reference" fields
    builder.l1(columnInfo.nameIndex, object.realmGet$name());
    builder.l1(columnInfo.titleIndex, object.realmGet$title());
    builder.l1(columnInfo.descIndex, object.realmGet$desc());
    builder.l1(columnInfo.wageTypeIndex, object.realmGet$wageType());
    // sortValue is an int and goes through U0, while the five String fields all go through l1.
    builder.U0(columnInfo.sortValueIndex, object.realmGet$sortValue());
    builder.l1(columnInfo.parentTaskIdIndex, object.realmGet$parentTaskId());

    // Create the underlying object and cache it
    de_velnenia_scaffolding_app_database_TaskEntryRealmProxy realmObjectCopy = createProxy(realm, builder.n1());
    cache.put(object, realmObjectCopy);

    return realmObjectCopy;
  }

  @SuppressWarnings("cast")
  public static TaskEntry copyOrUpdate(Realm realm, TaskEntryColumnInfo columnInfo, TaskEntry object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
    if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
      RealmObjectProxy proxy = (RealmObjectProxy) object;
      if (proxy.b().f() != null) {
        BaseRealm realm1 = proxy.b().f();
        // A realm1 whose b field differs from realm.b is rejected with IllegalArgumentException.
        // This check runs before the path check, so such an object is never returned or copied.
        if (realm1.b != realm.b) {
          throw new IllegalArgumentException("Objects which belong to Realm instances in other" +
                  " threads cannot be copied into this Realm instance.");
        }
        // The object's realm has this path, so the object is returned as is and nothing is
        // written.
        if (realm1.getPath().equals(realm.getPath())) {
          return object;
        }
      }
    }
    BaseRealm.RealmObjectContext objectContext = BaseRealm.L.get();
    RealmObjectProxy cachedRealmObject = cache.get(object);
    if (cachedRealmObject != null) {
      return (TaskEntry) cachedRealmObject;
    }

    de_velnenia_scaffolding_app_database_TaskEntryRealmProxy realmObject = null;
    boolean canUpdate = update;
    if (canUpdate) {
      Table table = realm.x1(TaskEntry.class);
      // name is the key column for the lookup: a null name is searched with table.i and a non-null
      // one with table.j. A result of -1 means no row was found.
      long pkColumnIndex = columnInfo.nameIndex;
      String value = object.realmGet$name();
      long rowIndex;
      if (value == null) {
        rowIndex = table.i(pkColumnIndex);
      } else {
        rowIndex = table.j(pkColumnIndex, value);
      }
      if (rowIndex != -1L) {
        try {
          // g(...) receives the found row before the constructor runs, because a() reads the
          // column info and proxy state from this same context. The finally makes
          // objectContext.a() run even if construction throws.
          objectContext.g(realm, table.x(rowIndex), columnInfo, false, Collections.<String> emptyList());
          realmObject = new de_velnenia_scaffolding_app_database_TaskEntryRealmProxy();
          cache.put(object, realmObject);
        } finally {
          objectContext.a();
        }
      } else {
        // No matching row, so canUpdate is cleared and the return below takes the copy path, which
        // creates a fresh row.
        canUpdate = false;
      }
    }

    return (canUpdate) ? updateRow(realm, columnInfo, realmObject, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
  }

  /**
   * Builds an unmanaged TaskEntry holding the six values read through realmObject's getters.
   * Returns null when realmObject is null or when currentDepth exceeds maxDepth. For example, with
   * maxDepth 0 the object is copied at depth 0 but null is returned at depth 1.
   */
  public static TaskEntry createDetachedCopy(TaskEntry realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
    if (currentDepth > maxDepth || realmObject == null) {
      return null;
    }
    CacheData<RealmModel> cachedObject = cache.get(realmObject);
    TaskEntry unmanagedObject;
    if (cachedObject == null) {
      unmanagedObject = new TaskEntry();
      cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
    } else {
      // Reuse cached object or recreate it because it was encountered at a lower depth.
      if (currentDepth >= cachedObject.a) {
        return (TaskEntry) cachedObject.b;
      } else {
        unmanagedObject = (TaskEntry) cachedObject.b;
        cachedObject.a = currentDepth;
      }
    }
    Realm realm = (Realm) ((RealmObjectProxy) realmObject).b().f();

    // Deep copy of name
    unmanagedObject.realmSet$name(realmObject.realmGet$name());

    // Deep copy of title
    unmanagedObject.realmSet$title(realmObject.realmGet$title());

    // Deep copy of desc
    unmanagedObject.realmSet$desc(realmObject.realmGet$desc());

    // Deep copy of wageType
    unmanagedObject.realmSet$wageType(realmObject.realmGet$wageType());

    // Deep copy of sortValue
    unmanagedObject.realmSet$sortValue(realmObject.realmGet$sortValue());

    // Deep copy of parentTaskId
    unmanagedObject.realmSet$parentTaskId(realmObject.realmGet$parentTaskId());

    return unmanagedObject;
  }

  /**
   * Writes all six values of newObject into the row copyOrUpdate found, including name, which
   * already matched. builder.o1() runs after every field is added, and the method returns the
   * existing proxy realmObject rather than a new one.
   */
  static TaskEntry updateRow(Realm realm, TaskEntryColumnInfo columnInfo, TaskEntry realmObject, TaskEntry newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
    Table table = realm.x1(TaskEntry.class);
    OsObjectBuilder builder = new OsObjectBuilder(table, flags);

    // Add all non-"object reference" fields
    builder.l1(columnInfo.nameIndex, newObject.realmGet$name());
    builder.l1(columnInfo.titleIndex, newObject.realmGet$title());
    builder.l1(columnInfo.descIndex, newObject.realmGet$desc());
    builder.l1(columnInfo.wageTypeIndex, newObject.realmGet$wageType());
    builder.U0(columnInfo.sortValueIndex, newObject.realmGet$sortValue());
    builder.l1(columnInfo.parentTaskIdIndex, newObject.realmGet$parentTaskId());

    builder.o1();
    return realmObject;
  }

  @SuppressWarnings("cast")
  public static long insert(Realm realm, TaskEntry object, Map<RealmModel, Long> cache) {
    if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
      RealmObjectProxy proxy = (RealmObjectProxy) object;
      if (proxy.b().f() != null && proxy.b().f().getPath().equals(realm.getPath())) {
        return proxy.b().g().Q();
      }
    }
    Table table = realm.x1(TaskEntry.class);
    long tableNativePtr = table.getNativePtr();
    TaskEntryColumnInfo columnInfo = (TaskEntryColumnInfo) realm.J().i(TaskEntry.class);
    long pkColumnIndex = columnInfo.nameIndex;
    String primaryKeyValue = object.realmGet$name();
    long rowIndex;
    boolean primaryKeyValueIsNull = primaryKeyValue == null;
    if (primaryKeyValueIsNull) {
      rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
    } else {
      rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
    }
    // name is both the search key and, for a new row, the value passed to createRowWithPrimaryKey,
    // so nativeSetString is never called for name below.
    if (rowIndex == -1L) {
      rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
    } else {
      // The key of an existing row is passed to Table.S. insertOrUpdate has no such call and
      // writes into the found row.
      Table.S(primaryKeyValue);
    }
    // Cached before the field writes, keyed by the source object.
    cache.put(object, rowIndex);
    String realmGet$title = object.realmGet$title();
    // A null string is skipped rather than written as null, so the column keeps whatever the row
    // already holds. insertOrUpdate writes nulls explicitly instead.
    if (realmGet$title != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.titleIndex, rowIndex, realmGet$title, false);
    }
    String realmGet$desc = object.realmGet$desc();
    if (realmGet$desc != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.descIndex, rowIndex, realmGet$desc, false);
    }
    String realmGet$wageType = object.realmGet$wageType();
    if (realmGet$wageType != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.wageTypeIndex, rowIndex, realmGet$wageType, false);
    }
    // sortValue is a primitive int, so it is always written, widened to long.
    Table.nativeSetLong(tableNativePtr, columnInfo.sortValueIndex, rowIndex, object.realmGet$sortValue(), false);
    String realmGet$parentTaskId = object.realmGet$parentTaskId();
    if (realmGet$parentTaskId != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.parentTaskIdIndex, rowIndex, realmGet$parentTaskId, false);
    }
    return rowIndex;
  }

  @SuppressWarnings("cast")
  public static void insertAll(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
    Table table = realm.x1(TaskEntry.class);
    long tableNativePtr = table.getNativePtr();
    TaskEntryColumnInfo columnInfo = (TaskEntryColumnInfo) realm.J().i(TaskEntry.class);
    long pkColumnIndex = columnInfo.nameIndex;
    TaskEntry object = null;
    while (objects.hasNext()) {
      object = (TaskEntry) objects.next();
      if (!cache.containsKey(object)) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
          RealmObjectProxy proxy = (RealmObjectProxy) object;
          if (proxy.b().f() != null && proxy.b().f().getPath().equals(realm.getPath())) {
            // A managed object of this path is cached with its Q() value and not written; continue
            // moves on to the next element.
            cache.put(object, proxy.b().g().Q());
            continue;
          }
        }
        String primaryKeyValue = object.realmGet$name();
        long rowIndex;
        boolean primaryKeyValueIsNull = primaryKeyValue == null;
        if (primaryKeyValueIsNull) {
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
        String realmGet$title = object.realmGet$title();
        if (realmGet$title != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.titleIndex, rowIndex, realmGet$title, false);
        }
        String realmGet$desc = object.realmGet$desc();
        if (realmGet$desc != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.descIndex, rowIndex, realmGet$desc, false);
        }
        String realmGet$wageType = object.realmGet$wageType();
        if (realmGet$wageType != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.wageTypeIndex, rowIndex, realmGet$wageType, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.sortValueIndex, rowIndex, object.realmGet$sortValue(), false);
        String realmGet$parentTaskId = object.realmGet$parentTaskId();
        if (realmGet$parentTaskId != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.parentTaskIdIndex, rowIndex, realmGet$parentTaskId, false);
        }
      }
    }
  }

  @SuppressWarnings("cast")
  public static long insertOrUpdate(Realm realm, TaskEntry object, Map<RealmModel, Long> cache) {
    if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
      RealmObjectProxy proxy = (RealmObjectProxy) object;
      if (proxy.b().f() != null && proxy.b().f().getPath().equals(realm.getPath())) {
        return proxy.b().g().Q();
      }
    }
    Table table = realm.x1(TaskEntry.class);
    long tableNativePtr = table.getNativePtr();
    TaskEntryColumnInfo columnInfo = (TaskEntryColumnInfo) realm.J().i(TaskEntry.class);
    long pkColumnIndex = columnInfo.nameIndex;
    String primaryKeyValue = object.realmGet$name();
    long rowIndex;
    boolean primaryKeyValueIsNull = primaryKeyValue == null;
    if (primaryKeyValueIsNull) {
      rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
    } else {
      rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
    }
    // No row with this key exists yet, so one is created with name already set; otherwise the
    // found row index is used as is.
    if (rowIndex == -1L) {
      rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
    }
    cache.put(object, rowIndex);
    String realmGet$title = object.realmGet$title();
    if (realmGet$title != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.titleIndex, rowIndex, realmGet$title, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.titleIndex, rowIndex, false);
    }
    String realmGet$desc = object.realmGet$desc();
    if (realmGet$desc != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.descIndex, rowIndex, realmGet$desc, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.descIndex, rowIndex, false);
    }
    String realmGet$wageType = object.realmGet$wageType();
    if (realmGet$wageType != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.wageTypeIndex, rowIndex, realmGet$wageType, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.wageTypeIndex, rowIndex, false);
    }
    Table.nativeSetLong(tableNativePtr, columnInfo.sortValueIndex, rowIndex, object.realmGet$sortValue(), false);
    String realmGet$parentTaskId = object.realmGet$parentTaskId();
    if (realmGet$parentTaskId != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.parentTaskIdIndex, rowIndex, realmGet$parentTaskId, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.parentTaskIdIndex, rowIndex, false);
    }
    return rowIndex;
  }

  @SuppressWarnings("cast")
  public static void insertOrUpdateAll(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
    Table table = realm.x1(TaskEntry.class);
    long tableNativePtr = table.getNativePtr();
    TaskEntryColumnInfo columnInfo = (TaskEntryColumnInfo) realm.J().i(TaskEntry.class);
    long pkColumnIndex = columnInfo.nameIndex;
    TaskEntry object = null;
    while (objects.hasNext()) {
      object = (TaskEntry) objects.next();
      if (!cache.containsKey(object)) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
          RealmObjectProxy proxy = (RealmObjectProxy) object;
          if (proxy.b().f() != null && proxy.b().f().getPath().equals(realm.getPath())) {
            cache.put(object, proxy.b().g().Q());
            continue;
          }
        }
        String primaryKeyValue = object.realmGet$name();
        long rowIndex;
        boolean primaryKeyValueIsNull = primaryKeyValue == null;
        if (primaryKeyValueIsNull) {
          rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
          rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        if (rowIndex == -1L) {
          rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        String realmGet$title = object.realmGet$title();
        if (realmGet$title != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.titleIndex, rowIndex, realmGet$title, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.titleIndex, rowIndex, false);
        }
        String realmGet$desc = object.realmGet$desc();
        if (realmGet$desc != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.descIndex, rowIndex, realmGet$desc, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.descIndex, rowIndex, false);
        }
        String realmGet$wageType = object.realmGet$wageType();
        if (realmGet$wageType != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.wageTypeIndex, rowIndex, realmGet$wageType, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.wageTypeIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.sortValueIndex, rowIndex, object.realmGet$sortValue(), false);
        String realmGet$parentTaskId = object.realmGet$parentTaskId();
        if (realmGet$parentTaskId != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.parentTaskIdIndex, rowIndex, realmGet$parentTaskId, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.parentTaskIdIndex, rowIndex, false);
        }
      }
    }
  }

  /**
   * Binds a new proxy to row. The realm, the row and the TaskEntry column info are passed to
   * objectContext.g(...) first, because a() fills columnInfo and proxyState from that context.
   * objectContext.a() follows once the proxy exists.
   */
  static de_velnenia_scaffolding_app_database_TaskEntryRealmProxy createProxy(BaseRealm realm, Row row) {
    final BaseRealm.RealmObjectContext objectContext = BaseRealm.L.get();
    objectContext.g(realm, row, realm.J().i(TaskEntry.class), false, Collections.<String> emptyList());
    de_velnenia_scaffolding_app_database_TaskEntryRealmProxy obj = new de_velnenia_scaffolding_app_database_TaskEntryRealmProxy();
    objectContext.a();
    return obj;
  }

  public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
    return schemaInfo;
  }

  /**
   * Each call builds a new TaskEntryColumnInfo from the given schemaInfo.
   */
  public static TaskEntryColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
    return new TaskEntryColumnInfo(schemaInfo);
  }

  public static final class ClassNameHelper {
  }

  /**
   * Declares the six persisted properties, five strings and one integer, in the same order as the
   * column fields. name is the only one with the first boolean set, matching its use as the key in
   * copyOrUpdate and insert. sortValue is the only one with the third boolean set. The literal 6
   * matches the number of c(...) calls.
   */
  private static OsObjectSchemaInfo buildSchemaInfo() {
    OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("", "TaskEntry", false, 6, 0);
    builder.c("", "name", RealmFieldType.STRING, true, false, false);
    builder.c("", "title", RealmFieldType.STRING, false, false, false);
    builder.c("", "desc", RealmFieldType.STRING, false, false, false);
    builder.c("", "wageType", RealmFieldType.STRING, false, false, false);
    builder.c("", "sortValue", RealmFieldType.INTEGER, false, false, true);
    builder.c("", "parentTaskId", RealmFieldType.STRING, false, false, false);
    return builder.e();
  }

  @Override
  public ProxyState<?> b() {
    return proxyState;
  }

  @Override
  public String realmGet$name() {
    // Each getter calls proxyState.f().k() before reading, then reads the column at this proxy's
    // index from proxyState.g().
    proxyState.f().k();
    return proxyState.g().J(columnInfo.nameIndex);
  }

  @Override
  public void realmSet$name(String value) {
    if (proxyState.i()) {
      // Primary Key
      return;
    }
    proxyState.f().k();
    throw new RealmException("Primary key field 'name' cannot be changed after object was created.");
  }

  @Override
  public String realmGet$title() {
    proxyState.f().k();
    return proxyState.g().J(columnInfo.titleIndex);
  }

  @Override
  public void realmSet$title(String value) {
    // Two write paths. When proxyState.i() is true, the value is written only if proxyState.d() is
    // also true, through the row's g() with the row's Q() and a final true flag; otherwise it is
    // dropped without error. When i() is false, the value goes straight to the row after k(). In
    // both paths null uses a separate call (P or C) from a non-null string (Q or d).
    if (proxyState.i()) {
      if (!proxyState.d()) {
        return;
      }
      final Row row = proxyState.g();
      if (value == null) {
        row.g().P(columnInfo.titleIndex, row.Q(), true);
      } else {
        row.g().Q(columnInfo.titleIndex, row.Q(), value, true);
      }
      return;
    }
    proxyState.f().k();
    if (value == null) {
      proxyState.g().C(columnInfo.titleIndex);
      return;
    }
    proxyState.g().d(columnInfo.titleIndex, value);
  }

  @Override
  public String realmGet$desc() {
    proxyState.f().k();
    return proxyState.g().J(columnInfo.descIndex);
  }

  @Override
  public void realmSet$desc(String value) {
    // Same two-path write as realmSet$title, on descIndex.
    if (proxyState.i()) {
      if (!proxyState.d()) {
        return;
      }
      final Row row = proxyState.g();
      if (value == null) {
        row.g().P(columnInfo.descIndex, row.Q(), true);
      } else {
        row.g().Q(columnInfo.descIndex, row.Q(), value, true);
      }
      return;
    }
    proxyState.f().k();
    if (value == null) {
      proxyState.g().C(columnInfo.descIndex);
      return;
    }
    proxyState.g().d(columnInfo.descIndex, value);
  }

  @Override
  public String realmGet$wageType() {
    proxyState.f().k();
    return proxyState.g().J(columnInfo.wageTypeIndex);
  }

  @Override
  public void realmSet$wageType(String value) {
    // Same two-path write as realmSet$title, on wageTypeIndex.
    if (proxyState.i()) {
      if (!proxyState.d()) {
        return;
      }
      final Row row = proxyState.g();
      if (value == null) {
        row.g().P(columnInfo.wageTypeIndex, row.Q(), true);
      } else {
        row.g().Q(columnInfo.wageTypeIndex, row.Q(), value, true);
      }
      return;
    }
    proxyState.f().k();
    if (value == null) {
      proxyState.g().C(columnInfo.wageTypeIndex);
      return;
    }
    proxyState.g().d(columnInfo.wageTypeIndex, value);
  }

  @Override
  public int realmGet$sortValue() {
    proxyState.f().k();
    // The column is read as a long and cast to int, so only the low 32 bits survive; a stored
    // 4294967297, for example, reads as 1. Values written through realmSet$sortValue are ints and
    // read back unchanged.
    return (int) proxyState.g().p(columnInfo.sortValueIndex);
  }

  @Override
  public void realmSet$sortValue(int value) {
    // Same two paths as the string setters but with no null case, since the value is a primitive:
    // O writes it in the first path and t in the second.
    if (proxyState.i()) {
      if (!proxyState.d()) {
        return;
      }
      final Row row = proxyState.g();
      row.g().O(columnInfo.sortValueIndex, row.Q(), value, true);
      return;
    }
    proxyState.f().k();
    proxyState.g().t(columnInfo.sortValueIndex, value);
  }

  @Override
  public String realmGet$parentTaskId() {
    proxyState.f().k();
    return proxyState.g().J(columnInfo.parentTaskIdIndex);
  }

  @Override
  public void realmSet$parentTaskId(String value) {
    // Same two-path write as realmSet$title, on parentTaskIdIndex.
    if (proxyState.i()) {
      if (!proxyState.d()) {
        return;
      }
      final Row row = proxyState.g();
      if (value == null) {
        row.g().P(columnInfo.parentTaskIdIndex, row.Q(), true);
      } else {
        row.g().Q(columnInfo.parentTaskIdIndex, row.Q(), value, true);
      }
      return;
    }
    proxyState.f().k();
    if (value == null) {
      proxyState.g().C(columnInfo.parentTaskIdIndex);
      return;
    }
    proxyState.g().d(columnInfo.parentTaskIdIndex, value);
  }

  @Override
  public void a() {
    if (proxyState != null) {
      return;
    }
    final BaseRealm.RealmObjectContext objectContext = BaseRealm.L.get();
    columnInfo = (TaskEntryColumnInfo) objectContext.c();
    proxyState = new ProxyState<TaskEntry>(this);
    proxyState.r(objectContext.e());
    proxyState.s(objectContext.f());
    proxyState.o(objectContext.b());
    proxyState.q(objectContext.d());
  }

  @Override
  public String toString() {
    // An invalid object returns fixed text before any getter runs. Otherwise each field is listed
    // in braces, with null strings shown as the word null, for example TaskEntry =
    // proxy[{name:a},{title:null},{desc:null},{wageType:null},{sortValue:3},{parentTaskId:null}].
    if (!RealmObject.isValid(this)) {
      return "Invalid object";
    }
    StringBuilder stringBuilder = new StringBuilder("TaskEntry = proxy[");
    stringBuilder.append("{name:");
    stringBuilder.append(realmGet$name() != null ? realmGet$name() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{title:");
    stringBuilder.append(realmGet$title() != null ? realmGet$title() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{desc:");
    stringBuilder.append(realmGet$desc() != null ? realmGet$desc() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{wageType:");
    stringBuilder.append(realmGet$wageType() != null ? realmGet$wageType() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{sortValue:");
    stringBuilder.append(realmGet$sortValue());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{parentTaskId:");
    stringBuilder.append(realmGet$parentTaskId() != null ? realmGet$parentTaskId() : "null");
    stringBuilder.append("}");
    stringBuilder.append("]");
    return stringBuilder.toString();
  }
}
