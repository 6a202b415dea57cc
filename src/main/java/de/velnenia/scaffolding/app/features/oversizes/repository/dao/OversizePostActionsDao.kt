package de.velnenia.scaffolding.app.features.oversizes.repository.dao

import de.velnenia.scaffolding.app.features.oversizes.repository.model.OversizePostActions

/**
 * Storage for performance record actions that wait to be posted.
 */
interface OversizePostActionsDao {
    suspend fun insert(vararg actions: OversizePostActions): List<Long>
    suspend fun remove(vararg actions: OversizePostActions)
    suspend fun getById(id: Int): OversizePostActions?
}
