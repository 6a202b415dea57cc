/*
 * Resumes the waiting coroutine with the error from a failed Realm transaction, so the caller's
 * suspended execute throws it.
 */
package de.velnenia.scaffolding.app.features.oversizes.repository

import io.realm.Realm
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resumeWithException

class HeadIdError (private val continuation: CancellableContinuation<Unit>): Realm.Transaction.OnError {
    override fun onError(error: Throwable) {
        continuation.resumeWithException(error)
    }
}
