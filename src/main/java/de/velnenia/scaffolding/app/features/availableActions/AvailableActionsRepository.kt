/*
 * Serves stored available actions by enum key and refreshes them from the remote API. Lookups read
 * only the local DAO, while sync fetches items, maps them, swaps them into storage, and logs
 * errors.
 */
package de.velnenia.scaffolding.app.features.availableActions

import de.velnenia.scaffolding.app.features.availableActions.api.AvailableActionsApi
import de.velnenia.scaffolding.app.features.availableActions.database.AvailableActionsDao
import de.velnenia.scaffolding.app.features.availableActions.model.AvailableActions
import de.velnenia.scaffolding.app.rest.ApiResponse
import logging.Log2

class AvailableActionsRepository(
  private val dao: AvailableActionsDao,
  private val api: AvailableActionsApi,
) {

  suspend fun getByEnum(enums: List<String>): List<AvailableActions> {
    // Keys with no stored row are dropped, so the result can be shorter than the input list and
    // keeps its order.
    return enums.mapNotNull { dao.getByEnum(it) }
  }

  suspend fun sync() {
    val response = api.sync()

    when (response) {
      is ApiResponse.Error -> Log2.error(response.message)
      is ApiResponse.Success -> {
        val mapped = response.body.map { it.mapped() }
        // Replace the stored actions with the freshly fetched ones
        val remove = dao.getAll() + mapped
        dao.remove(*remove.toTypedArray())
        dao.insert(*mapped.toTypedArray())
      }

      else -> Unit
    }
  }
}
