/*
 * Fetches all resources from the server, wrapped in an ApiResponse.
 */
package de.velnenia.scaffolding.app.features.resource

import de.velnenia.scaffolding.app.database.ResourceEntry
import de.velnenia.scaffolding.app.rest.ApiResponse

interface ResourceApi {

    suspend fun fetchAll(): ApiResponse<List<ResourceEntry>>
}
