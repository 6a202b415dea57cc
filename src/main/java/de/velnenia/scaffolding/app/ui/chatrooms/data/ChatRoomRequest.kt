/*
 * Holds a chat room's name, member ids and RelKeys, and builds the JSON object for a room request
 * from them.
 */
package de.velnenia.scaffolding.app.ui.chatrooms.data

import com.github.salomonbrys.kotson.toJsonArray
import com.github.salomonbrys.kotson.jsonObject
import com.google.gson.JsonObject
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.utilities.extensions.addRelKeys

data class ChatRoomRequest(val name: String, val members: List<Long>,
                           val relKeys: RelKeys) {
    fun toJson() : JsonObject {
        // allowedMembers is the member count, so three ids give a three-element currentMembers
        // array and allowedMembers 3; the finished object then goes through addRelKeys.
        return jsonObject(
            "currentMembers" to members.toJsonArray(),
            "name" to name,
            "allowedMembers" to members.size
        ).addRelKeys(relKeys)
    }
}
