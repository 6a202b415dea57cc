package de.velnenia.scaffolding.app.database

import com.github.kittinunf.fuel.json.FuelJson

import de.velnenia.scaffolding.app.utilities.extensions.awaitAll
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAllAwait
import de.velnenia.scaffolding.app.utilities.extensions.toArrayWithJsonObjects

import io.realm.Realm

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The type column stores the CustomerType ordinal, so reordering that enum changes which rows each
 * query matches. copyFromRealm returns detached copies that stay readable after the realm closes.
 */
fun fetchAllCustomers(realm: Realm): List<CustomerEntry> =
        realm.copyFromRealm(realm
                .where(CustomerEntry::class.java)
                .equalTo("type", CustomerType.Customer.ordinal)
                .findAll()
        )

fun fetchAllSuppliers(realm: Realm): List<CustomerEntry> =
        realm.copyFromRealm(realm
                .where(CustomerEntry::class.java)
                .equalTo("type", CustomerType.Supplier.ordinal)
                .findAll()
        )

fun fetchAllAddresses(realm: Realm): List<CustomerEntry> =
        realm.copyFromRealm(realm
                .where(CustomerEntry::class.java)
                .equalTo("type", CustomerType.Address.ordinal)
                .findAll()
        )

fun toCustomersFromJson(json: FuelJson, customerType: CustomerType): List<CustomerEntry> =
        json.toArrayWithJsonObjects()
                .map { CustomerEntry.fromJson(it, customerType) }

// //////////////////////////////////////////// //
// Coroutines part.                             //
// //////////////////////////////////////////// //

suspend fun fetchAllCustomersAwait(realm: Realm): List<CustomerEntry> {
    // Realm instances are bound to their thread, so the passed realm must have been opened on the
    // main thread.
    return withContext(Dispatchers.Main) {
        realm.where(CustomerEntry::class.java).equalTo("type", CustomerType.Customer.ordinal).awaitAll()
    }
}

suspend fun fetchAllAddressesAwait(realm: Realm): List<CustomerEntry> {
    return withContext(Dispatchers.Main) {
        realm.where(CustomerEntry::class.java).equalTo("type", CustomerType.Address.ordinal).awaitAll()
    }
}

/**
 * The realm opened here is closed on return; the fetch helpers hand back detached copies, so the
 * list stays usable.
 */
suspend fun FuelJson.persistAndReturnCustomers(customerType: CustomerType): List<CustomerEntry> {
    return withContext(Dispatchers.Main) {
        Realm.getDefaultInstance().use { realm ->
            toCustomersFromJson(this@persistAndReturnCustomers, customerType).run {
                // An empty parse skips the write; rows of that type already stored are still
                // returned.
                if (!isNullOrEmpty()) insertOrUpdateAllAwait(this, realm)
            }
            when (customerType) {
                CustomerType.Customer -> fetchAllCustomers(realm)
                CustomerType.Supplier -> fetchAllSuppliers(realm)
                CustomerType.Address -> fetchAllAddresses(realm)
            }
        }
    }
}

/**
 * Orders by searchName.
 */
fun List<CustomerEntry>.sorted() = this.sortedBy { it.searchName }
