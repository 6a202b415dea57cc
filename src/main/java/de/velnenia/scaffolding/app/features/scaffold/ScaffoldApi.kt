/*
 * Server calls for scaffolds: fetch one by project and id, put one, or list a project's, the list
 * unwrapped.
 */
package de.velnenia.scaffolding.app.features.scaffold

import de.velnenia.scaffolding.app.database.scaffolds.ScaffoldEntry
import de.velnenia.scaffolding.app.rest.ApiResponse

interface ScaffoldApi {

    suspend fun fetchById(projectNo: Long, id: Long): ApiResponse<ScaffoldEntry>

    suspend fun put(entry: ScaffoldEntry): ApiResponse<ScaffoldEntry>

    suspend fun fetchByProject(projectNo: Long): List<ScaffoldEntry>
}
