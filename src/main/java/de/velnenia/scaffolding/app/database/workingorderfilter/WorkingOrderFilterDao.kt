/*
 * Stores filter entries in the default Realm and reads or removes them from coroutines. Writes go
 * through a suspending list extension. Reads and the delete switch to the main thread and open a
 * Realm instance there. Each Realm instance is closed when its block ends.
 */
package de.velnenia.scaffolding.app.database.workingorderfilter

import de.velnenia.scaffolding.app.utilities.extensions.awaitAll
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAllAwait
import io.realm.Realm
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.io.use
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

object WorkingOrderFilterDao : LocalDataSource {

    /**
     * The vararg becomes a list so that all entries go through one extension call. Passing no
     * arguments gives an empty list.
     */
    override suspend fun insert(vararg entries: WorkingOrderFilterEntry) {
        entries.toList().insertOrUpdateAllAwait()
    }

    override suspend fun fetchAllOnce(): List<WorkingOrderFilterEntry> {
        return withContext(Dispatchers.Main) {
            // `use` closes the Realm when the block ends, even on an exception, so the query
            // result has to be produced inside it.
            Realm.getDefaultInstance().use { realm ->
                realm.where(WorkingOrderFilterEntry::class.java)
                        .awaitAll()
            }
        }
    }

    override suspend fun deleteAll() {
        withContext(Dispatchers.Main) {
            Realm.getDefaultInstance().use { realm ->
                // Async Realm transactions need a looper thread
                withContext(Dispatchers.Main) {
                    // Suspends until one of the transaction callbacks runs. Success resumes with
                    // Unit and an error is thrown to the caller, so the Realm stays open until the
                    // transaction has finished.
                    suspendCancellableCoroutine<Unit> { continuation ->
                        realm.executeTransactionAsync({ transaction ->
                            transaction.where(WorkingOrderFilterEntry::class.java)
                                    .findAll()
                                    .deleteAllFromRealm()
                        }, {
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
