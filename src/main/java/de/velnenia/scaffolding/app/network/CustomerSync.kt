/*
 * Synchronises customers, suppliers and addresses with the server through Fuel. A last-changed day
 * is stored in Prefs for each CustomerType. getCustomersDownloadUrl reads that day, and the
 * build*Url helpers use it to choose either the changed-since endpoint or the full list. After a
 * successful download, updatePrefs writes today's day. Create and edit send the entry's JSON and
 * reduce the reply to a response type or a Boolean. The SyncAdapter extensions gate each kind of
 * sync on permissions.
 */
package de.velnenia.scaffolding.app.network

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.fuel.coroutines.awaitByteArrayResponseResult
import com.github.kittinunf.result.Result

import de.velnenia.scaffolding.app.database.CustomerEntry
import de.velnenia.scaffolding.app.database.CustomerType
import de.velnenia.scaffolding.app.database.persistAndReturnCustomers
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.sync.SyncAdapter
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.awaitJson
import de.velnenia.scaffolding.app.utilities.body
import de.velnenia.scaffolding.app.utilities.convert
import de.velnenia.scaffolding.app.utilities.extensions.objSafe

import org.joda.time.DateTime

/**
 * With a stored date and ignoreLastChange false, a date d gives v1/addresses/addresses/changed/d;
 * in every other case the unfiltered list path is returned.
 */
private fun buildAddressesUrl(date: String, ignoreLastChange: Boolean, type: CustomerType): String {
    return if (hasPriorSync(ignoreLastChange, type)) "v1/addresses/addresses/changed/$date" else "v1/addresses/addresses"
}

/**
 * Makes the same choice as the addresses builder, under the customers path.
 */
private fun buildCustomersUrl(date: String, ignoreLastChange: Boolean, type: CustomerType): String {
    return if (hasPriorSync(ignoreLastChange, type)) "v1/addresses/customers/changed/$date" else "v1/addresses/customers"
}

private fun buildSuppliersUrl(date: String, ignoreLastChange: Boolean, type: CustomerType): String {
    return if (hasPriorSync(ignoreLastChange, type)) "v1/addresses/suppliers/changed/$date" else "v1/addresses/suppliers"
}

/**
 * Posts to the type's full-list URL. Because ignoreLastChange is passed as true, the stored date
 * never appears in the path.
 */
suspend fun createCustomer(entry: CustomerEntry, type: CustomerType): CreateCustomerResponse =
        Fuel.post(getCustomersDownloadUrl(type, true))
                .body(entry.toJson())
                .awaitJson().let { (_, response, result) ->
                    if (response.isSuccessful && result is Result.Success) {
                        // A body that is not an object, a missing id or an id of 0 all end in
                        // Failure; only a nonzero id yields Success.
                        result.value.objSafe()?.getInt("id")
                                ?.takeUnless { id: Int ->
                                    id == 0
                                }
                                ?.let {
                                    CreateCustomerResponse.Success(it)
                                }
                                ?: CreateCustomerResponse.Failure
                    } else CreateCustomerResponse.Failure
                }

// True when a previous sync date is stored, so only the changes since then are requested
private fun hasPriorSync(ignoreLastChange: Boolean, type: CustomerType): Boolean {
    return !ignoreLastChange && when (type) {
        CustomerType.Customer -> Prefs.lastCustomerChangedDate.isNotEmpty()
        CustomerType.Supplier -> Prefs.lastSupplierChangedDate.isNotEmpty()
        CustomerType.Address -> Prefs.lastAddressChangedDate.isNotEmpty()
    }
}

suspend fun downloadPersistCustomersByChanged(type: CustomerType, ignoreLastChange: Boolean = false): ApiResponse<List<CustomerEntry>> =
        Fuel.get(getCustomersDownloadUrl(type, ignoreLastChange))
                .awaitJson().let { (_, response, result) ->
                    if (!response.isSuccessful || result !is Result.Success) {
                        return@let ApiResponse.error<List<CustomerEntry>>()
                    }
                    // The stored day advances only after a successful response, so a failed
                    // download asks again from the old date on the next call.
                    updatePrefs(type)
                    // The rows returned by persistAndReturnCustomers are sorted by searchName
                    // before being wrapped in the success response.
                    ApiResponse.success(result.value
                            .persistAndReturnCustomers(type)
                            .sortedBy {
                                it.searchName
                            })
                }

suspend fun downloadSingleCustomerAwait(id: Long): CustomerEntry? =
        Fuel.get("v1/addresses/$id")
                .awaitJson().let { (_, response, result) ->
                    if (response.isSuccessful && result is Result.Success) {
                        // Every fetched entry is parsed as CustomerType.Customer, whatever its
                        // kind; an unsuccessful response or failed result gives null instead.
                        CustomerEntry.fromJson(result.value.obj(), CustomerType.Customer)
                    } else
                        null
                }

suspend fun editCustomer(entry: CustomerEntry): Boolean =
        Fuel.put("v1/addresses/${entry.knr}")
                .body(entry.toJson())
                .awaitByteArrayResponseResult().run {
                    // The body is read as bytes and then ignored; only the HTTP status and the
                    // result type decide the Boolean.
                    second.isSuccessful && third is Result.Success
                }

/**
 * The first when picks the stored day for the type. The second passes it to the matching builder,
 * which still calls hasPriorSync to decide whether to use it.
 */
fun getCustomersDownloadUrl(type: CustomerType, ignoreLastChange: Boolean = false): String =
        when (type) {
            CustomerType.Customer -> Prefs.lastCustomerChangedDate
            CustomerType.Supplier -> Prefs.lastSupplierChangedDate
            CustomerType.Address -> Prefs.lastAddressChangedDate
        }.let {
            when (type) {
                CustomerType.Customer -> buildCustomersUrl(it, ignoreLastChange, type)
                CustomerType.Supplier -> buildSuppliersUrl(it, ignoreLastChange, type)
                CustomerType.Address -> buildAddressesUrl(it, ignoreLastChange, type)
            }
        }

fun updatePrefs(type: CustomerType) {
    // Today is stored in the ServerDay format, the same string that is later placed into the
    // changed-since path.
    DateTime.now().convert(DisplayOption.ServerDay).let {
        when (type) {
            CustomerType.Customer -> Prefs.lastCustomerChangedDate = it
            CustomerType.Supplier -> Prefs.lastSupplierChangedDate = it
            CustomerType.Address -> Prefs.lastAddressChangedDate = it
        }
    }
}

/**
 * Address sync is gated by a single permission, while customers and suppliers go through canAny
 * with several permissions each.
 */
fun SyncAdapter.canSyncAddresses(): Boolean = can(Permission.adm_address)

fun SyncAdapter.canSyncCustomers(): Boolean =
        canAny(Permission.adm_cust, Permission.adm_wo_create, Permission.adm_project_create, Permission.acc_invoices_create)

fun SyncAdapter.canSyncSuppliers(): Boolean =
        canAny(Permission.adm_suppliers, Permission.acc_invoices_create, Permission.acc_invoices)
