/*
 * Maps a chat room from JSON into a Realm object and derives extra state from its stored fields.
 * fromJsonAwait reads the room id, parses the messages and members, then looks up any copy of the
 * room already stored in the given Realm. It combines the stored comments with the parsed ones
 * before filling a new entry. Identity rests on id alone, and negative ids mark virtual rooms.
 */
package de.velnenia.scaffolding.app.database

import org.json.JSONArray
import org.json.JSONObject

import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.database.documentation.RelType
import de.velnenia.scaffolding.app.utilities.extensions.awaitFirst
import de.velnenia.scaffolding.app.utilities.extensions.getStringOrEmpty
import de.velnenia.scaffolding.app.utilities.extensions.getStringOrNull
import de.velnenia.scaffolding.app.utilities.extensions.optRelType
import de.velnenia.scaffolding.app.utilities.extensions.toArrayWithJsonObjects
import de.velnenia.scaffolding.app.utilities.extensions.toRealmList

import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.kotlin.where

open class ChatRoomEntry : RealmObject() {
    @PrimaryKey
    var id: Long = 0L
    var name: String = ""
    var currentMembers: RealmList<ChatRoomMemberEntry> = RealmList()
    var comments: RealmList<LiveTickerEntry> = RealmList()
    var relType: String = ""
    var relKey: String = ""
    var relKey2: String? = null

    /**
     * Computed on every read. relKey must parse as a Long or toLong throws, while a missing or
     * non-numeric relKey2 becomes null.
     */
    val relKeys: RelKeys?
        get() = RelKeys.fromRaw(relType, relKey.toLong(), relKey2?.toLongOrNull())

    val isVirtual: Boolean
        get() = id < 0

    /**
     * A room whose relKeys is null still counts as editable when its id is not negative, because
     * null differs from PrivateChatRoom.
     */
    val isEditable: Boolean
        get() = !isVirtual && relKeys?.relType != RelType.PrivateChatRoom

    /**
     * Picks the comment with the greatest creationTime whatever the list order, and gives null
     * when there are no comments.
     */
    val lastComment: LiveTickerEntry?
        get() = comments.maxByOrNull { it.creationTime }

    /**
     * Only id is compared, matching hashCode, so two instances of the same room are equal even
     * when their other fields differ.
     */
    override fun equals(other: Any?): Boolean {
        return id == (other as? ChatRoomEntry)?.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    companion object {
        suspend fun fromJsonAwait(json: JSONObject, realm: Realm): ChatRoomEntry {
            val id = json.getLong("id")
            val messages = parseComments(json.getJSONArray("messages"))
            // Reads the stored copy of this room so that comments saved earlier carry over into
            // the new entry.
            val existingComments = fetchExistingMessages(realm, id)
            val comments = mergeComments(existingComments, messages)

            return ChatRoomEntry().apply {
                this.id = id
                // Reads this.id, so it must run after id is set on the line above; each member
                // then gets an id tied to this room.
                this.currentMembers = parseChatRoomMembers(json.getJSONArray("currentMembers"), this.id)
                this.comments = comments.toRealmList()
                this.name = json.getStringOrEmpty("name")
                this.relType = json.optRelType("rel_type")
                this.relKey = json.getStringOrEmpty("rel_key")
                this.relKey2 = json.getStringOrNull("rel_key2")
            }
        }

        /**
         * Gives an empty list when no room with this id is stored.
         */
        private suspend fun fetchExistingMessages(realm: Realm, chatRoomId: Long): List<LiveTickerEntry> {
            return realm.where<ChatRoomEntry>()
                .equalTo("id", chatRoomId)
                .awaitFirst()
                ?.comments
                .orEmpty()
        }

        private suspend fun parseComments(json: JSONArray?): RealmList<LiveTickerEntry> {
            return json
                ?.toArrayWithJsonObjects()
                ?.map { messageJson -> LiveTickerEntry.fromJsonAwait(messageJson) }
                .toRealmList()
        }

        private fun parseChatRoomMembers(json: JSONArray?, chatRoomId: Long): RealmList<ChatRoomMemberEntry> {
            return json
                ?.toArrayWithJsonObjects()
                ?.map { ChatRoomMemberEntry.fromJson(it, chatRoomId) }
                .toRealmList()
        }

        // Fetched comments come first; duplicates are dropped.
        private fun mergeComments(
            existingComments: List<LiveTickerEntry>,
            fetchedComments: List<LiveTickerEntry>
        ): List<LiveTickerEntry> {
            // distinct keeps the first of equal items, so fetched [a, b] and stored [b, c] give
            // [a, b, c], with the fetched b kept.
            return (fetchedComments + existingComments).distinct()
        }
    }
}
