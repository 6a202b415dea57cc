/*
 * Builds a chat room member record from JSON and ties it to the room whose id the caller passes
 * in, using a composite key made from the room and the member.
 */
package de.velnenia.scaffolding.app.database

import org.json.JSONObject

import de.velnenia.scaffolding.app.utilities.extensions.getStringOrEmpty

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class ChatRoomMemberEntry : RealmObject() {
    @PrimaryKey
    var id: String = ""
    var chatRoomId: Long = 0L
    var employeeId: Long = 0L
    var displayName: String = ""
    var joinedAt: String = ""

    companion object {
        fun fromJson(json: JSONObject, chatRoomId: Long): ChatRoomMemberEntry {
            return ChatRoomMemberEntry().apply {
                this.chatRoomId = chatRoomId
                this.employeeId = json.getLong("memberId")
                this.displayName = json.getStringOrEmpty("displayName")
                this.joinedAt = json.getStringOrEmpty("joined")
                // Set last because it needs employeeId. For example, room 7 and member 42 give
                // "7-42", so the same member in two rooms gets two distinct keys.
                this.id = "$chatRoomId-$employeeId"
            }
        }
    }
}
