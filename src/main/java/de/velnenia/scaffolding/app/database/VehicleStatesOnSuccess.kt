/*
 * Resumes a suspended coroutine with Unit once a Realm async transaction commits, so the awaiting
 * caller continues.
 */
package de.velnenia.scaffolding.app.database

import io.realm.Realm
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class VehicleStatesOnSuccess(val continuation: CancellableContinuation<Unit>) : Realm.Transaction.OnSuccess{
    override fun onSuccess() {
        continuation.resume(Unit)
    }
}
