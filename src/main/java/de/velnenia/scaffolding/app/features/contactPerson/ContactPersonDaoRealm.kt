/*
 * Stores and queries contact persons in Realm behind the ContactPersonDao interface. Each suspend
 * query switches to the main dispatcher before building its Realm query and finishes it with the
 * await extensions. When realm is null, reads return an empty list, null or 0 and writes do
 * nothing. Writes run as async Realm transactions, and the calling coroutine suspends until the
 * transaction's success or error callback fires.
 */
package de.velnenia.scaffolding.app.features.contactPerson

import androidx.lifecycle.LiveData

import livedata.EmptyLiveData

import de.velnenia.scaffolding.app.database.ContactEventEntry
import de.velnenia.scaffolding.app.database.ContactPersonEntry
import de.velnenia.scaffolding.app.utilities.extensions.awaitAll
import de.velnenia.scaffolding.app.utilities.extensions.awaitCount
import de.velnenia.scaffolding.app.utilities.extensions.awaitFirst
import de.velnenia.scaffolding.app.utilities.extensions.findAllLiveData

import io.realm.Realm

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

class ContactPersonDaoRealm(val realm: Realm?) : ContactPersonDao {
    override suspend fun getAll(): List<ContactPersonEntry> = withContext(Dispatchers.Main) {
        realm?.where(ContactPersonEntry::class.java)?.awaitAll() ?: emptyList()
    }

    override suspend fun getById(id: String): ContactPersonEntry? = withContext(Dispatchers.Main) {
        realm?.where(ContactPersonEntry::class.java)?.equalTo("id", id)?.awaitFirst()
    }

    override suspend fun getForCustomer(customerId: Long): List<ContactPersonEntry> =
        withContext(Dispatchers.Main) {
            // Matches by id prefix, so customer 42 matches ids like "42-7" but not "421-7",
            // because the trailing hyphen ends the customer part.
            realm?.where(ContactPersonEntry::class.java)?.beginsWith("id", "$customerId-")?.awaitAll() ?: emptyList()
        }

    /**
     * Not suspending: it returns a LiveData built on the caller's thread, and an EmptyLiveData
     * when there is no realm.
     */
    override fun getForCustomerLive(customerId: Long): LiveData<List<ContactPersonEntry>> =
        realm?.where(ContactPersonEntry::class.java)?.beginsWith("id", "$customerId-")?.findAllLiveData() ?: EmptyLiveData.create()

    override suspend fun getContactEventCountFor(customerNo: Long): Long =
        withContext(Dispatchers.Main) {
            // Counts ContactEventEntry rows by their customerNo field, not contact persons.
            realm?.where(ContactEventEntry::class.java)?.equalTo("customerNo", customerNo)?.awaitCount()
                ?: 0L
        }

    override suspend fun persist(entry: Array<out ContactPersonEntry>) = withContext(Dispatchers.Main) {
        // Without a realm there is nothing to write, so the call returns at once.
        val localRealm = realm ?: return@withContext
        withContext(Dispatchers.Main) {
            // The error callback resumes with the exception, so a failed transaction is rethrown
            // to the caller.
            suspendCancellableCoroutine<Unit> { continuation ->
                localRealm.executeTransactionAsync({ realm ->
                    realm.insertOrUpdate(entry.toList())
                }, {
                    continuation.resume(Unit)
                }, {
                    continuation.resumeWithException(it)
                })
            }
        }
    }

    override suspend fun remove(entry: Array<out ContactPersonEntry>) = withContext(Dispatchers.Main) {
        val localRealm = realm ?: return@withContext
        withContext(Dispatchers.Main) {
            suspendCancellableCoroutine<Unit> { continuation ->
                localRealm.executeTransactionAsync(
                    { realm ->
                        realm.where(ContactPersonEntry::class.java)
                            .`in`("id", entry.map { it.id }.toTypedArray())
                            .findAll().deleteAllFromRealm()
                    },
                    {
                        continuation.resume(Unit)
                    },
                    {
                        continuation.resumeWithException(it)
                    })
            }
        }
    }
}
