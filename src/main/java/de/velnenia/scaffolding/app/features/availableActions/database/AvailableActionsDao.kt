package de.velnenia.scaffolding.app.features.availableActions.database

import de.velnenia.scaffolding.app.features.availableActions.model.AvailableActions

/**
 * Storage for the actions the server offers, looked up by their enum string.
 */
interface AvailableActionsDao {
    suspend fun insert(vararg actions: AvailableActions)
    suspend fun remove(vararg actions: AvailableActions)
    suspend fun getAll(): List<AvailableActions>
    suspend fun getByEnum(enumString: String): AvailableActions?
}
