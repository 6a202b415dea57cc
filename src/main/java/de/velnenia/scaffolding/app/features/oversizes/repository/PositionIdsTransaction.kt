/*
 * Suspending entry point for deleting positions by id. Execute queues PositionIdsDelete as an
 * async Realm transaction and waits until its success or error callback resumes the coroutine.
 */
package de.velnenia.scaffolding.app.features.oversizes.repository

import io.realm.Realm
import kotlinx.coroutines.suspendCancellableCoroutine

class PositionIdsTransaction(private val realm: Realm, private val ids: List<String>) {
    suspend fun execute() {
        suspendCancellableCoroutine<Unit> { continuation ->
            val transaction = PositionIdsDelete(ids)
            realm.executeTransactionAsync(
                transaction,
                PositionIdsSuccess(continuation),
                PositionIdsError(continuation),
            )
        }
    }
}
