/*
 * Keeps color indicator entries in the default Realm. fetchAll reads on the calling thread and
 * returns detached copies sorted by sortOrder. insert delegates to an awaited bulk
 * insert-or-update. deleteAll suspends until an async transaction removes every entry, so the
 * inherited update finishes deleting before it inserts.
 */
package de.velnenia.scaffolding.app.database.workingordercolorindicator

import de.velnenia.scaffolding.app.utilities.extensions.copyFromRealm
import de.velnenia.scaffolding.app.utilities.extensions.findAllSorted
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAllAwait
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

object WOColorIndicatorDao : LocalDataSource {
    override fun fetchAll(): List<WOColorIndicatorEntry> {
        // use closes the Realm on return, so the results are copied out because managed objects
        // would become invalid after the close.
        Realm.getDefaultInstance().use {
            return it.where(WOColorIndicatorEntry::class.java).findAllSorted("sortOrder").copyFromRealm()
        }
    }

    override suspend fun insert(vararg entrys: WOColorIndicatorEntry) {
        entrys.asList().insertOrUpdateAllAwait()
    }

    override suspend fun deleteAll() {
        // Realm's async transaction callbacks need a Looper thread, so this work runs on the main
        // dispatcher.
        withContext(Dispatchers.Main) {
            Realm.getDefaultInstance().use { realm ->
                withContext(Dispatchers.Main) {
                    // Waits until the asynchronous delete transaction has finished or failed.
                    suspendCancellableCoroutine<Unit> { continuation ->
                        realm.executeTransactionAsync({ transactionRealm ->
                            val result = transactionRealm.where(WOColorIndicatorEntry::class.java).findAll()
                            result.deleteAllFromRealm()
                        }, {
                            // A failed transaction resumes with its exception instead, so update
                            // stops before inserting over a partial delete.
                            continuation.resume(Unit)
                        }, { error ->
                            continuation.resumeWithException(error)
                        })
                    }
                }
            }
        }
    }

}
