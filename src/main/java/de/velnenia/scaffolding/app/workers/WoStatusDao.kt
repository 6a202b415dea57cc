/*
 * Room access to queued working order status changes; removeWoId rewrites a row through the
 * replacing insert rather than through an update.
 */
package de.velnenia.scaffolding.app.workers

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface WoStatusDao {

	@Insert(onConflict = OnConflictStrategy.REPLACE)
	suspend fun insert(change: WorkingOrderStatusChange): Long

	@Delete
	suspend fun delete(change: WorkingOrderStatusChange)

	@Query("SELECT * FROM status_changes")
	suspend fun getAllPending(): List<WorkingOrderStatusChange>

	@Query("SELECT * FROM status_changes WHERE id = :id")
	suspend fun getById(id: Long): WorkingOrderStatusChange?

	@Suppress("RedundantSuspendModifier")
	suspend fun removeWoId(id: Long, woId: String) {
		val change = getById(id) ?: return
		// The copy keeps its id, so REPLACE overwrites the stored row; a row whose ID list becomes
		// empty stays stored.
		insert(change.copy(woIds = change.woIds.filter { it != woId }))
	}

	/**
	 * @return The sum of all working order IDs queued for status change
	 */
	@Suppress("RedundantSuspendModifier")
	suspend fun getAmountOfPendingWork(): Int {
		// Counts IDs, not rows: rows holding 2 and 3 IDs give 5.
		return getAllPending().sumBy { it.woIds.count() }
	}
}
