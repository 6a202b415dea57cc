/*
 * Flattens a stored quotation request into the fields a list row shows, and keeps the entry itself
 * alongside them.
 */
package de.velnenia.scaffolding.app.ui.quotationrequests

import de.velnenia.scaffolding.app.database.QuotationRequestEntry

data class QuotationUiItem(
    val quotationEntry: QuotationRequestEntry,
    val id: Int,
    val objectDescription: String,
    val matchCode: String,
    val addressStreet: String,
    val addressPostalCode: String,
    val addressCity: String
) {
    companion object {
        /**
         * Copies each field one to one from the entry. The address fields are passed by name, so
         * their order here does not matter.
         */
        fun fromQuotationEntry(quotationEntry: QuotationRequestEntry): QuotationUiItem {
            return QuotationUiItem(
                quotationEntry = quotationEntry,
                id = quotationEntry.id,
                objectDescription = quotationEntry.objectDescription,
                matchCode = quotationEntry.matchCode,
                addressStreet = quotationEntry.addressStreet,
                addressCity = quotationEntry.addressCity,
                addressPostalCode = quotationEntry.addressPostalCode
            )
        }
    }
}
