package de.velnenia.scaffolding.app.features.oversizes.repository.dao

import de.velnenia.scaffolding.app.features.oversizes.repository.model.OversizesStateWithActions

/**
 * Storage for the oversize states, each with the actions offered in it.
 */
interface OversizesDao {
    suspend fun getAllStates(): List<OversizesStateWithActions>
    suspend fun insert(vararg stateWithActions: OversizesStateWithActions)
    suspend fun remove(vararg stateWithActions: OversizesStateWithActions)
}
