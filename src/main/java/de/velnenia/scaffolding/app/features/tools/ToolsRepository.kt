/*
 * Keeps a local copy of tools per type in step with the API: sync maps the response to Tool models
 * and rewrites the DAO's rows, while reads come only from the local store.
 */
package de.velnenia.scaffolding.app.features.tools

import timber.log.Timber
import de.velnenia.scaffolding.app.features.tools.api.ToolsApi
import de.velnenia.scaffolding.app.features.tools.database.ToolsDao
import de.velnenia.scaffolding.app.features.tools.model.Tool
import de.velnenia.scaffolding.app.features.tools.model.ToolResponse
import de.velnenia.scaffolding.app.rest.ApiResponse

class ToolsRepository(private val api: ToolsApi, private val dao: ToolsDao) {

    // Replaces the locally stored tools of the given type with the ones from the API.
    suspend fun syncToolsByType(type: ToolsType) {
        // On an API error only a warning is logged and the stored tools stay as they were.
        when (val response = api.fetchByType(type)) {
            is ApiResponse.Success -> {
                val newTools = response.body.map(ToolResponse::mapped)
                val oldTools = dao.getByType(type)
                // Stored tools missing from the response are removed by Tool equality, so a
                // changed tool's old version is deleted here and its new version inserted below.
                val diff = oldTools - newTools
                dao.delete(*diff.toTypedArray())
                dao.insert(*newTools.toTypedArray())
            }
            is ApiResponse.Error -> Timber.tag(ToolsRepository::class.java.simpleName).w(response.message)
        }
    }

    suspend fun getByType(type: ToolsType): List<Tool> = dao.getByType(type)
}
