/*
 * Stores oversize states and their actions in Room. The aggregate insert and remove split each
 * OversizesStateWithActions into its state row and its action rows and pass them to the
 * entity-level vararg overloads, all inside one transaction. getAllStates reads every state
 * together with its related actions.
 */
package de.velnenia.scaffolding.app.features.oversizes.repository.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import de.velnenia.scaffolding.app.features.oversizes.repository.model.OversizesState
import de.velnenia.scaffolding.app.features.oversizes.repository.model.OversizesStateAction
import de.velnenia.scaffolding.app.features.oversizes.repository.model.OversizesStateWithActions

@Dao
interface OversizesDaoRoom: OversizesDao {

    /**
     * Rows whose primary key already exists are overwritten instead of raising a conflict error.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(vararg states: OversizesState)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(vararg actions: OversizesStateAction)

    @Delete
    suspend fun remove(vararg states: OversizesState)

    @Delete
    suspend fun remove(vararg actions: OversizesStateAction)

    /**
     * The transaction keeps the state query and the lookups of related actions on one consistent
     * view of the tables.
     */
    @Transaction
    @Query("SELECT * FROM oversizesState")
    override suspend fun getAllStates(): List<OversizesStateWithActions>

    @Transaction
    override suspend fun insert(vararg stateWithActions: OversizesStateWithActions) {
        val states = stateWithActions.map { it.state }.toTypedArray()
        // All action lists are merged into one array. For example, wrappers with 2 and 0 actions
        // give 2 states and 2 actions.
        val actions = stateWithActions.map { it.actions }.flatten().toTypedArray()
        insert(*states)
        insert(*actions)
    }

    @Transaction
    override suspend fun remove(vararg stateWithActions: OversizesStateWithActions) {
        val states = stateWithActions.map { it.state }.toTypedArray()
        val actions = stateWithActions.map { it.actions }.flatten().toTypedArray()
        remove(*states)
        remove(*actions)
    }
}
