/*
 * Resumes the awaiting coroutine with Unit after the crew-states transaction commits.
 */
package de.velnenia.scaffolding.app.database

import io.realm.Realm
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class CrewStatesSuccess(private val cont: CancellableContinuation<Unit>) : Realm.Transaction.OnSuccess{
    override fun onSuccess() {
        cont.resume(Unit)
    }
}
