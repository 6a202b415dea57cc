/*
 * Implements the chat room calls over HTTP with Fuel. Each method builds a relative URL, sends the
 * request and awaits a JSON triple. A call counts as successful only when the HTTP response
 * reports success and the parsed result is a Result.Success. Chat room JSON from a response is
 * turned into ChatRoomEntry objects on the main dispatcher, inside a default Realm instance that
 * is closed after the mapping. Failures become ApiResponse.error, or null in the comment download.
 */
package de.velnenia.scaffolding.app.ui.chatrooms.data

import android.net.Uri
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.fuel.json.FuelJson
import com.github.kittinunf.result.Result
import de.velnenia.scaffolding.app.database.ChatRoomEntry
import de.velnenia.scaffolding.app.database.CommentEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.database.documentation.RelType
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.utilities.awaitJson
import de.velnenia.scaffolding.app.utilities.body
import de.velnenia.scaffolding.app.utilities.errorMessage
import de.velnenia.scaffolding.app.utilities.extensions.appendRelKeys
import de.velnenia.scaffolding.app.utilities.extensions.toArrayWithJsonObjects
import io.realm.Realm
import logging.Log2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A single shared object with no fields, so its calls do not depend on each other's order.
 */
object ChatRoomsApiFuel : ChatRoomsApi {
    override suspend fun deleteChatRoom(id: Long): ApiResponse<Unit> {
        // The id goes in a query parameter, not a path segment, so id 7 gives
        // v1/chatrooms?chatRoomId=7. Any response body only has to parse for the call to succeed.
        val triple = Fuel.delete("v1/chatrooms?chatRoomId=$id").awaitJson()
        val res = triple.second
        val result = triple.third
        return if (res.isSuccessful && result is Result.Success) ApiResponse.success(Unit) else ApiResponse.error(result.errorMessage())
    }

    override suspend fun postChatRoom(request: ChatRoomRequest): ApiResponse<ChatRoomEntry?> {
        val req = Fuel.post("v1/chatrooms").body(request.toJson())
        val triple = req.awaitJson()
        val res = triple.second
        val result = triple.third
        if (res.isSuccessful && result is Result.Success) {
            // Only the first object of the response array is used. An empty array yields a success
            // that carries null, not an error.
            val json = (result.value as FuelJson).toArrayWithJsonObjects().firstOrNull()
            // The Realm work runs on the main dispatcher, and use closes the instance once
            // fromJsonAwait returns.
            val room = json?.let { withContext(Dispatchers.Main) { Realm.getDefaultInstance().use { ChatRoomEntry.fromJsonAwait(json, it) } } }
            return ApiResponse.success(room)
        }
        return ApiResponse.error(result.errorMessage())
    }

    override suspend fun postComment(entry: CommentEntry): ApiResponse<Long> {
        val url: String
        // A file parent id takes precedence over relation keys, so a comment that has both is
        // posted to the file endpoint.
        if (entry.parentFid != null) {
            // Comment on a file
            url = "v1/files/single/${entry.parentFid}/comment"
        } else {
            // Without relation keys there is no target, so the call fails early without a message.
            val relKeys = entry.getRelKeys() ?: return ApiResponse.error()
            // Only Project and ChatRoom relations have an endpoint. Any other type is logged and
            // returns an error.
            url = when (relKeys.relType) {
                RelType.Project -> "v1/projects/${relKeys.relKey1}/comment"
                RelType.ChatRoom -> "v1/chatRooms/${relKeys.relKey1}/comment"
                else -> {
                    Log2.tag(ChatRoomsApiFuel::class.java.simpleName).e("Unhandled relKeys: $relKeys while trying to upload comment")
                    return ApiResponse.error()
                }
            }
        }

        val req = Fuel.post(url).body(entry.toJson())
        val triple = req.awaitJson()
        val res = triple.second
        val result = triple.third
        return if (res.isSuccessful && result is Result.Success) {
            val json = (result.value as FuelJson)
            // The response must be a JSON object with a numeric commentId. Only that id is
            // returned, not a full entry.
            val id = json.obj().getLong("commentId")
            ApiResponse.success(id)
        } else ApiResponse.error()
    }

    override suspend fun putChatRoom(id: Long, request: ChatRoomRequest): ApiResponse<ChatRoomEntry?> {
        val req = Fuel.put("v1/chatrooms/$id").body(request.toJson())
        val triple = req.awaitJson()
        val res = triple.second
        val result = triple.third
        if (res.isSuccessful && result is Result.Success) {
            // Handled as in postChatRoom: the first array element or null, built in a Realm
            // instance that is then closed.
            val json = (result.value as FuelJson).toArrayWithJsonObjects().firstOrNull()
            val room = json?.let { withContext(Dispatchers.Main) { Realm.getDefaultInstance().use { ChatRoomEntry.fromJsonAwait(json, it) } } }
            return ApiResponse.success(room)
        }
        return ApiResponse.error(result.errorMessage())
    }

    /**
     * The request runs on the IO dispatcher, and the switch to main is made only for the Realm
     * mapping.
     */
    override suspend fun downloadChatRoomsFor(keys: RelKeys): ApiResponse<List<ChatRoomEntry>> = withContext(Dispatchers.IO) {
        val uri = Uri.Builder()
                .appendPath("v1")
                .appendPath("chatrooms")
                .appendQueryParameter("type", "lastComment")
        // Private chats are filtered by the member number stored in Prefs instead of by relation
        // keys. A pnr of 42 adds member=42.
        if (keys.isPrivateChat) {
            uri.appendQueryParameter("member", Prefs.pnr.toString())
        } else {
            uri.appendRelKeys(keys)
        }
        val req = Fuel.get(uri.toString())
        val triple = req.awaitJson()
        val res = triple.second
        val result = triple.third
        return@withContext if (res.isSuccessful && result is Result.Success) {
            val rooms = withContext(Dispatchers.Main) {
                // Every array element is mapped inside one Realm instance, so all entries are
                // built before it is closed.
                Realm.getDefaultInstance().use { realm ->
                    (result.value as FuelJson).toArrayWithJsonObjects()
                        .map { json -> ChatRoomEntry.fromJsonAwait(json, realm) }
                }
            }
            ApiResponse.success(rooms)
        } else ApiResponse.error(result.errorMessage())
    }

    override suspend fun downloadCommentsForChatRoom(id: Long): ChatRoomEntry? = withContext(Dispatchers.IO) {
        // type=all asks for the full room rather than lastComment, and the room is selected by id.
        val uri = Uri.Builder()
                .appendPath("v1")
                .appendPath("chatrooms")
                .appendQueryParameter("type", "all")
                .appendQueryParameter("id", id.toString())
        val req = Fuel.get(uri.toString())
        val triple = req.awaitJson()
        val res = triple.second
        val result = triple.third
        // A failed request and an empty array both give null, since firstOrNull is applied to the
        // mapped list.
        return@withContext if (res.isSuccessful && result is Result.Success) {
            withContext(Dispatchers.Main) {
                Realm.getDefaultInstance().use { realm ->
                    (result.value as FuelJson).toArrayWithJsonObjects()
                        .map { json -> ChatRoomEntry.fromJsonAwait(json, realm) }
                        .firstOrNull()
                }
            }
        } else null
    }
}
