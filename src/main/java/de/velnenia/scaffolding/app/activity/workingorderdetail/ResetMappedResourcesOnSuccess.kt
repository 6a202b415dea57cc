/*
 * Resumes the suspended caller with Unit once Realm reports that the asynchronous write
 * transaction has committed.
 */
package de.velnenia.scaffolding.app.activity.workingorderdetail

import io.realm.Realm
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class ResetMappedResourcesOnSuccess(private val continuation: CancellableContinuation<Unit>) : Realm.Transaction.OnSuccess {
    override fun onSuccess() = continuation.resume(Unit)
}
