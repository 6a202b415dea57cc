/*
 * Resumes the awaiting coroutine with Unit once Realm reports that the async crew-leave
 * transaction has committed.
 */
package de.velnenia.scaffolding.app.database

import io.realm.Realm
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class CrewLeaveSuccess(
    private val cont: CancellableContinuation<Unit>) : Realm.Transaction.OnSuccess {
    override fun onSuccess() {
        cont.resume(Unit)
    }
}
