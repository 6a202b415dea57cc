/*
 * Inserts one OversizesHeadEntry into the default Realm and suspends until Realm's asynchronous
 * transaction reports success or failure. The callback-based executeTransactionAsync is wrapped in
 * suspendCancellableCoroutine on the main dispatcher, so callers see a suspending call that either
 * returns or throws.
 */
package de.velnenia.scaffolding.app.features.oversizes.repository

import de.velnenia.scaffolding.app.ui.measurements.OversizesHeadEntry
import io.realm.Realm
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

suspend fun oversizesRepositoryInsertHeadAwait(entry: OversizesHeadEntry) {
    Realm.getDefaultInstance().use { realm ->
        withContext(Dispatchers.Main) {
            suspendCancellableCoroutine<Unit> { continuation ->
                realm.executeTransactionAsync({ realm ->
                    realm.insert(entry)
                }, {
                    continuation.resume(Unit)
                }, {
                    // A failed transaction resumes with its error, so the caller gets that
                    // exception instead of staying suspended.
                    continuation.resumeWithException(it)
                })
            }
        }
    }
}
