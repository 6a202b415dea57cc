/*
 * Top-level update notes record keyed by id, with a timeout in seconds.
 */
package de.velnenia.scaffolding.app.database.updatenotes

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class UpdateNotesHead(
    @PrimaryKey val id: String,
    val title: String,
    val timeoutDelaySeconds: Int
)
