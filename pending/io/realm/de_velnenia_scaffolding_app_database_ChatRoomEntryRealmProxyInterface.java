/*
 * Declares the accessors of a chat room entry: a long id, the relKey, relKey2 and relType strings,
 * a name, and two lists that hold LiveTickerEntry comments and ChatRoomMemberEntry current
 * members.
 */
package io.realm;

import de.velnenia.scaffolding.app.database.ChatRoomMemberEntry;
import de.velnenia.scaffolding.app.database.LiveTickerEntry;

public interface de_velnenia_scaffolding_app_database_ChatRoomEntryRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$relKey();
    public void realmSet$relKey(String value);
    public String realmGet$relKey2();
    public void realmSet$relKey2(String value);
    public String realmGet$relType();
    public void realmSet$relType(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    /**
     * Each list is read or replaced as a whole RealmList, with no per-element accessor.
     */
    public RealmList<LiveTickerEntry> realmGet$comments();
    public void realmSet$comments(RealmList<LiveTickerEntry> value);
    public RealmList<ChatRoomMemberEntry> realmGet$currentMembers();
    public void realmSet$currentMembers(RealmList<ChatRoomMemberEntry> value);
}
