/*
 * Room implementation of UpdateNotesDao. It clears both tables, reads each head with its notes,
 * and upserts a mapped head together with its children. Each write runs in a transaction.
 */
package de.velnenia.scaffolding.app.database.updatenotes

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import de.velnenia.scaffolding.app.network.updatenotes.UpdateNotesHeadMapper

@Dao
interface UpdateNotesDaoRoom : UpdateNotesDao {

    /**
     * Both deletes commit together or not at all. The second delete also removes any child rows
     * the cascade did not reach.
     */
    @Transaction
    override suspend fun deleteAll() {
        deleteAllHeads()
        deleteAllChildren()
    }

    @Query("DELETE FROM UpdateNotesHead")
    suspend fun deleteAllHeads()

    @Query("DELETE FROM UpdateNotesChild")
    suspend fun deleteAllChildren()

    /**
     * The head query and the relation's child query read one consistent snapshot.
     */
    @Transaction
    @Query("SELECT * FROM UpdateNotesHead")
    override suspend fun getAll(): List<UpdateNotes>

    /**
     * The head is inserted before its children so that their foreign key finds the parent. REPLACE
     * overwrites any rows with the same ids.
     */
    @Transaction
    override suspend fun insertOrUpdate(mapper: UpdateNotesHeadMapper) {
        val head = mapper.mapped()
        insertHead(head)
        // Each child is linked to the head through the head's id
        val notes = mapper.updateNotes.map { it.mapped(mapper.id) }
        insertChildren(notes)
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertHead(head: UpdateNotesHead)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertChildren(notes: List<UpdateNotesChild>)
}
