/*
 * Fetches invoices for a year, month and principal as a plain list, without an ApiResponse.
 */
package de.velnenia.scaffolding.app.features.invoice

import de.velnenia.scaffolding.app.database.PrincipalEntry
import de.velnenia.scaffolding.app.database.invoices.InvoiceEntry

interface InvoiceApi {

    suspend fun fetchInvoices(year: Int, month: Int, entry: PrincipalEntry): List<InvoiceEntry>
}
