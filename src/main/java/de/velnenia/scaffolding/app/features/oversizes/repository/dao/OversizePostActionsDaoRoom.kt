/*
 * Room binding of the store for performance record actions waiting to be posted; Room generates
 * insert and remove, and getById reads one row of the OversizePostActions table.
 */
package de.velnenia.scaffolding.app.features.oversizes.repository.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import de.velnenia.scaffolding.app.features.oversizes.repository.model.OversizePostActions

@Dao
interface OversizePostActionsDaoRoom : OversizePostActionsDao {

    /**
     * Row ids come back in argument order; an id of 0 gets a new one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    override suspend fun insert(vararg actions: OversizePostActions): List<Long>

    /**
     * Deletes by primary key; rows that are not stored are ignored.
     */
    @Delete
    override suspend fun remove(vararg actions: OversizePostActions)

    @Query("SELECT * FROM OversizePostActions WHERE id=:id")
    override suspend fun getById(id: Int): OversizePostActions?
}
