/*
 * Declares the suspend network calls for chat rooms: listing rooms for RelKeys, loading one room
 * with its comments, and creating, updating and deleting rooms and posting comments, each
 * returning ApiResponse or a nullable entry.
 */
package de.velnenia.scaffolding.app.ui.chatrooms.data

import de.velnenia.scaffolding.app.database.ChatRoomEntry
import de.velnenia.scaffolding.app.database.CommentEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.rest.ApiResponse

interface ChatRoomsApi {
    suspend fun downloadChatRoomsFor(relKeys: RelKeys): ApiResponse<List<ChatRoomEntry>>?
    suspend fun downloadCommentsForChatRoom(id: Long): ChatRoomEntry?
    suspend fun postChatRoom(chatRoomRequest: ChatRoomRequest): ApiResponse<ChatRoomEntry?>
    suspend fun postComment(comment: CommentEntry): ApiResponse<Long>
    suspend fun deleteChatRoom(id: Long): ApiResponse<Unit>
    /**
     * Takes the same ChatRoomRequest as postChatRoom, plus the id of the room to replace.
     */
    suspend fun putChatRoom(id: Long, chatRoomRequest: ChatRoomRequest): ApiResponse<ChatRoomEntry?>
}
