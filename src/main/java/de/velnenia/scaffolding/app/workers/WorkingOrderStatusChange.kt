/*
 * Room row for a queued status action and timestamp that covers several working order IDs; the
 * default id 0 lets Room generate the key on insert.
 */
package de.velnenia.scaffolding.app.workers

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity("status_changes")
data class WorkingOrderStatusChange(
    val timestamp: String,
    val action: String,
    val woIds: List<String>,
    val isPending: Boolean = true,
    @PrimaryKey(autoGenerate = true) @Suppress("ArrayInDataClass")
    val id: Long = 0
) {

    override fun toString(): String {
        return "WorkingOrderStatusChange(timestamp=$timestamp, action=$action, woIds=$woIds, isPending=$isPending, id=$id)"
    }
}
