/*
 * Stores ChatRoomEntry objects in a table row with seven columns: an integer primary key id, two
 * link lists to ChatRoomMemberEntry and LiveTickerEntry rows, and four nullable strings.
 * ChatRoomEntryColumnInfo looks up each field's column key once from the schema, and every proxy
 * instance reads and writes its row through proxyState together with those keys. The static
 * methods move data in three ways: d copies an unmanaged object in and hands off to u to rewrite
 * an existing row or to c to create a new one; l, n, o and r write rows directly and return row
 * keys; f builds a detached copy up to a depth limit. Each of these takes a caller-supplied
 * identity map as cache, so each source object is converted only once per call tree, and shared or
 * cyclic links end on the same row.
 */
package io.realm;

import de.velnenia.scaffolding.app.database.ChatRoomEntry;
import de.velnenia.scaffolding.app.database.ChatRoomMemberEntry;
import de.velnenia.scaffolding.app.database.LiveTickerEntry;

import io.realm.exceptions.RealmException;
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

public class de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxy extends ChatRoomEntry
    implements RealmObjectProxy {

  /**
   * Holds the column key of each field. It is built once from schema info, so accessors can
   * address columns by key rather than by name on every read or write.
   */
  static final class ChatRoomEntryColumnInfo extends ColumnInfo {
    long idIndex;
    long currentMembersIndex;
    long commentsIndex;
    long nameIndex;
    long relTypeIndex;
    long relKeyIndex;
    long relKey2Index;

    ChatRoomEntryColumnInfo(OsSchemaInfo schemaInfo) {
      // The 7 passed up matches the seven fields looked up below and the seven properties added in
      // buildSchemaInfo; a new field has to change all three places.
      super(7);
      // All seven lookups read from the "ChatRoomEntry" object schema, so that name must match the
      // class name given to the builder in buildSchemaInfo.
      OsObjectSchemaInfo objectSchemaInfo = schemaInfo.b("ChatRoomEntry");
      this.idIndex = b("id", "id", objectSchemaInfo);
      this.currentMembersIndex = b("currentMembers", "currentMembers", objectSchemaInfo);
      this.commentsIndex = b("comments", "comments", objectSchemaInfo);
      this.nameIndex = b("name", "name", objectSchemaInfo);
      this.relTypeIndex = b("relType", "relType", objectSchemaInfo);
      this.relKeyIndex = b("relKey", "relKey", objectSchemaInfo);
      this.relKey2Index = b("relKey2", "relKey2", objectSchemaInfo);
    }

    @Override
    protected final void c(ColumnInfo rawSrc, ColumnInfo rawDst) {
      final ChatRoomEntryColumnInfo src = (ChatRoomEntryColumnInfo) rawSrc;
      final ChatRoomEntryColumnInfo dst = (ChatRoomEntryColumnInfo) rawDst;
      dst.idIndex = src.idIndex;
      dst.currentMembersIndex = src.currentMembersIndex;
      dst.commentsIndex = src.commentsIndex;
      dst.nameIndex = src.nameIndex;
      dst.relTypeIndex = src.relTypeIndex;
      dst.relKeyIndex = src.relKeyIndex;
      dst.relKey2Index = src.relKey2Index;
    }
  }

  public static final class ClassNameHelper {}

  /**
   * Built once when the class loads and then shared; j() hands out this same instance and never
   * rebuilds it.
   */
  private static final OsObjectSchemaInfo SCHEMA_INFO = buildSchemaInfo();

  /**
   * Filled by a() from the object context; every getter and setter reads column keys from it.
   */
  private ChatRoomEntryColumnInfo columnInfo;
  /**
   * Stays null until a() has run; b() returns it as it is, so a call to b() before a() yields
   * null.
   */
  private ProxyState<ChatRoomEntry> proxyState;
  /**
   * Caches the wrapper for the currentMembers column, so repeated getter calls return the same
   * RealmList instance instead of building a new wrapper each time.
   */
  private RealmList<ChatRoomMemberEntry> currentMembersList;
  /**
   * Same caching as currentMembersList, for the comments column.
   */
  private RealmList<LiveTickerEntry> commentsList;

  de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxy() {
    proxyState.p();
  }

  @Override
  public void a() {
    if (proxyState != null) {
      return;
    }
    final BaseRealm.RealmObjectContext context = BaseRealm.L.get();
    columnInfo = (ChatRoomEntryColumnInfo) context.c();
    proxyState = new ProxyState<ChatRoomEntry>(this);
    proxyState.r(context.e());
    proxyState.s(context.f());
    proxyState.o(context.b());
    proxyState.q(context.d());
  }

  @Override
  @SuppressWarnings("cast")
  public long realmGet$id() {
    // Each getter first calls proxyState.f().k() and only then reads the row by the cached column
    // key; this order holds in all the accessors.
    proxyState.f().k();
    return (long) proxyState.g().p(columnInfo.idIndex);
  }

  @Override
  public void realmSet$id(long value) {
    if (proxyState.i()) {
      // Primary Key
      return;
    }
    proxyState.f().k();
    throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
  }

  @Override
  public RealmList<ChatRoomMemberEntry> realmGet$currentMembers() {
    proxyState.f().k();
    // use the cached value if available
    if (currentMembersList != null) {
      return currentMembersList;
    } else {
      OsList osList = proxyState.g().s(columnInfo.currentMembersIndex);
      currentMembersList = new RealmList<ChatRoomMemberEntry>(ChatRoomMemberEntry.class, osList, proxyState.f());
      return currentMembersList;
    }
  }

  @Override
  public void realmSet$currentMembers(RealmList<ChatRoomMemberEntry> value) {
    if (proxyState.i()) {
      if (!proxyState.d() || proxyState.e().contains("currentMembers")) {
        return;
      }
      if (value != null && !value.isManaged()) {
        // The rebuilt list keeps managed and null elements as they are and swaps each unmanaged
        // element for the result of realm.b1(item), so the write loops below only meet managed
        // proxies.
        Realm realm = (Realm) proxyState.f();
        RealmList<ChatRoomMemberEntry> original = value;
        value = new RealmList<ChatRoomMemberEntry>();
        for (ChatRoomMemberEntry item : original) {
          if (item == null || RealmObject.isManaged(item)) {
            value.add(item);
          } else {
            value.add(realm.b1(item));
          }
        }
      }
    }

    proxyState.f().k();
    OsList osList = proxyState.g().s(columnInfo.currentMembersIndex);
    // The path depends only on the lengths. Example: a row with 3 links and a new list of 3 takes
    // the in-place branch, which writes positions 0, 1 and 2. A new list of 2 or 4 takes the
    // clear-then-append branch.
    if (value != null && value.size() == osList.d0()) {
      // Equal lengths: overwrite each element in place
      int objects = value.size();
      for (int i = 0; i < objects; i++) {
        ChatRoomMemberEntry linkedObject = value.get(i);
        proxyState.c(linkedObject);
        // Each element is cast to RealmObjectProxy and its row key is written, so by this point
        // every element has to be a managed proxy.
        osList.a0((long) i, ((RealmObjectProxy) linkedObject).b().g().Q());
      }
    } else {
      // Clear the entire list
      osList.N();
      // A null value leaves the list empty after the clear; it does not leave the old links in
      // place.
      if (value == null) {
        return;
      }
      // Then add all the new objects
      int objects = value.size();
      for (int i = 0; i < objects; i++) {
        ChatRoomMemberEntry linkedObject = value.get(i);
        proxyState.c(linkedObject);
        osList.m(((RealmObjectProxy) linkedObject).b().g().Q());
      }
    }
  }

  @Override
  public RealmList<LiveTickerEntry> realmGet$comments() {
    proxyState.f().k();
    // use the cached value if available
    if (commentsList != null) {
      return commentsList;
    } else {
      OsList osList = proxyState.g().s(columnInfo.commentsIndex);
      commentsList = new RealmList<LiveTickerEntry>(LiveTickerEntry.class, osList, proxyState.f());
      return commentsList;
    }
  }

  @Override
  public void realmSet$comments(RealmList<LiveTickerEntry> value) {
    if (proxyState.i()) {
      if (!proxyState.d() || proxyState.e().contains("comments")) {
        return;
      }
      if (value != null && !value.isManaged()) {
        Realm realm = (Realm) proxyState.f();
        RealmList<LiveTickerEntry> original = value;
        value = new RealmList<LiveTickerEntry>();
        for (LiveTickerEntry item : original) {
          if (item == null || RealmObject.isManaged(item)) {
            value.add(item);
          } else {
            value.add(realm.b1(item));
          }
        }
      }
    }

    proxyState.f().k();
    OsList osList = proxyState.g().s(columnInfo.commentsIndex);
    // Example: 5 stored links and a 5-element value are overwritten index by index; a 0-element
    // value takes the other branch, and nothing is left after the clear.
    if (value != null && value.size() == osList.d0()) {
      // Equal lengths: overwrite each element in place
      int objects = value.size();
      for (int i = 0; i < objects; i++) {
        LiveTickerEntry linkedObject = value.get(i);
        proxyState.c(linkedObject);
        osList.a0((long) i, ((RealmObjectProxy) linkedObject).b().g().Q());
      }
    } else {
      // Clear the entire list
      osList.N();
      if (value == null) {
        return;
      }
      // Then add all the new objects
      int objects = value.size();
      for (int i = 0; i < objects; i++) {
        LiveTickerEntry linkedObject = value.get(i);
        proxyState.c(linkedObject);
        osList.m(((RealmObjectProxy) linkedObject).b().g().Q());
      }
    }
  }

  @Override
  @SuppressWarnings("cast")
  public String realmGet$name() {
    proxyState.f().k();
    // The value is cast straight to String, so a null stored in the column comes back as null and
    // not as an empty string.
    return (java.lang.String) proxyState.g().J(columnInfo.nameIndex);
  }

  @Override
  public void realmSet$name(String value) {
    if (proxyState.i()) {
      if (!proxyState.d()) {
        return;
      }
      final Row row = proxyState.g();
      if (value == null) {
        row.g().P(columnInfo.nameIndex, row.Q(), true);
      } else {
        row.g().Q(columnInfo.nameIndex, row.Q(), value, true);
      }
      return;
    }
    proxyState.f().k();
    if (value == null) {
      // The null case uses its own call rather than passing null to the string write below.
      proxyState.g().C(columnInfo.nameIndex);
    } else {
      proxyState.g().d(columnInfo.nameIndex, value);
    }
  }

  @Override
  @SuppressWarnings("cast")
  public String realmGet$relType() {
    proxyState.f().k();
    return (java.lang.String) proxyState.g().J(columnInfo.relTypeIndex);
  }

  @Override
  public void realmSet$relType(String value) {
    if (proxyState.i()) {
      if (!proxyState.d()) {
        return;
      }
      final Row row = proxyState.g();
      if (value == null) {
        row.g().P(columnInfo.relTypeIndex, row.Q(), true);
      } else {
        row.g().Q(columnInfo.relTypeIndex, row.Q(), value, true);
      }
      return;
    }
    proxyState.f().k();
    if (value == null) {
      proxyState.g().C(columnInfo.relTypeIndex);
    } else {
      proxyState.g().d(columnInfo.relTypeIndex, value);
    }
  }

  @Override
  @SuppressWarnings("cast")
  public String realmGet$relKey() {
    proxyState.f().k();
    return (java.lang.String) proxyState.g().J(columnInfo.relKeyIndex);
  }

  @Override
  public void realmSet$relKey(String value) {
    if (proxyState.i()) {
      if (!proxyState.d()) {
        return;
      }
      final Row row = proxyState.g();
      if (value == null) {
        row.g().P(columnInfo.relKeyIndex, row.Q(), true);
      } else {
        row.g().Q(columnInfo.relKeyIndex, row.Q(), value, true);
      }
      return;
    }
    proxyState.f().k();
    if (value == null) {
      proxyState.g().C(columnInfo.relKeyIndex);
    } else {
      proxyState.g().d(columnInfo.relKeyIndex, value);
    }
  }

  @Override
  @SuppressWarnings("cast")
  public String realmGet$relKey2() {
    proxyState.f().k();
    return (java.lang.String) proxyState.g().J(columnInfo.relKey2Index);
  }

  @Override
  public void realmSet$relKey2(String value) {
    if (proxyState.i()) {
      if (!proxyState.d()) {
        return;
      }
      final Row row = proxyState.g();
      if (value == null) {
        row.g().P(columnInfo.relKey2Index, row.Q(), true);
      } else {
        row.g().Q(columnInfo.relKey2Index, row.Q(), value, true);
      }
      return;
    }
    proxyState.f().k();
    if (value == null) {
      proxyState.g().C(columnInfo.relKey2Index);
    } else {
      proxyState.g().d(columnInfo.relKey2Index, value);
    }
  }

  /**
   * Declares the seven properties in the same order as the column info fields. id is the only
   * INTEGER column, and the two LIST properties name the target classes that their links must
   * point to.
   */
  private static OsObjectSchemaInfo buildSchemaInfo() {
    OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("", "ChatRoomEntry", false, 7, 0);
    builder.c("", "id", RealmFieldType.INTEGER, true, false, true);
    builder.b("", "currentMembers", RealmFieldType.LIST, "ChatRoomMemberEntry");
    builder.b("", "comments", RealmFieldType.LIST, "LiveTickerEntry");
    builder.c("", "name", RealmFieldType.STRING, false, false, false);
    builder.c("", "relType", RealmFieldType.STRING, false, false, false);
    builder.c("", "relKey", RealmFieldType.STRING, false, false, false);
    builder.c("", "relKey2", RealmFieldType.STRING, false, false, false);
    return builder.e();
  }

  /**
   * Returns the schema built when the class loaded; it is the same instance on every call.
   */
  public static OsObjectSchemaInfo j() {
    return SCHEMA_INFO;
  }

  /**
   * Builds new column info for the given schema each time it is called; nothing is cached here.
   */
  public static ChatRoomEntryColumnInfo e(OsSchemaInfo schemaInfo) {
    return new ChatRoomEntryColumnInfo(schemaInfo);
  }

  @SuppressWarnings("cast")
  public static ChatRoomEntry d(Realm realm,
      ChatRoomEntryColumnInfo columnInfo, ChatRoomEntry object, boolean update,
      Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
    if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
      RealmObjectProxy proxy = (RealmObjectProxy) object;
      if (proxy.b().f() != null) {
        final BaseRealm otherRealm = proxy.b().f();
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
      return (ChatRoomEntry) cachedRealmObject;
    }

    de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxy realmObjectTarget = null;
    boolean canUpdate = update;
    // With update set, the id is looked up. Example: id 42 with no row gives -1, so canUpdate
    // becomes false and c creates a row, but the original update flag still goes to c so that
    // linked children may update. An existing row gets a proxy and is rewritten by u.
    if (canUpdate) {
      Table table = realm.x1(ChatRoomEntry.class);
      long pkColumnKey = columnInfo.idIndex;
      long rowIndex = table.h(pkColumnKey, ((de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxyInterface) object).realmGet$id());
      if (rowIndex == -1L) {
        canUpdate = false;
      } else {
        try {
          // The context is filled just before the proxy is constructed, and the finally block
          // calls a() on the context even if construction fails.
          objectContext.g(realm, table.x(rowIndex), columnInfo, false, Collections.<String> emptyList());
          realmObjectTarget = new de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxy();
          // The target goes into cache before u copies the links, so a child that links back to
          // this source resolves to this target and does not recurse again.
          cache.put(object, realmObjectTarget);
        } finally {
          objectContext.a();
        }
      }
    }
    return canUpdate ? u(realm, columnInfo, realmObjectTarget, object, cache, flags) : c(realm, columnInfo, object, update, cache, flags);
  }

  public static ChatRoomEntry c(Realm realm, ChatRoomEntryColumnInfo columnInfo,
      ChatRoomEntry newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache,
      Set<ImportFlag> flags) {
    RealmObjectProxy cachedRealmObject = cache.get(newObject);
    if (cachedRealmObject != null) {
      return (ChatRoomEntry) cachedRealmObject;
    }

    Table table = realm.x1(ChatRoomEntry.class);
    OsObjectBuilder builder = new OsObjectBuilder(table, flags);
    builder.W0(columnInfo.idIndex, ((de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxyInterface) newObject).realmGet$id());
    builder.l1(columnInfo.nameIndex, ((de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxyInterface) newObject).realmGet$name());
    builder.l1(columnInfo.relTypeIndex, ((de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxyInterface) newObject).realmGet$relType());
    builder.l1(columnInfo.relKeyIndex, ((de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxyInterface) newObject).realmGet$relKey());
    builder.l1(columnInfo.relKey2Index, ((de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxyInterface) newObject).realmGet$relKey2());

    // Create the underlying object and cache it before copying the list references
    Row row = builder.n1();
    de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxy realmObjectCopy = t(realm, row);
    // The copy is cached before the list loops. If a member or comment links back to newObject,
    // the recursive copy finds this entry and does not start a second row for the same source.
    cache.put(newObject, realmObjectCopy);

    RealmList<ChatRoomMemberEntry> currentMembersList = ((de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxyInterface) newObject).realmGet$currentMembers();
    // A null source list leaves the new row's list unchanged. A non-null list is cleared and then
    // filled in source order.
    if (currentMembersList != null) {
      RealmList<ChatRoomMemberEntry> currentMembersRealmList = realmObjectCopy.realmGet$currentMembers();
      currentMembersRealmList.clear();
      for (int i = 0; i < currentMembersList.size(); i++) {
        ChatRoomMemberEntry currentMembersItem = currentMembersList.get(i);
        ChatRoomMemberEntry cachecurrentMembers = (ChatRoomMemberEntry) cache.get(currentMembersItem);
        if (cachecurrentMembers != null) {
          currentMembersRealmList.add(cachecurrentMembers);
        } else {
          // An item not yet in cache is copied by the member proxy's d with the same update flag
          // and cache, so its own links can recurse back through cache.
          currentMembersRealmList.add(de_velnenia_scaffolding_app_database_ChatRoomMemberEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_ChatRoomMemberEntryRealmProxy.ChatRoomMemberEntryColumnInfo) realm.J().i(ChatRoomMemberEntry.class), currentMembersItem, update, cache, flags));
        }
      }
    }

    RealmList<LiveTickerEntry> commentsList = ((de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxyInterface) newObject).realmGet$comments();
    if (commentsList != null) {
      RealmList<LiveTickerEntry> commentsRealmList = realmObjectCopy.realmGet$comments();
      commentsRealmList.clear();
      for (int i = 0; i < commentsList.size(); i++) {
        LiveTickerEntry commentsItem = commentsList.get(i);
        LiveTickerEntry cachecomments = (LiveTickerEntry) cache.get(commentsItem);
        if (cachecomments != null) {
          commentsRealmList.add(cachecomments);
        } else {
          // Comments go through the LiveTickerEntry proxy's g, with the same update flag and cache
          // as the member items.
          commentsRealmList.add(de_velnenia_scaffolding_app_database_LiveTickerEntryRealmProxy.g(realm, (de_velnenia_scaffolding_app_database_LiveTickerEntryRealmProxy.LiveTickerEntryColumnInfo) realm.J().i(LiveTickerEntry.class), commentsItem, update, cache, flags));
        }
      }
    }

    return realmObjectCopy;
  }

  public static long l(Realm realm, ChatRoomEntry object,
      Map<RealmModel, Long> cache) {
    if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)
        && ((RealmObjectProxy) object).b().f() != null
        && ((RealmObjectProxy) object).b().f().getPath().equals(realm.getPath())) {
      return ((RealmObjectProxy) object).b().g().Q();
    }
    Table table = realm.x1(ChatRoomEntry.class);
    long tableNativePtr = table.getNativePtr();
    ChatRoomEntryColumnInfo columnInfo = (ChatRoomEntryColumnInfo) realm.J().i(ChatRoomEntry.class);
    long pkColumnKey = columnInfo.idIndex;
    Object primaryKeyValue = ((de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxyInterface) object).realmGet$id();
    long rowIndex = -1L;
    if (primaryKeyValue != null) {
      rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnKey, ((de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxyInterface) object).realmGet$id());
    }
    // -1 from the lookup means no row has this id, so a row is created with the key. For a match,
    // the key value goes to Table.S and the existing row is used.
    if (rowIndex == -1L) {
      rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, ((de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxyInterface) object).realmGet$id());
    } else {
      Table.S(primaryKeyValue);
    }
    // The key is cached before the lists are written, so child objects that refer back to this
    // object get this row key and do not insert it again.
    cache.put(object, rowIndex);
    RealmList<ChatRoomMemberEntry> currentMembersList = ((de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxyInterface) object).realmGet$currentMembers();
    if (currentMembersList != null) {
      // The lists are appended to and never cleared here. Example: a row holding 2 member links,
      // given a 3-element list, ends up with 5 links.
      OsList currentMembersOsList = new OsList(table.x(rowIndex), columnInfo.currentMembersIndex);
      for (ChatRoomMemberEntry currentMembersItem : currentMembersList) {
        Long cacheItemIndexcurrentMembers = cache.get(currentMembersItem);
        if (cacheItemIndexcurrentMembers == null) {
          // An uncached member is written by the member proxy's l, which adds its row key to the
          // same cache for later lookups.
          cacheItemIndexcurrentMembers = de_velnenia_scaffolding_app_database_ChatRoomMemberEntryRealmProxy.l(realm, currentMembersItem, cache);
        }
        currentMembersOsList.m(cacheItemIndexcurrentMembers);
      }
    }

    RealmList<LiveTickerEntry> commentsList = ((de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxyInterface) object).realmGet$comments();
    if (commentsList != null) {
      OsList commentsOsList = new OsList(table.x(rowIndex), columnInfo.commentsIndex);
      for (LiveTickerEntry commentsItem : commentsList) {
        Long cacheItemIndexcomments = cache.get(commentsItem);
        if (cacheItemIndexcomments == null) {
          cacheItemIndexcomments = de_velnenia_scaffolding_app_database_LiveTickerEntryRealmProxy.r(realm, commentsItem, cache);
        }
        commentsOsList.m(cacheItemIndexcomments);
      }
    }

    String realmGet$name = ((de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxyInterface) object).realmGet$name();
    // Each string is written only when it is non-null, so a null field leaves whatever the column
    // already holds.
    if (realmGet$name != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
    }
    String realmGet$relType = ((de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxyInterface) object).realmGet$relType();
    if (realmGet$relType != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.relTypeIndex, rowIndex, realmGet$relType, false);
    }
    String realmGet$relKey = ((de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxyInterface) object).realmGet$relKey();
    if (realmGet$relKey != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.relKeyIndex, rowIndex, realmGet$relKey, false);
    }
    String realmGet$relKey2 = ((de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxyInterface) object).realmGet$relKey2();
    if (realmGet$relKey2 != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.relKey2Index, rowIndex, realmGet$relKey2, false);
    }
    return rowIndex;
  }

  public static void n(Realm realm, Iterator<? extends RealmModel> objects,
      Map<RealmModel, Long> cache) {
    Table table = realm.x1(ChatRoomEntry.class);
    long tableNativePtr = table.getNativePtr();
    ChatRoomEntryColumnInfo columnInfo = (ChatRoomEntryColumnInfo) realm.J().i(ChatRoomEntry.class);
    long pkColumnKey = columnInfo.idIndex;
    ChatRoomEntry object = null;
    while (objects.hasNext()) {
      object = (ChatRoomEntry) objects.next();
      // Objects already in cache are skipped, so an object that appears twice, or was reached
      // through a link earlier, is written only once.
      if(cache.containsKey(object)) {
        continue;
      }
      if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)
          && ((RealmObjectProxy) object).b().f() != null
          && ((RealmObjectProxy) object).b().f().getPath().equals(realm.getPath())) {
        // Objects that are already managed in this realm only have their existing row key
        // recorded, without any write.
        cache.put(object, ((RealmObjectProxy) object).b().g().Q());
        continue;
      }
      long rowIndex = -1L;
      Object primaryKeyValue = ((de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxyInterface) object).realmGet$id();
      if (primaryKeyValue != null) {
        rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnKey, ((de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxyInterface) object).realmGet$id());
      }
      if (rowIndex == -1L) {
        rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, ((de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxyInterface) object).realmGet$id());
      } else {
        Table.S(primaryKeyValue);
      }
      cache.put(object, rowIndex);
      RealmList<ChatRoomMemberEntry> currentMembersList = ((de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxyInterface) object).realmGet$currentMembers();
      if (currentMembersList != null) {
        OsList currentMembersOsList = new OsList(table.x(rowIndex), columnInfo.currentMembersIndex);
        for (ChatRoomMemberEntry currentMembersItem : currentMembersList) {
          Long cacheItemIndexcurrentMembers = cache.get(currentMembersItem);
          if (cacheItemIndexcurrentMembers == null) {
            cacheItemIndexcurrentMembers = de_velnenia_scaffolding_app_database_ChatRoomMemberEntryRealmProxy.l(realm, currentMembersItem, cache);
          }
          currentMembersOsList.m(cacheItemIndexcurrentMembers);
        }
      }

      RealmList<LiveTickerEntry> commentsList = ((de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxyInterface) object).realmGet$comments();
      if (commentsList != null) {
        OsList commentsOsList = new OsList(table.x(rowIndex), columnInfo.commentsIndex);
        for (LiveTickerEntry commentsItem : commentsList) {
          Long cacheItemIndexcomments = cache.get(commentsItem);
          if (cacheItemIndexcomments == null) {
            cacheItemIndexcomments = de_velnenia_scaffolding_app_database_LiveTickerEntryRealmProxy.r(realm, commentsItem, cache);
          }
          commentsOsList.m(cacheItemIndexcomments);
        }
      }

      String realmGet$name = ((de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxyInterface) object).realmGet$name();
      if (realmGet$name != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
      }
      String realmGet$relType = ((de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxyInterface) object).realmGet$relType();
      if (realmGet$relType != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.relTypeIndex, rowIndex, realmGet$relType, false);
      }
      String realmGet$relKey = ((de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxyInterface) object).realmGet$relKey();
      if (realmGet$relKey != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.relKeyIndex, rowIndex, realmGet$relKey, false);
      }
      String realmGet$relKey2 = ((de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxyInterface) object).realmGet$relKey2();
      if (realmGet$relKey2 != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.relKey2Index, rowIndex, realmGet$relKey2, false);
      }
    }
  }

  public static long o(Realm realm, ChatRoomEntry object,
      Map<RealmModel, Long> cache) {
    if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)
        && ((RealmObjectProxy) object).b().f() != null
        && ((RealmObjectProxy) object).b().f().getPath().equals(realm.getPath())) {
      return ((RealmObjectProxy) object).b().g().Q();
    }
    Table table = realm.x1(ChatRoomEntry.class);
    long tableNativePtr = table.getNativePtr();
    ChatRoomEntryColumnInfo columnInfo = (ChatRoomEntryColumnInfo) realm.J().i(ChatRoomEntry.class);
    long pkColumnKey = columnInfo.idIndex;
    long rowIndex = -1L;
    Object primaryKeyValue = ((de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxyInterface) object).realmGet$id();
    if (primaryKeyValue != null) {
      rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnKey, ((de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxyInterface) object).realmGet$id());
    }
    if (rowIndex == -1L) {
      rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, ((de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxyInterface) object).realmGet$id());
    }
    cache.put(object, rowIndex);
    // The OsList is opened even when the source list is null, because the else branch below has to
    // clear it in that case.
    OsList currentMembersOsList = new OsList(table.x(rowIndex), columnInfo.currentMembersIndex);
    RealmList<ChatRoomMemberEntry> currentMembersList = ((de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxyInterface) object).realmGet$currentMembers();
    // Example: stored 3 links and a source of 3 are overwritten by position; a source of 4, or a
    // null source, clears the list, and only a non-null source is then appended.
    if (currentMembersList != null && currentMembersList.size() == currentMembersOsList.d0()) {
      // Equal lengths: overwrite each element in place
      int objectCount = currentMembersList.size();
      for (int i = 0; i < objectCount; i++) {
        ChatRoomMemberEntry currentMembersItem = currentMembersList.get(i);
        Long cacheItemIndexcurrentMembers = cache.get(currentMembersItem);
        if (cacheItemIndexcurrentMembers == null) {
          // Children use the member proxy's o, so the replacing behavior reaches linked rows as
          // well.
          cacheItemIndexcurrentMembers = de_velnenia_scaffolding_app_database_ChatRoomMemberEntryRealmProxy.o(realm, currentMembersItem, cache);
        }
        currentMembersOsList.a0(i, cacheItemIndexcurrentMembers);
      }
    } else {
      currentMembersOsList.N();
      if (currentMembersList != null) {
        for (ChatRoomMemberEntry currentMembersItem : currentMembersList) {
          Long cacheItemIndexcurrentMembers = cache.get(currentMembersItem);
          if (cacheItemIndexcurrentMembers == null) {
            cacheItemIndexcurrentMembers = de_velnenia_scaffolding_app_database_ChatRoomMemberEntryRealmProxy.o(realm, currentMembersItem, cache);
          }
          currentMembersOsList.m(cacheItemIndexcurrentMembers);
        }
      }
    }

    OsList commentsOsList = new OsList(table.x(rowIndex), columnInfo.commentsIndex);
    RealmList<LiveTickerEntry> commentsList = ((de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxyInterface) object).realmGet$comments();
    if (commentsList != null && commentsList.size() == commentsOsList.d0()) {
      // Equal lengths: overwrite each element in place
      int objectCount = commentsList.size();
      for (int i = 0; i < objectCount; i++) {
        LiveTickerEntry commentsItem = commentsList.get(i);
        Long cacheItemIndexcomments = cache.get(commentsItem);
        if (cacheItemIndexcomments == null) {
          // Comments are written through the LiveTickerEntry proxy's u, which follows the same
          // replacing pattern one level down.
          cacheItemIndexcomments = de_velnenia_scaffolding_app_database_LiveTickerEntryRealmProxy.u(realm, commentsItem, cache);
        }
        commentsOsList.a0(i, cacheItemIndexcomments);
      }
    } else {
      commentsOsList.N();
      if (commentsList != null) {
        for (LiveTickerEntry commentsItem : commentsList) {
          Long cacheItemIndexcomments = cache.get(commentsItem);
          if (cacheItemIndexcomments == null) {
            cacheItemIndexcomments = de_velnenia_scaffolding_app_database_LiveTickerEntryRealmProxy.u(realm, commentsItem, cache);
          }
          commentsOsList.m(cacheItemIndexcomments);
        }
      }
    }

    String realmGet$name = ((de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxyInterface) object).realmGet$name();
    if (realmGet$name != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.nameIndex, rowIndex, false);
    }
    String realmGet$relType = ((de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxyInterface) object).realmGet$relType();
    if (realmGet$relType != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.relTypeIndex, rowIndex, realmGet$relType, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.relTypeIndex, rowIndex, false);
    }
    String realmGet$relKey = ((de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxyInterface) object).realmGet$relKey();
    if (realmGet$relKey != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.relKeyIndex, rowIndex, realmGet$relKey, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.relKeyIndex, rowIndex, false);
    }
    String realmGet$relKey2 = ((de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxyInterface) object).realmGet$relKey2();
    if (realmGet$relKey2 != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.relKey2Index, rowIndex, realmGet$relKey2, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.relKey2Index, rowIndex, false);
    }
    return rowIndex;
  }

  public static void r(Realm realm, Iterator<? extends RealmModel> objects,
      Map<RealmModel, Long> cache) {
    Table table = realm.x1(ChatRoomEntry.class);
    long tableNativePtr = table.getNativePtr();
    ChatRoomEntryColumnInfo columnInfo = (ChatRoomEntryColumnInfo) realm.J().i(ChatRoomEntry.class);
    long pkColumnKey = columnInfo.idIndex;
    ChatRoomEntry object = null;
    while (objects.hasNext()) {
      object = (ChatRoomEntry) objects.next();
      if(cache.containsKey(object)) {
        continue;
      }
      if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)
          && ((RealmObjectProxy) object).b().f() != null
          && ((RealmObjectProxy) object).b().f().getPath().equals(realm.getPath())) {
        cache.put(object, ((RealmObjectProxy) object).b().g().Q());
        continue;
      }
      long rowIndex = -1L;
      Object primaryKeyValue = ((de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxyInterface) object).realmGet$id();
      if (primaryKeyValue != null) {
        rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnKey, ((de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxyInterface) object).realmGet$id());
      }
      if (rowIndex == -1L) {
        rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, ((de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxyInterface) object).realmGet$id());
      }
      cache.put(object, rowIndex);
      OsList currentMembersOsList = new OsList(table.x(rowIndex), columnInfo.currentMembersIndex);
      RealmList<ChatRoomMemberEntry> currentMembersList = ((de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxyInterface) object).realmGet$currentMembers();
      // The lists are reconciled the same way as in o: in place when the lengths are equal,
      // otherwise cleared and then appended if the source list is non-null.
      if (currentMembersList != null && currentMembersList.size() == currentMembersOsList.d0()) {
        // Equal lengths: overwrite each element in place
        int objectCount = currentMembersList.size();
        for (int i = 0; i < objectCount; i++) {
          ChatRoomMemberEntry currentMembersItem = currentMembersList.get(i);
          Long cacheItemIndexcurrentMembers = cache.get(currentMembersItem);
          if (cacheItemIndexcurrentMembers == null) {
            cacheItemIndexcurrentMembers = de_velnenia_scaffolding_app_database_ChatRoomMemberEntryRealmProxy.o(realm, currentMembersItem, cache);
          }
          currentMembersOsList.a0(i, cacheItemIndexcurrentMembers);
        }
      } else {
        currentMembersOsList.N();
        if (currentMembersList != null) {
          for (ChatRoomMemberEntry currentMembersItem : currentMembersList) {
            Long cacheItemIndexcurrentMembers = cache.get(currentMembersItem);
            if (cacheItemIndexcurrentMembers == null) {
              cacheItemIndexcurrentMembers = de_velnenia_scaffolding_app_database_ChatRoomMemberEntryRealmProxy.o(realm, currentMembersItem, cache);
            }
            currentMembersOsList.m(cacheItemIndexcurrentMembers);
          }
        }
      }

      OsList commentsOsList = new OsList(table.x(rowIndex), columnInfo.commentsIndex);
      RealmList<LiveTickerEntry> commentsList = ((de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxyInterface) object).realmGet$comments();
      if (commentsList != null && commentsList.size() == commentsOsList.d0()) {
        // Equal lengths: overwrite each element in place
        int objectCount = commentsList.size();
        for (int i = 0; i < objectCount; i++) {
          LiveTickerEntry commentsItem = commentsList.get(i);
          Long cacheItemIndexcomments = cache.get(commentsItem);
          if (cacheItemIndexcomments == null) {
            cacheItemIndexcomments = de_velnenia_scaffolding_app_database_LiveTickerEntryRealmProxy.u(realm, commentsItem, cache);
          }
          commentsOsList.a0(i, cacheItemIndexcomments);
        }
      } else {
        commentsOsList.N();
        if (commentsList != null) {
          for (LiveTickerEntry commentsItem : commentsList) {
            Long cacheItemIndexcomments = cache.get(commentsItem);
            if (cacheItemIndexcomments == null) {
              cacheItemIndexcomments = de_velnenia_scaffolding_app_database_LiveTickerEntryRealmProxy.u(realm, commentsItem, cache);
            }
            commentsOsList.m(cacheItemIndexcomments);
          }
        }
      }

      String realmGet$name = ((de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxyInterface) object).realmGet$name();
      if (realmGet$name != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.nameIndex, rowIndex, false);
      }
      String realmGet$relType = ((de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxyInterface) object).realmGet$relType();
      if (realmGet$relType != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.relTypeIndex, rowIndex, realmGet$relType, false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.relTypeIndex, rowIndex, false);
      }
      String realmGet$relKey = ((de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxyInterface) object).realmGet$relKey();
      if (realmGet$relKey != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.relKeyIndex, rowIndex, realmGet$relKey, false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.relKeyIndex, rowIndex, false);
      }
      String realmGet$relKey2 = ((de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxyInterface) object).realmGet$relKey2();
      if (realmGet$relKey2 != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.relKey2Index, rowIndex, realmGet$relKey2, false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.relKey2Index, rowIndex, false);
      }
    }
  }

  public static ChatRoomEntry f(ChatRoomEntry realmObject, int currentDepth,
      int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
    if (currentDepth > maxDepth || realmObject == null) {
      return null;
    }
    CacheData<RealmModel> cachedObject = cache.get(realmObject);
    ChatRoomEntry unmanagedObject;
    // A new source gets a fresh unmanaged object, cached with the current depth. Seen again at the
    // same or a greater depth, the cached copy is returned as it is. Seen at a smaller depth, the
    // same instance is filled again, and its recorded depth drops so that deeper links get
    // expanded.
    if (cachedObject == null) {
      unmanagedObject = new ChatRoomEntry();
      cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
    } else {
      // Reuse cached object or recreate it because it was encountered at a lower depth.
      if (currentDepth >= cachedObject.a) {
        return (ChatRoomEntry) cachedObject.b;
      }
      unmanagedObject = (ChatRoomEntry) cachedObject.b;
      cachedObject.a = currentDepth;
    }
    Realm objectRealm = (Realm) ((RealmObjectProxy) realmObject).b().f();
    de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxyInterface unmanagedCopy = (de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxyInterface) unmanagedObject;
    de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxyInterface realmSource = (de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxyInterface) realmObject;
    // The setters run on an unmanaged ChatRoomEntry, so the id is taken over as a plain value.
    unmanagedCopy.realmSet$id(realmSource.realmGet$id());
    int nextDepth = currentDepth + 1;

    // Deep copy of currentMembers
    if (currentDepth == maxDepth) {
      unmanagedCopy.realmSet$currentMembers(null);
    } else {
      RealmList<ChatRoomMemberEntry> managedcurrentMembersList = realmSource.realmGet$currentMembers();
      RealmList<ChatRoomMemberEntry> unmanagedcurrentMembersList = new RealmList<ChatRoomMemberEntry>();
      // The empty list is attached before it is filled. The copy therefore already holds the list
      // while the recursive calls run, and those calls can meet this object again through cache.
      unmanagedCopy.realmSet$currentMembers(unmanagedcurrentMembersList);
      int size = managedcurrentMembersList.size();
      for (int i = 0; i < size; i++) {
        ChatRoomMemberEntry item = managedcurrentMembersList.get(i);
        ChatRoomMemberEntry unmanagedItem = de_velnenia_scaffolding_app_database_ChatRoomMemberEntryRealmProxy.f(item, nextDepth, maxDepth, cache);
        unmanagedcurrentMembersList.add(unmanagedItem);
      }
    }

    // Deep copy of comments
    if (currentDepth == maxDepth) {
      unmanagedCopy.realmSet$comments(null);
    } else {
      RealmList<LiveTickerEntry> managedcommentsList = realmSource.realmGet$comments();
      RealmList<LiveTickerEntry> unmanagedcommentsList = new RealmList<LiveTickerEntry>();
      unmanagedCopy.realmSet$comments(unmanagedcommentsList);
      int size = managedcommentsList.size();
      for (int i = 0; i < size; i++) {
        LiveTickerEntry item = managedcommentsList.get(i);
        LiveTickerEntry unmanagedItem = de_velnenia_scaffolding_app_database_LiveTickerEntryRealmProxy.l(item, nextDepth, maxDepth, cache);
        unmanagedcommentsList.add(unmanagedItem);
      }
    }
    unmanagedCopy.realmSet$name(realmSource.realmGet$name());
    unmanagedCopy.realmSet$relType(realmSource.realmGet$relType());
    unmanagedCopy.realmSet$relKey(realmSource.realmGet$relKey());
    unmanagedCopy.realmSet$relKey2(realmSource.realmGet$relKey2());

    return unmanagedObject;
  }

  static de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxy t(BaseRealm realm, Row row) {
    // The context is filled before the constructor and cleared by a() right after it, so a() on
    // the new proxy picks up this realm, this row and the ChatRoomEntry column info.
    final BaseRealm.RealmObjectContext objectContext = BaseRealm.L.get();
    objectContext.g(realm, row, realm.J().i(ChatRoomEntry.class), false, Collections.<String> emptyList());
    de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxy proxyObject = new de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxy();
    objectContext.a();
    return proxyObject;
  }

  static ChatRoomEntry u(Realm realm, ChatRoomEntryColumnInfo columnInfo,
      ChatRoomEntry realmObject, ChatRoomEntry newObject, Map<RealmModel, RealmObjectProxy> cache,
      Set<ImportFlag> flags) {
    Table table = realm.x1(ChatRoomEntry.class);
    OsObjectBuilder builder = new OsObjectBuilder(table, flags);

    builder.W0(columnInfo.idIndex, ((de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxyInterface) newObject).realmGet$id());

    RealmList<ChatRoomMemberEntry> currentMembersList = ((de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxyInterface) newObject).realmGet$currentMembers();
    // Each element is resolved through cache or through the member proxy's d with update forced to
    // true, so linked rows that already exist are updated as well.
    if (currentMembersList != null) {
      RealmList<ChatRoomMemberEntry> currentMembersManagedCopy = new RealmList<ChatRoomMemberEntry>();
      for (int i = 0; i < currentMembersList.size(); i++) {
        ChatRoomMemberEntry currentMembersItem = currentMembersList.get(i);
        ChatRoomMemberEntry cachecurrentMembers = (ChatRoomMemberEntry) cache.get(currentMembersItem);
        if (cachecurrentMembers != null) {
          currentMembersManagedCopy.add(cachecurrentMembers);
        } else {
          currentMembersManagedCopy.add(de_velnenia_scaffolding_app_database_ChatRoomMemberEntryRealmProxy.d(realm, (de_velnenia_scaffolding_app_database_ChatRoomMemberEntryRealmProxy.ChatRoomMemberEntryColumnInfo) realm.J().i(ChatRoomMemberEntry.class), currentMembersItem, true, cache, flags));
        }
      }
      builder.k1(columnInfo.currentMembersIndex, currentMembersManagedCopy);
    } else {
      // A null source list is written as an empty list, so it removes the row's current links.
      builder.k1(columnInfo.currentMembersIndex, new RealmList<ChatRoomMemberEntry>());
    }

    RealmList<LiveTickerEntry> commentsList = ((de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxyInterface) newObject).realmGet$comments();
    if (commentsList != null) {
      RealmList<LiveTickerEntry> commentsManagedCopy = new RealmList<LiveTickerEntry>();
      for (int i = 0; i < commentsList.size(); i++) {
        LiveTickerEntry commentsItem = commentsList.get(i);
        LiveTickerEntry cachecomments = (LiveTickerEntry) cache.get(commentsItem);
        if (cachecomments != null) {
          commentsManagedCopy.add(cachecomments);
        } else {
          commentsManagedCopy.add(de_velnenia_scaffolding_app_database_LiveTickerEntryRealmProxy.g(realm, (de_velnenia_scaffolding_app_database_LiveTickerEntryRealmProxy.LiveTickerEntryColumnInfo) realm.J().i(LiveTickerEntry.class), commentsItem, true, cache, flags));
        }
      }
      builder.k1(columnInfo.commentsIndex, commentsManagedCopy);
    } else {
      // Likewise, a null comments list ends with no comment links.
      builder.k1(columnInfo.commentsIndex, new RealmList<LiveTickerEntry>());
    }

    builder.l1(columnInfo.nameIndex, ((de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxyInterface) newObject).realmGet$name());
    builder.l1(columnInfo.relTypeIndex, ((de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxyInterface) newObject).realmGet$relType());
    builder.l1(columnInfo.relKeyIndex, ((de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxyInterface) newObject).realmGet$relKey());
    builder.l1(columnInfo.relKey2Index, ((de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxyInterface) newObject).realmGet$relKey2());

    // The builder collects every column first and o1() applies them in one step, so the row is not
    // rewritten until that call.
    builder.o1();
    return realmObject;
  }

  @Override
  public ProxyState<?> b() {
    return proxyState;
  }

  @Override
  public String toString() {
    // An object for which RealmObject.isValid is false prints as "Invalid object", so no column of
    // it is read.
    if (!RealmObject.isValid(this)) {
      return "Invalid object";
    }
    // Each field prints as {name:value}, with commas between fields. Lists print as their type and
    // size only, and null strings print as the word null. Example: ChatRoomEntry =
    // proxy[{id:5},{currentMembers:RealmList<ChatRoomMemberEntry>[2]},...,{relKey2:null}].
    StringBuilder stringBuilder = new StringBuilder("ChatRoomEntry = proxy[");
    stringBuilder.append("{id:");
    stringBuilder.append(realmGet$id());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{currentMembers:");
    stringBuilder.append("RealmList<ChatRoomMemberEntry>[").append(realmGet$currentMembers().size()).append("]");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{comments:");
    stringBuilder.append("RealmList<LiveTickerEntry>[").append(realmGet$comments().size()).append("]");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{name:");
    stringBuilder.append(realmGet$name() != null ? realmGet$name() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{relType:");
    stringBuilder.append(realmGet$relType() != null ? realmGet$relType() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{relKey:");
    stringBuilder.append(realmGet$relKey() != null ? realmGet$relKey() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{relKey2:");
    stringBuilder.append(realmGet$relKey2() != null ? realmGet$relKey2() : "null");
    stringBuilder.append("}");
    stringBuilder.append("]");
    return stringBuilder.toString();
  }
}
