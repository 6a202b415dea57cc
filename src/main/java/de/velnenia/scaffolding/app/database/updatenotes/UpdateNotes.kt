/*
 * Pairs one stored head row with every child row whose headId equals that head's id.
 */
package de.velnenia.scaffolding.app.database.updatenotes

import androidx.room.Embedded
import androidx.room.Relation

data class UpdateNotes(
    @Embedded
    val head: UpdateNotesHead,

    @Relation(parentColumn = "id", entityColumn = "headId")
    val notes: List<UpdateNotesChild>
)
