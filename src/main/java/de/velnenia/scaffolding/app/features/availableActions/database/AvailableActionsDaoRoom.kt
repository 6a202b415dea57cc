/*
 * Binds available-actions storage to Room. Each method runs the SQL or the key-based write that
 * its annotation gives.
 */
package de.velnenia.scaffolding.app.features.availableActions.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import de.velnenia.scaffolding.app.features.availableActions.model.AvailableActions

@Dao
interface AvailableActionsDaoRoom : AvailableActionsDao {

    /**
     * An action whose primary key is already stored replaces that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    override suspend fun insert(vararg actions: AvailableActions)

    /**
     * Rows are matched by primary key, and actions with no stored row are ignored.
     */
    @Delete
    override suspend fun remove(vararg actions: AvailableActions)

    @Query("SELECT * from AvailableActions")
    override suspend fun getAll(): List<AvailableActions>

    /**
     * With several rows of one enum string, the first row read is returned.
     */
    @Query("SELECT * from AvailableActions where enumString = :enumString")
    override suspend fun getByEnum(enumString: String): AvailableActions?
}
