/*
 * Declares how quotation requests are fetched and builds the date-windowed path used for the list.
 */
package de.velnenia.scaffolding.app.features.quotationRequest

import de.velnenia.scaffolding.app.database.QuotationRequestEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.convert
import org.joda.time.DateTime

interface QuotationRequestApi {
    suspend fun fetchQuotationRequests() : List<QuotationRequestEntry>
    suspend fun fetchQuotationRequestsFor(requestNr: RelKeys.QuotationRequest) : ApiResponse<QuotationRequestEntry>

    companion object{

        // The window runs from the first day of the month six months back to the last day of next
        // month. For a mid-March date, that is the first of September in the prior year through
        // the last day of April.
        fun quotationRequestsUrl(date: DateTime) : String {
            val minimum = date.minusMonths(6).dayOfMonth().withMinimumValue()
            val maximum = date.plusMonths(1).dayOfMonth().withMaximumValue()
            return "/quotationrequest?fromDate=${minimum.convert(DisplayOption.ServerDay)}&toDate=${maximum.convert(DisplayOption.ServerDay)}"
        }
    }

}
