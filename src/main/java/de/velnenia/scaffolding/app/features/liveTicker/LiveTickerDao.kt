/*
 * Storage contract for live ticker entries, with suspending insert, lookup and removal, plus an
 * observable comment list per chat room.
 */
package de.velnenia.scaffolding.app.features.liveTicker

import androidx.lifecycle.LiveData
import de.velnenia.scaffolding.app.database.LiveTickerEntry

interface LiveTickerDao {

    /**
     * The vararg accepts any number of entries in one call, including none.
     */
    suspend fun insert(vararg entries: LiveTickerEntry)

    /**
     * Returns LiveData instead of suspending, so callers observe the list rather than await it.
     */
    fun getCommentsForChatRoomId(chatRoomId: Long): LiveData<List<LiveTickerEntry>>

    suspend fun getByCommentId(commentId: Long): LiveTickerEntry?

    suspend fun remove(vararg entries: LiveTickerEntry)
}
