/*
 * Returns the created quotation request's id, wrapped as an ApiResponse, to the dialog's caller.
 */
package de.velnenia.scaffolding.app.ui.quotationrequests

import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.ui.fullscreendialogs.FullscreenDialogData

data class CreatedQuotationRequestData(val result: ApiResponse<Long>) : FullscreenDialogData
