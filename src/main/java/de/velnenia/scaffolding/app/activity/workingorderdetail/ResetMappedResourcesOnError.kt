/*
 * Turns a failed asynchronous Realm transaction into an exception that the suspended caller
 * receives, by resuming its continuation with the error.
 */
package de.velnenia.scaffolding.app.activity.workingorderdetail

import io.realm.Realm
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resumeWithException

class ResetMappedResourcesOnError(private val continuation: CancellableContinuation<Unit>) : Realm.Transaction.OnError {
    override fun onError(e: Throwable) = continuation.resumeWithException(e)
}
