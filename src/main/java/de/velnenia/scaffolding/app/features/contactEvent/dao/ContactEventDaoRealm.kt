/*
 * Stores and reads contact event entries in a Realm database, switching every call to the main
 * dispatcher. When no Realm is given, reads return an empty list or zero and writes do nothing.
 * Inserts and deletes run as asynchronous Realm transactions. Each is wrapped in a cancellable
 * coroutine that resumes on Realm's success callback or throws the error passed to its failure
 * callback.
 */
package de.velnenia.scaffolding.app.features.contactEvent.dao

import de.velnenia.scaffolding.app.database.ContactEventEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.database.documentation.RelType
import de.velnenia.scaffolding.app.utilities.extensions.awaitAll
import de.velnenia.scaffolding.app.utilities.extensions.awaitCount
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class ContactEventDaoRealm(val realm: Realm?) : ContactEventDao {

    override suspend fun getAll(): List<ContactEventEntry> {
        return withContext(Dispatchers.Main) {
            realm?.where(ContactEventEntry::class.java)?.awaitAll() ?: emptyList()
        }
    }

    override suspend fun getAppointmentCountForKeys(keys: RelKeys): Int {
        return withContext(Dispatchers.Main) {
            // Only two relation types filter the query. For example, Project with relKey1 "P1"
            // counts entries whose projectNo is "P1". Any other type leaves the query null, so the
            // count falls back to 0, as it does for a null Realm.
            realm?.where(ContactEventEntry::class.java)?.let { query ->
                when (keys.relType) {
                    RelType.Project -> query.equalTo("projectNo", keys.relKey1)
                    RelType.QuotationRequest -> query.equalTo("requestNo", keys.relKey1)
                    else -> null
                }?.awaitCount()?.toInt()
            } ?: 0
        }
    }

    override suspend fun insert(vararg entrys: ContactEventEntry) {
        withContext(Dispatchers.Main) {
            // With no Realm the call returns at once without inserting or raising an error.
            val realm = realm ?: return@withContext

            // Runs the transaction asynchronously and suspends until Realm reports success or failure
            withContext(Dispatchers.Main) {
                suspendCancellableCoroutine<Unit> { continuation ->
                    realm.executeTransactionAsync(
                        { r -> r.insert(entrys.toList()) },
                        { continuation.resume(Unit) },
                        { e -> continuation.resumeWithException(e) }
                    )
                }
            }
        }
    }

    override suspend fun remove(vararg entrys: ContactEventEntry) {
        withContext(Dispatchers.Main) {
            // Only the ids are passed into the transaction, whose lambda gets its own Realm
            // instance r.
            val ls = entrys.map {it.id}.toTypedArray()

            val realm = realm ?: return@withContext

            // Runs the delete asynchronously and suspends until Realm reports success or failure
            withContext(Dispatchers.Main) {
                suspendCancellableCoroutine<Unit> { continuation ->
                    realm.executeTransactionAsync(
                        { r ->
                            val query = r.where(ContactEventEntry::class.java)
                            // This deletes every stored entry whose id appears in ls. An id given
                            // twice is still deleted only once.
                            query.`in`("id", ls).findAll().deleteAllFromRealm()
                        },
                        { continuation.resume(Unit) },
                        { e -> continuation.resumeWithException(e) }
                    )
                }
            }
        }
    }
}
