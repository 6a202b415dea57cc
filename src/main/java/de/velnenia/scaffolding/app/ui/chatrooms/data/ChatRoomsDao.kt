/*
 * Declares local storage for chat rooms and their comments. Rooms can be read as LiveData for
 * observers, through blocking calls or through suspend calls. Rooms can be inserted and removed by
 * id, comments can get a SyncStatus, and unsynced comments can be queried by RelKeys.
 */
package de.velnenia.scaffolding.app.ui.chatrooms.data

import androidx.lifecycle.LiveData
import de.velnenia.scaffolding.app.database.ChatRoomEntry
import de.velnenia.scaffolding.app.database.CommentEntry
import de.velnenia.scaffolding.app.database.SyncStatus
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.ui.chatrooms.ui.ChatWrapper

interface ChatRoomsDao {
    fun fetchAll(): LiveData<List<ChatRoomEntry>>

    /**
     * Not suspend and not LiveData, so it returns its result straight away to the caller's thread,
     * unlike fetchRoomByIdAwait below.
     */
    fun fetchRoomById(roomId: Long): ChatRoomEntry?

    suspend fun fetchRoomByIdAwait(roomId: Long): ChatRoomEntry?

    fun getRoomByIdLive(id: Long): LiveData<ChatRoomEntry?>

    fun fetchAllForLive(relKeys: RelKeys): LiveData<List<ChatRoomEntry>>

    suspend fun fetchAllForAwait(relKeys: RelKeys): List<ChatRoomEntry>

    suspend fun needsToDownloadAwait(id: Long): Boolean

    suspend fun insert(vararg chat: ChatRoomEntry)

    suspend fun deleteFromChatRoom(chatRoomEntry : ChatRoomEntry, comments : List<ChatWrapper>)

    /**
     * The id defaults to null, so callers may set a status without giving an id.
     */
    suspend fun markCommentAs(entry: CommentEntry, status: SyncStatus, id: Long? = null)

    suspend fun remove(vararg ids: Long)

    suspend fun getUnsyncedCommentsForKeys(relKeys: RelKeys): List<CommentEntry>
}
