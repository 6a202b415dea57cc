/*
 * Passes Realm's error callback for the time-track transaction to the awaiting coroutine as a
 * thrown exception.
 */
package de.velnenia.scaffolding.app.database

import io.realm.Realm
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resumeWithException

class TimeTrackError(private val cont: CancellableContinuation<Unit>) : Realm.Transaction.OnError {
    override fun onError(error: Throwable) {
        cont.resumeWithException(error)
    }
}
