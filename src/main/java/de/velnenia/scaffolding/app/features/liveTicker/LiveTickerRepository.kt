/*
 * Wraps LiveTickerDao, mostly passing calls through, and re-keys a comment's entry once the
 * comment has been synced.
 */
package de.velnenia.scaffolding.app.features.liveTicker

import androidx.lifecycle.LiveData
import de.velnenia.scaffolding.app.database.CommentEntry
import de.velnenia.scaffolding.app.database.LiveTickerEntry

class LiveTickerRepository(private val dao: LiveTickerDao, private val api: LiveTickerApi) {


    /**
     * Deletes the comment's entry, then reinserts it with id origin-targetId and isSynced true, so
     * targetId 7 gives "<origin>-7"; does nothing when no entry exists.
     */
    suspend fun markEntryAsSynced(
        entry: CommentEntry,
        targetId: Long
    ){
        val liveTickerEntry = dao.getByCommentId(entry.id)

        if (liveTickerEntry != null ) {
            // Must run before id is reassigned, because remove deletes by the entry's current id.
            dao.remove(liveTickerEntry)

        }
        liveTickerEntry?.apply {
            this.targetId = targetId.toString()
            this.id = "$origin-${this.targetId}"
            this.isSynced = true
            dao.insert(this)
        }
    }

    suspend fun remove(list:List<LiveTickerEntry>) = dao.remove(*list.toTypedArray())


    suspend fun getByCommentId(commentId: Long): LiveTickerEntry? = dao.getByCommentId(commentId)

    fun getCommentsLiveForChatRoom(chatRoomId: Long): LiveData<List<LiveTickerEntry>> = dao.getCommentsForChatRoomId(chatRoomId)


    suspend fun insert(entries:Array<LiveTickerEntry>) {
        return dao.insert(*entries)

    }

}
