/*
 * Bridges a failed Realm async transaction to a suspended coroutine by resuming its continuation
 * with the thrown error.
 */
package de.velnenia.scaffolding.app.database

import io.realm.Realm
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resumeWithException

class VehicleStatesOnError(val continuation: CancellableContinuation<Unit>) : Realm.Transaction.OnError {
    override fun onError(error: Throwable) {
        continuation.resumeWithException(error)
    }
}
