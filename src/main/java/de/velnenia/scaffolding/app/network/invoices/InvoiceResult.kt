/*
 * Invoice outcome for a fullscreen dialog; invoiceId defaults to -1.
 */
package de.velnenia.scaffolding.app.network.invoices

import de.velnenia.scaffolding.app.ui.fullscreendialogs.FullscreenDialogData

data class InvoiceResult(val success: Boolean, val invoiceId: Int = -1) : FullscreenDialogData
