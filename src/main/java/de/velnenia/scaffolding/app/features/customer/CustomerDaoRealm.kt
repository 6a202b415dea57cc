/*
 * Provides Realm-backed customer storage behind CustomerDao. Suspending reads build a query and
 * hand it to the await helpers, while live reads wrap the same kind of query as LiveData, or as a
 * Flow converted from LiveData. Inserts and removals run as async Realm transactions whose
 * callbacks resume a suspended coroutine. When realm is null, suspending reads return an empty
 * list, null or 0L and writes do nothing. Customers are matched by "knr" as the id and by "type"
 * stored as the enum ordinal.
 */
package de.velnenia.scaffolding.app.features.customer

import androidx.lifecycle.LiveData
import androidx.lifecycle.asFlow
import de.velnenia.scaffolding.app.database.CustomerEntry
import de.velnenia.scaffolding.app.database.CustomerType
import de.velnenia.scaffolding.app.utilities.extensions.awaitAll
import de.velnenia.scaffolding.app.utilities.extensions.awaitCount
import de.velnenia.scaffolding.app.utilities.extensions.awaitFirst
import de.velnenia.scaffolding.app.utilities.extensions.findAllLiveData
import de.velnenia.scaffolding.app.utilities.extensions.findFirstLiveData
import io.realm.Realm
import io.realm.Sort
import io.realm.kotlin.oneOf
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

class CustomerDaoRealm(val realm: Realm?) : CustomerDao {

    override suspend fun getAll(): List<CustomerEntry> {
        // A null result from awaitAll becomes emptyList, and the outer orEmpty covers a null
        // realm.
        return realm?.let { realm ->
            realm.where(CustomerEntry::class.java)
                .awaitAll() ?: emptyList()
        }.orEmpty()
    }

    override fun getAllByTypeLive(customerType: CustomerType): LiveData<List<CustomerEntry>> {
        // The type is matched by ordinal, so the match depends on the enum's declaration order:
        // reordering CustomerType constants changes which stored rows match.
        return realm?.where(CustomerEntry::class.java)?.equalTo("type", customerType.ordinal).findAllLiveData()
    }

    override fun getAllLive(): LiveData<List<CustomerEntry>> {
        return realm?.where(CustomerEntry::class.java).findAllLiveData()
    }

    override suspend fun getById(knr: Int): CustomerEntry? {
        return realm?.let { realm ->
            realm
                .where(CustomerEntry::class.java)
                .equalTo("knr", knr)
                ?.awaitFirst()
        }
    }

    override fun getByIdLive(knr: Int): LiveData<CustomerEntry?> {
        return realm?.where(CustomerEntry::class.java)?.equalTo("knr", knr).findFirstLiveData()
    }

    /**
     * The vararg IntArray is boxed into Array<Int> because oneOf takes an object array. The query
     * is nullable when realm is null and is still passed to findAllLiveData.
     */
    override fun getByIdsFlow(vararg ids: Int): Flow<List<CustomerEntry>> {
        return realm.let {
            it?.where(CustomerEntry::class.java)
                ?.oneOf("knr", ids.toTypedArray())
        }.findAllLiveData().asFlow()
    }

    /**
     * Counts only entries whose type equals CustomerType.Customer's ordinal, not every entry. A
     * null realm or a null count gives 0L.
     */
    override suspend fun getCustomerCount(): Long {
        return realm?.let { realm ->
            realm
                .where(CustomerEntry::class.java)
                .equalTo("type", CustomerType.Customer.ordinal)
                ?.awaitCount()
        } ?: 0L
    }

    /**
     * Orders by searchName in ascending order rather than by any display name.
     */
    override suspend fun getSortedByName(): List<CustomerEntry> {
        return realm?.let { realm ->
            realm
                .where(CustomerEntry::class.java)
                .sort("searchName", Sort.ASCENDING)
                ?.awaitAll()
        }.orEmpty()
    }

    /**
     * Switches to Dispatchers.Main before building and awaiting the query.
     */
    override suspend fun getAllByType(type: CustomerType): List<CustomerEntry> = withContext(Dispatchers.Main) {
        return@withContext realm?.let { realm ->
            realm
                .where(CustomerEntry::class.java)
                .equalTo("type", type.ordinal)
                ?.awaitAll()
        }.orEmpty()
    }

    override suspend fun insert(vararg customers: CustomerEntry) {
        return withContext(Dispatchers.Main) {
            realm?.let { realm ->
                withContext(Dispatchers.Main) {
                    // Suspends until the async transaction reports success or failure
                    suspendCancellableCoroutine<Unit> {
                        // The first lambda runs against the transaction's own Realm r, where
                        // copyToRealmOrUpdate inserts new entries and overwrites ones with the
                        // same primary key. The success callback resumes the caller, and the error
                        // callback rethrows the failure at the suspension point.
                        realm.executeTransactionAsync(
                            { r ->
                                r.copyToRealmOrUpdate(customers.asList())
                            },
                            { it.resume(Unit) },
                            { x ->
                                it.resumeWithException(x)
                            }
                        )
                    }
                }
            }
        }
    }

    override suspend fun remove(vararg customers: CustomerEntry) {
        return withContext(Dispatchers.Main) {
            // Ids are read here on the calling coroutine, so the background transaction block only
            // captures plain Ints, not the passed objects.
            val knrs = customers.map {
                it.knr
            }
            realm?.let { realm ->
                withContext(Dispatchers.Main) {
                    // Suspends until the async delete transaction reports success or failure
                    suspendCancellableCoroutine<Unit> {
                        // Deletes every stored entry whose knr is in the list. Ids with no stored
                        // match are ignored, and duplicate ids delete nothing extra.
                        realm.executeTransactionAsync(
                            { r ->
                                r.where(CustomerEntry::class.java)
                                    .oneOf("knr", knrs.toTypedArray())
                                    .findAll()
                                    .deleteAllFromRealm()
                            },
                            { it.resume(Unit) },
                            { x ->
                                it.resumeWithException(x)
                            }
                        )
                    }
                }
            }
        }
    }
}
