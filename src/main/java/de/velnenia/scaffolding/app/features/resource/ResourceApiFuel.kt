/*
 * Fetches the resource list with a Fuel GET to a relative path, decodes the body through
 * ResourceEntry.fromJson and wraps it as an ApiResponse success, or as an error carrying the
 * result's message.
 */
package de.velnenia.scaffolding.app.features.resource

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.result.Result
import de.velnenia.scaffolding.app.database.ResourceEntry
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.utilities.awaitJson
import de.velnenia.scaffolding.app.utilities.errorMessage

object ResourceApiFuel : ResourceApi {

    override suspend fun fetchAll(): ApiResponse<List<ResourceEntry>> {
        val request = Fuel.get("/v1/vehicles/select/all")

        val (_, response, result) = request.awaitJson()

        // Both the HTTP status and the result must succeed, so a failed decode on a 2xx response
        // still becomes an error.
        return if (response.isSuccessful && result is Result.Success) {
            ApiResponse.success(ResourceEntry.fromJson(result.value))
        } else ApiResponse.error(result.errorMessage())
    }
}
