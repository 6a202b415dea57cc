/*
 * Implements ScaffoldApi with Fuel HTTP calls to the v2/scaffoldlists endpoint. Each method builds
 * a request, awaits it as JSON through awaitJson, and counts a non-success HTTP status or a failed
 * result as an error. fetchById and fetchByProject parse the returned JSON array into
 * ScaffoldEntry objects, while put posts the entry and hands it back.
 */
package de.velnenia.scaffolding.app.features.scaffold

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.result.Result

import de.velnenia.scaffolding.app.database.scaffolds.ScaffoldEntry
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.utilities.awaitJson
import de.velnenia.scaffolding.app.utilities.body
import de.velnenia.scaffolding.app.utilities.errorMessage
import de.velnenia.scaffolding.app.utilities.extensions.toArrayWithJsonObjects

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ScaffoldApiFuel : ScaffoldApi {

    override suspend fun fetchById(projectNo: Long, id: Long): ApiResponse<ScaffoldEntry> {
        val request: Request = Fuel.get("v2/scaffoldlists?projectNo=$projectNo&id=$id")

        val (_, response, result) = request.awaitJson()

        // A failed HTTP status and a failed result both end here, with a message built by
        // errorMessage from the result.
        if (!response.isSuccessful || result !is Result.Success) {
            return ApiResponse.error(result.errorMessage())
        }

        // An empty result list yields no entry
        return ApiResponse.of(
            result.value.toArrayWithJsonObjects().firstOrNull()?.let { json ->
                ScaffoldEntry.fromJson(json)
            })
    }

    override suspend fun put(entry: ScaffoldEntry): ApiResponse<ScaffoldEntry> {
        val body = entry.toJson(withIntnr = true)

        val request = Fuel.post("/v2/scaffoldlists").body(body)

        val (_, response, result) = request.awaitJson()

        if (!response.isSuccessful || result !is Result.Success) {
            return ApiResponse.error(result.errorMessage())
        }

        // The input entry is returned as it was, and the response body is not read.
        return ApiResponse.of(entry)
    }

    override suspend fun fetchByProject(projectNo: Long): List<ScaffoldEntry> {
        return withContext(Dispatchers.IO) {
            val request: Request = Fuel.get("v2/scaffoldlists?projectNo=$projectNo")
            val (_, response, result) = request.awaitJson()
            // Failures give an empty list, so callers cannot tell a failed call from a project
            // with no entries.
            if (!response.isSuccessful || result !is Result.Success) return@withContext emptyList()
            return@withContext result.value.toArrayWithJsonObjects().map { el ->
                ScaffoldEntry.fromJson(el)
            }
        }
    }
}
