/*
 * Implements CustomerApi with one Fuel GET request. Both public methods call the same private
 * fetch and differ only in the byType flag passed to the URL builder. On success it updates
 * preferences for the type and parses the JSON into entries; otherwise it returns an error
 * carrying the HTTP response message.
 */
package de.velnenia.scaffolding.app.features.customer

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.result.Result
import de.velnenia.scaffolding.app.database.CustomerEntry
import de.velnenia.scaffolding.app.database.CustomerType
import de.velnenia.scaffolding.app.database.toCustomersFromJson
import de.velnenia.scaffolding.app.network.getCustomersDownloadUrl
import de.velnenia.scaffolding.app.network.updatePrefs
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.utilities.awaitJson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object CustomerApiFuel : CustomerApi {

    private suspend fun fetchCustomers(
        type: CustomerType,
        byType: Boolean
    ): ApiResponse<List<CustomerEntry>> {
        return withContext(Dispatchers.IO) {
            // Runs on Dispatchers.IO so the network call and JSON parsing don't block the caller's
            // thread.
            val (_, response, result) = Fuel.get(
                path = getCustomersDownloadUrl(type, byType),
            ).awaitJson()
            if (response.isSuccessful && result is Result.Success) {
                // Preferences are updated only when both the HTTP status and the JSON result
                // succeed.
                updatePrefs(type)
                ApiResponse.success(toCustomersFromJson(result.value, type))
            } else {
                ApiResponse.error(response.responseMessage)
            }
        }
    }

    override suspend fun fetchByType(type: CustomerType): ApiResponse<List<CustomerEntry>> {
        return fetchCustomers(type, byType = true)
    }

    override suspend fun fetchByChanged(type: CustomerType): ApiResponse<List<CustomerEntry>> {
        return fetchCustomers(type, byType = false)
    }
}
