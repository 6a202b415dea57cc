/*
 * Fetches the label list from the "labels" endpoint with Fuel on the IO dispatcher and wraps it in
 * an ApiResponse, holding parsed LabelEntry objects on success or an error message otherwise.
 */
package de.velnenia.scaffolding.app.features.label

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.result.Result
import de.velnenia.scaffolding.app.database.labels.LabelEntry
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.utilities.awaitJson
import de.velnenia.scaffolding.app.utilities.errorMessage
import de.velnenia.scaffolding.app.utilities.extensions.toArrayWithJsonObjects
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object LabelApiFuel : LabelApi {
    override suspend fun fetchLabels(): ApiResponse<List<LabelEntry>> = withContext(Dispatchers.IO) {
        val (_, response, result) = Fuel.get("labels").awaitJson()

        // Both the HTTP status and the JSON result must succeed, so a successful status with an
        // unparseable body still yields an error.
        if (response.isSuccessful && result is Result.Success) {
            ApiResponse.success(result.value.toArrayWithJsonObjects().map { LabelEntry.fromJson(it) })
        } else {
            ApiResponse.error(result.errorMessage())
        }
    }
}
