/*
 * Builds a chat room entry from JSON on a default Realm instance, saves it with
 * insertOrUpdateAwait and returns it; `use` closes the Realm afterward.
 */
package de.velnenia.scaffolding.app.services.firebase

import de.velnenia.scaffolding.app.database.ChatRoomEntry
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAwait
import io.realm.Realm
import org.json.JSONObject

internal suspend fun loadChatRoomEntryAwait(json: JSONObject) =
        Realm.getDefaultInstance().use {
            val entry = ChatRoomEntry.fromJsonAwait(json, it)
            entry.insertOrUpdateAwait(it)
            entry
        }
