/*
 * Fetches one month's invoices from a principal's external service on the IO dispatcher and maps
 * the JSON array to InvoiceEntry objects. The principal supplies both the base path and the
 * request headers. A non-success status or failed result gives an empty list.
 */
package de.velnenia.scaffolding.app.features.invoice

import android.net.Uri
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.result.Result
import de.velnenia.scaffolding.app.database.PrincipalEntry
import de.velnenia.scaffolding.app.database.invoices.InvoiceEntry
import de.velnenia.scaffolding.app.utilities.awaitJson
import de.velnenia.scaffolding.app.utilities.extensions.toArrayWithJsonObjects
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object InvoiceApiFuel : InvoiceApi {
    override suspend fun fetchInvoices(year: Int, month: Int, entry: PrincipalEntry): List<InvoiceEntry> =
        withContext(Dispatchers.IO) {
            // The URL is externalUrl followed by v1/invoices/<year>, with the month passed as a
            // query parameter.
            Fuel.get(
                Uri.Builder()
                    .encodedPath(entry.externalUrl)
                    .appendPath("v1")
                    .appendPath("invoices")
                    .appendPath(year.toString())
                    .appendQueryParameter("month", month.toString())
                    .toString()
            )
                .header(entry.toHeader())
                .awaitJson()
                .let { (_, response, result) ->
                    when {
                        !response.isSuccessful -> emptyList()
                        // The status is checked before the result, so an error response returns
                        // empty even if its body parsed. Each JSON object is given the requested
                        // month.
                        result !is Result.Success -> emptyList()
                        else -> result.value.toArrayWithJsonObjects().map { InvoiceEntry.fromJson(it, month) }
                    }
                }
        }
}
