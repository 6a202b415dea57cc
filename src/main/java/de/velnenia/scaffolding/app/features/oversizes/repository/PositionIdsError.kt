/*
 * Makes PositionIdsTransaction's suspended execute throw by resuming its continuation with the
 * error from the failed delete transaction.
 */
package de.velnenia.scaffolding.app.features.oversizes.repository

import io.realm.Realm
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resumeWithException

class PositionIdsError (private val continuation: CancellableContinuation<Unit>): Realm.Transaction.OnError {
    override fun onError(error: Throwable) {
        continuation.resumeWithException(error)
    }
}
