/*
 * Contract for fetching the tools of one type, with both results and failures wrapped in
 * ApiResponse.
 */
package de.velnenia.scaffolding.app.features.tools.api

import de.velnenia.scaffolding.app.features.tools.ToolsType
import de.velnenia.scaffolding.app.features.tools.model.ToolResponse
import de.velnenia.scaffolding.app.rest.ApiResponse

interface ToolsApi {
    suspend fun fetchByType(type: ToolsType): ApiResponse<List<ToolResponse>>
}
