/*
 * Bridges a Realm asynchronous transaction's success callback to a coroutine by resuming the
 * suspended caller with Unit.
 */
package de.velnenia.scaffolding.app.features.oversizes.repository

import io.realm.Realm
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class ResumeOnSuccess(private val continuation: CancellableContinuation<Unit>) : Realm.Transaction.OnSuccess {
    override fun onSuccess() {
        continuation.resume(Unit)
    }
}
