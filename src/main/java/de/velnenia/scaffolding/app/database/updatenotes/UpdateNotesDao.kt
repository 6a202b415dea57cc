package de.velnenia.scaffolding.app.database.updatenotes

import de.velnenia.scaffolding.app.network.updatenotes.UpdateNotesHeadMapper

/**
 * Storage for the update notes: heads with their child notes.
 */
interface UpdateNotesDao {
    suspend fun deleteAll()
    suspend fun getAll(): List<UpdateNotes>
    suspend fun insertOrUpdate(mapper: UpdateNotesHeadMapper)
}
