/*
 * Declares the contract for fetching the list of entity statuses the server reports for one
 * relation type.
 */
package de.velnenia.scaffolding.app.features.entitystatus.api

import de.velnenia.scaffolding.app.database.documentation.RelType
import de.velnenia.scaffolding.app.features.entitystatus.model.EntityStatusResponse
import de.velnenia.scaffolding.app.rest.ApiResponse

interface EntityStatusApi {

  suspend fun fetchStatusFor(type: RelType): ApiResponse<List<EntityStatusResponse>>
}
