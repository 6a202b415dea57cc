/*
 * Fetches supplier addresses from a principal's own server, using its externalUrl as the base and
 * toHeader() for the request headers, and maps each JSON object to a CustomerEntry of type
 * Supplier. Nothing is stored, and a failed request returns an empty list.
 */
package de.velnenia.scaffolding.app.network

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.result.Result
import de.velnenia.scaffolding.app.database.CustomerEntry
import de.velnenia.scaffolding.app.database.CustomerType
import de.velnenia.scaffolding.app.database.PrincipalEntry
import de.velnenia.scaffolding.app.utilities.awaitJson
import de.velnenia.scaffolding.app.utilities.extensions.toArrayWithJsonObjects

suspend fun fetchSuppliersForPrincipal(entry: PrincipalEntry): List<CustomerEntry> {
    val url = "${entry.externalUrl}v1/addresses/suppliers"
    val request = Fuel.get(url).header(entry.toHeader())
    val (_, response, result) = request.awaitJson()
    val type = CustomerType.Supplier

    return if (response.isSuccessful && result is Result.Success) {
        result.value.toArrayWithJsonObjects().map { CustomerEntry.fromJson(json = it, customerType = type) }
    } else {
        listOf()
    }
}
