/*
 * Wraps OversizesCleanupTransaction in a suspending call. Execute waits until Realm finishes the
 * async deletes and writes, then either returns or throws the transaction's error.
 */
package de.velnenia.scaffolding.app.features.oversizes.repository

import io.realm.Realm
import io.realm.RealmModel
import kotlinx.coroutines.suspendCancellableCoroutine

class OversizesCleanup(private val realm: Realm, private val headIds: List<String>, private val positionIds: List<String>, private val entries: List<RealmModel>) {
    suspend fun execute() {
        // Both callbacks resume this same continuation, and Realm calls one of them when the
        // transaction ends.
        suspendCancellableCoroutine<Unit> { continuation ->
            val transaction = OversizesCleanupTransaction(headIds, positionIds, entries)
            realm.executeTransactionAsync(
                transaction,
                OversizesCleanupSuccess(continuation),
                OversizesCleanupError(continuation),
            )
        }
    }
}
