/*
 * A Fuel-backed singleton implementing QuotationRequestApi. The single fetch loads one request by
 * its id and keeps the first parsed entry. The list fetch builds its window from the current time
 * through quotationRequestsUrl and runs on the IO dispatcher with a 40-second timeout.
 */
package de.velnenia.scaffolding.app.features.quotationRequest

import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import de.velnenia.scaffolding.app.database.QuotationRequestEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.utilities.awaitJson
import de.velnenia.scaffolding.app.utilities.errorMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.joda.time.DateTime

object QuotationRequestApiFuel : QuotationRequestApi{

    /**
     * Unlike the list fetch, this neither switches to Dispatchers.IO nor sets a timeout of its
     * own.
     */
    override suspend fun fetchQuotationRequestsFor(request: RelKeys.QuotationRequest) : ApiResponse<QuotationRequestEntry>{
        val (_, response: Response, result) = Fuel.get("/quotationrequest/" + request.requestId).awaitJson()
        // fromJson yields a list, and ApiResponse.of receives firstOrNull, which is null when the
        // body parses to no entries.
        return if (response.isSuccessful && result is Result.Success) with(QuotationRequestEntry.fromJson(result.value)) {
            ApiResponse.of(firstOrNull())
        } else {
            // Here the error carries the result's message rather than the status code.
            ApiResponse.error(result.errorMessage())
        }
    }

    override suspend fun fetchQuotationRequests(): List<QuotationRequestEntry> = withContext(Dispatchers.IO){
        val url = QuotationRequestApi.quotationRequestsUrl(DateTime())
        val (_, response: Response, result) = Fuel.get(url).timeout(40000)
                .awaitJson()

        // Any failure returns an empty list, so a failed call looks the same as a window with no
        // requests.
        return@withContext if (response.isSuccessful && result is Result.Success) {
            QuotationRequestEntry.fromJson(result.value)
        } else {
            emptyList()
        }
    }

}
