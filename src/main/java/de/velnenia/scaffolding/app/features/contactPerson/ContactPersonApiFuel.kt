/*
 * Fuel-backed implementation of the contact-person API. It turns HTTP results into ApiResponse
 * values or creation results, and the create call is moved onto Dispatchers.IO.
 */
package de.velnenia.scaffolding.app.features.contactPerson

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.result.Result
import de.velnenia.scaffolding.app.database.ContactPersonEntry
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.utilities.awaitJson
import de.velnenia.scaffolding.app.utilities.body
import de.velnenia.scaffolding.app.utilities.errorMessage
import de.velnenia.scaffolding.app.utilities.extensions.objSafe
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ContactPersonApiFuel : ContactPersonApi {
    override suspend fun fetchForCustomer(customerId: Long): ApiResponse<List<ContactPersonEntry>> {
        // The destructured triple is request, response and result; only the last two decide the
        // outcome.
        val (_, response, result) = Fuel.get("v1/partners/select/$customerId").awaitJson()

        // Both an HTTP success status and a successful parse are needed; otherwise the result's
        // error message is wrapped instead.
        return if (response.isSuccessful && result is Result.Success) {
            ApiResponse.of(ContactPersonEntry.fromJson(result.value))
        } else ApiResponse.error(result.errorMessage())
    }

    override suspend fun createContactPerson(body: JsonObject): CreateContactPersonResult? = withContext(Dispatchers.IO) {
        val (_, response, result) = Fuel.post("v1/partners/create")
            .body(body)
            .awaitJson()

        // Any failed status, failed parse or non-object body falls through to null, so callers see
        // one failure value.
        if (response.isSuccessful && result is Result.Success) {
            // The partner id is built from the customer number and the running number
            return@withContext result.value.objSafe()?.run {
                // For example, knr 1042 and lfdnr 3 give partnerId "1042-3" with customerNo 1042.
                getInt("knr").let { knr -> CreateContactPersonResult("$knr-${getInt("lfdnr")}", knr) }
            }
        }

        null
    }
}
