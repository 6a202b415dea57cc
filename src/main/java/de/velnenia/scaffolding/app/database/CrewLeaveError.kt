/*
 * Passes Realm's async-transaction error callback on to a coroutine, so the awaiting caller throws
 * the reported Throwable.
 */
package de.velnenia.scaffolding.app.database

import io.realm.Realm
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resumeWithException

class CrewLeaveError(
    private val cont: CancellableContinuation<Unit>): Realm.Transaction.OnError {
    override fun onError(error: Throwable) {
        cont.resumeWithException(error)
    }
}
