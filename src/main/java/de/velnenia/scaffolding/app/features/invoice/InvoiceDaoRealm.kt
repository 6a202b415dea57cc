/*
 * Stores and reads invoices through a Realm that may be null: then reads return an empty list or
 * null, and insert returns without writing. Writes run as one async Realm transaction whose
 * callbacks resume the waiting coroutine.
 */
package de.velnenia.scaffolding.app.features.invoice

import androidx.lifecycle.LiveData
import de.velnenia.scaffolding.app.database.PrincipalEntry
import de.velnenia.scaffolding.app.database.invoices.InvoiceEntry
import de.velnenia.scaffolding.app.database.invoices.PositionEntry
import de.velnenia.scaffolding.app.utilities.extensions.awaitAll
import de.velnenia.scaffolding.app.utilities.extensions.awaitFirst
import de.velnenia.scaffolding.app.utilities.extensions.findAllLiveData
import io.realm.Realm
import io.realm.kotlin.where
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class InvoiceDaoRealm(val realm: Realm?) : InvoiceDao {

    override suspend fun fetchAll(): List<InvoiceEntry> =
        realm?.where<InvoiceEntry>()?.awaitAll() ?: emptyList()

    override fun fetchAllLive(): LiveData<List<InvoiceEntry>> {
        return realm?.where<InvoiceEntry>().findAllLiveData()
    }

    override suspend fun fetchById(id: String): InvoiceEntry? {
        val query = realm?.where<InvoiceEntry>() ?: return null
        // The id is compared with the idYear field; the first match is returned, or null when none
        // matches.
        return query.equalTo("idYear", id).awaitFirst()
    }

    override suspend fun insert(entrys: Array<InvoiceEntry>, entry: PrincipalEntry) {
        realm ?: return
        // Async Realm transactions deliver their callbacks on the calling thread's Looper, so the
        // transaction is started on the main thread.
        withContext(Dispatchers.Main) {
            suspendCancellableCoroutine<Unit> { cont ->
                realm.executeTransactionAsync(
                    Realm.Transaction { realm ->
                        val invoices = entrys.asList()
                        // For principals stored in prefs, positions matching an incoming invoice's
                        // year and id are deleted first in the same transaction, so the delete and
                        // upsert commit or roll back together.
                        if (entry.isStoredInPrefs()) {
                            invoices.forEach { invoice ->
                                realm.where(PositionEntry::class.java)
                                    .equalTo("year", invoice.year)
                                    .equalTo("invoiceId", invoice.id)
                                    .findAll().deleteAllFromRealm()
                            }
                        }
                        realm.insertOrUpdate(invoices)
                    },
                    Realm.Transaction.OnSuccess {
                        cont.resume(Unit)
                    },
                    Realm.Transaction.OnError {
                        // A failed transaction is rethrown to the caller of insert.
                        cont.resumeWithException(it)
                    }
                )
            }
        }
    }
}
