/*
 * Keeps chat rooms and their comments in the local database in step with the server API.
 * fetchAllFor emits database rows first, and on a pull it replaces the rows for those keys with
 * the API result and reads the database again. Room and comment changes go to the API first and
 * touch the database only on success, while comment posting records a sync status before and after
 * the call. Deleting chat items also updates LiveTickerRepository, removes files and sends comment
 * deletions over HTTP.
 */
package de.velnenia.scaffolding.app.ui.chatrooms.data

import androidx.lifecycle.LiveDataScope
import androidx.lifecycle.liveData
import androidx.work.WorkInfo
import com.github.kittinunf.fuel.Fuel
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.database.ChatRoomEntry
import de.velnenia.scaffolding.app.database.CommentEntry
import de.velnenia.scaffolding.app.database.LiveTickerEntry
import de.velnenia.scaffolding.app.database.SyncStatus
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.features.liveTicker.LiveTickerRepository
import de.velnenia.scaffolding.app.network.deleteFiles
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.ui.chatrooms.ui.ChatWrapper
import de.velnenia.scaffolding.app.utilities.Resource
import de.velnenia.scaffolding.app.utilities.Result
import de.velnenia.scaffolding.app.utilities.awaitJson
import de.velnenia.scaffolding.app.utilities.extensions.mapAwait
import de.velnenia.scaffolding.app.utilities.extensions.orNullIfEmpty
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.guava.await
import kotlinx.coroutines.withContext

class ChatRoomsRepository(
    private val dao: ChatRoomsDao,
    private val api: ChatRoomsApi,
    private val liveTickerRepo: LiveTickerRepository
) {

    /**
     * Loading is emitted with the stored rows so the UI has data at once; with isPull the API
     * refresh then emits success or error, otherwise the same rows are emitted as success.
     */
    fun fetchAllFor(keys: RelKeys, isPull: Boolean, scope: CoroutineScope) = liveData(scope.coroutineContext) {
        val data = fetchFromDb(keys)
        emit(Resource.loading(data))
        if (isPull) fetchFromApi(this, keys, data)
        else emit(Resource.success(data))
    }

    /**
     * For a working order, rooms of the parent project (keyed by relKey1 alone) come first,
     * followed by the order's own rooms.
     */
    private suspend fun fetchForWorkingOrder(relKeys: RelKeys): List<ChatRoomEntry>? {
        val generalChatRooms = dao.fetchAllForAwait(RelKeys.forProject(relKeys.relKey1))
        val specificChatRooms = dao.fetchAllForAwait(relKeys)
        return (generalChatRooms + specificChatRooms).orNullIfEmpty()?.toList()
    }

    private suspend fun deleteImages(items: List<ChatWrapper>) {
        // Entries whose targetId is not numeric are dropped, so only numeric ids reach
        // deleteFiles.
        val ids = items.mapNotNull { it.entry.targetId.toLongOrNull() }
        deleteFiles(ids)
    }

    private suspend fun fetchFromDb(relKeys: RelKeys) = if (relKeys.isWorkingOrder) {
        fetchForWorkingOrder(relKeys)
    } else {
        dao.fetchAllForAwait(relKeys)
    }

    fun fetchAllLive() = dao.fetchAll()
    fun fetchForEmployeeLive() = dao.fetchAllForLive(RelKeys.forPrivateChatRoom())

    /**
     * When the database has no row for roomId the API is asked, which can still yield null while
     * uploads run.
     */
    fun getRoomByIdLive(roomId: Long) = dao.getRoomByIdLive(roomId).mapAwait {
        it ?: fetchRoomFromApi(roomId)
    }

    /**
     * A missing row becomes an error response with no message.
     */
    fun fetchRoomById(roomId: Long) = dao.fetchRoomById(roomId)?.let { ApiResponse.success(it) } ?: ApiResponse.error()

    suspend fun fetchRoomByIdAwait(roomId: Long) = dao.fetchRoomByIdAwait(roomId)?.let { ApiResponse.success(it) } ?: ApiResponse.error()

    suspend fun fetchRoomFromApi(roomId: Long): ChatRoomEntry? {
        val fileUploadWorkerInfo = VeroApp.workManager
            .getWorkInfosByTag("uploadFilesWorkerTag").await()
        // Skip the download while files are still being uploaded
        if (fileUploadWorkerInfo.any { it.state == WorkInfo.State.RUNNING }) return null
        // The downloaded room is stored before it is returned, so database observers see it too.
        return api.downloadCommentsForChatRoom(roomId)?.also { dao.insert(it) }
    }

    private suspend fun fetchFromApi(scope: LiveDataScope<Resource<List<ChatRoomEntry>>>, relKeys: RelKeys, dbData: List<ChatRoomEntry>?) {
        when (val response = api.downloadChatRoomsFor(relKeys)) {
            is ApiResponse.Success -> {
                val chatRooms = response.body
                val allRooms = (dbData ?: emptyList()) + chatRooms
                // Ids of both local and downloaded rooms are removed, then only downloaded rooms
                // are reinserted, so rooms the server no longer returns vanish. Example: database
                // has 1 and 2, server returns 2 and 3; ids 1, 2, 3 are removed and 2, 3 inserted.
                dao.remove(*allRooms.map { it.id }.toLongArray())
                dao.insert(*chatRooms.toTypedArray())
                // Reading back instead of emitting chatRooms keeps working-order results merged
                // with project rooms.
                val data = fetchFromDb(relKeys)
                scope.emit(Resource.success(data))
            }

            else -> scope.emit(Resource.error(dbData, (response as ApiResponse.Error).message))
        }
    }

    suspend fun syncForEmployee() {
        val keys = RelKeys.forPrivateChatRoom()

        // First get all chat rooms from DB
        val dbData = dao.fetchAllForAwait(keys)

        // Download all results from the server
        val chatRooms = api.downloadChatRoomsFor(keys)?.bodyOrNull ?: return

        // Delete db entries that were not found on server
        val allRooms = dbData + chatRooms
        // Same replace step as fetchFromApi; the early return above leaves the database untouched
        // when the download has no body.
        dao.remove(*allRooms.map { it.id }.toLongArray())
        dao.insert(*chatRooms.toTypedArray())
    }

    suspend fun deleteItemsFromChat(roomId: Long, items: List<ChatWrapper>) {
        // An unknown room ends the call without any deletion.
        val room = dao.fetchRoomByIdAwait(roomId) ?: return
        dao.deleteFromChatRoom(room, items)
        // Remove live ticker entries
        liveTickerRepo.remove(items.map { it.entry })

        // Files are removed through deleteFiles, while comments are deleted on the server one by
        // one.
        val (files, comments) = items.partition { it.entry.isFile() }
        deleteImages(files)
        deleteComments(comments, room.id)
    }

    suspend fun needsToDownloadAwait(roomId: Long) = dao.needsToDownloadAwait(roomId)

    suspend fun createChatRoom(name: String, members: List<Long>, relKeys: RelKeys): Result<ChatRoomEntry?> {
        val request = ChatRoomRequest(name, members, relKeys)
        val response = api.postChatRoom(request)
        return when (response) {
            is ApiResponse.Success -> {
                val chatRoom = response.body
                // The database is updated only on success and only when the body is non-null; the
                // result still carries a null body.
                chatRoom?.let { dao.insert(it) }
                Result.success(chatRoom)
            }

            is ApiResponse.Error -> Result.error(response.message)
        }
    }

    suspend fun editChatRoom(
        roomId: Long,
        relKeys: RelKeys,
        name: String,
        members: List<Long>
    ): Result<ChatRoomEntry?> {
        val request = ChatRoomRequest(name, members, relKeys)
        val response = api.putChatRoom(roomId, request)
        return when (response) {
            is ApiResponse.Success -> {
                val chatRoom = response.body
                // As in createChatRoom, a null body is returned as success without a database
                // write.
                chatRoom?.let { dao.insert(it) }
                Result.success(chatRoom)
            }
            is ApiResponse.Error -> Result.error(response.message)
        }
    }

    suspend fun deleteChatRoom(roomId: Long): Result<Unit> {
        return when (val response = api.deleteChatRoom(roomId)) {
            is ApiResponse.Success -> {
                // The local row is removed only after the server confirms the deletion.
                dao.remove(roomId)
                Result.success(Unit)
            }

            is ApiResponse.Error -> Result.error(response.message)
        }
    }

    suspend fun postComment(entry: CommentEntry): ApiResponse<Long> {
        // The status returns to Unsynced on error so uploadUnsyncedComments picks the comment up
        // again; on success the server id is stored in both the live ticker and the comment.
        dao.markCommentAs(entry, SyncStatus.InProgress)
        val response = api.postComment(entry)
        when (response) {
            is ApiResponse.Error -> {
                dao.markCommentAs(entry, SyncStatus.Unsynced)
            }

            is ApiResponse.Success -> {
                val targetId = response.body
                liveTickerRepo.markEntryAsSynced(entry, targetId)
                dao.markCommentAs(entry, SyncStatus.Synced, targetId)
            }
        }
        return response
    }

    suspend fun uploadUnsyncedComments(relKeys: RelKeys): Boolean {
        val unsyncedItems = dao.getUnsyncedCommentsForKeys(relKeys)
        unsyncedItems.forEach {
            // Stops at the first failed post, leaving later comments unsynced; an empty list
            // returns true.
            if (postComment(it) is ApiResponse.Error) return false
        }
        return true
    }

    private suspend fun deleteComments(items: List<ChatWrapper>, roomId: Long) = withContext(Dispatchers.IO) {
        val pnr = Prefs.pnr
        // Sends one DELETE per comment on the IO dispatcher, in order, using the room id, the
        // comment's targetId and the employee number from Prefs.
        items.forEach { itemWrapper ->
            val url = "chatRooms/$roomId/comment/${itemWrapper.entry.targetId}?EmployeeNo=$pnr"
            Fuel.delete(url).awaitJson()
        }
    }

     suspend fun addComment(roomId: Long, comment: LiveTickerEntry) {
         // Does nothing when the room is missing or its comments list is null; the whole room is
         // reinserted to persist the added comment.
         dao.fetchRoomByIdAwait(roomId)?.run {
             comments?.add(comment)
             dao.insert(this)
         }
     }
}
