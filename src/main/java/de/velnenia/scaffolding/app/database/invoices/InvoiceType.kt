/*
 * Lists the two invoice kinds. Each kind has the string used for it in the API and a localized
 * label from app resources for display.
 */
package de.velnenia.scaffolding.app.database.invoices

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.extensions.getAppString

enum class InvoiceType(val apiString: String) {
	IncomingDeliveryNote("INCOMING_DELIVERYNOTE"),
	IncomingInvoice("INCOMING_INVOICE");

	fun toPrettyString(): String {
		return when (this) {
			IncomingDeliveryNote -> getAppString(R.string.createEditInvoiceDeliveryNoteChoice)
			IncomingInvoice -> getAppString(R.string.createEditInvoiceChoice)
		}
	}
}
