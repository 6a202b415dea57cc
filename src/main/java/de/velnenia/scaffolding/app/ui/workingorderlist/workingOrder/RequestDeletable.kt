/*
 * Deletes quotation requests by asking QuotationRequestWorker to mark them as deleted, then
 * returns a success response with the deletion message.
 */
package de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.QuotationRequestEntry
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.workers.QuotationRequestWorker

object RequestDeletable : Deletable<QuotationRequestEntry> {
    override suspend fun delete(vararg entrys: QuotationRequestEntry): ApiResponse<Int> {
        // The spread copies the vararg entries into a fresh array, which the worker takes as a
        // single array argument.
        QuotationRequestWorker.markQuotationRequestAsDeleted(arrayOf(*entrys))
        return ApiResponse.success(R.string.quotationRequestHasBeenDeleted)
    }
}
