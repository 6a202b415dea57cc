/*
 * Result payload from a fullscreen dialog that flags an invoice response.
 */
package de.velnenia.scaffolding.app.ui.invoices

import de.velnenia.scaffolding.app.ui.fullscreendialogs.FullscreenDialogData

data class ResultData(
    val invoiceResponse: Boolean = false
) : FullscreenDialogData
