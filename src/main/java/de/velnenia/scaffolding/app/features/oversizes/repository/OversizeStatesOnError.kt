/*
 * Resumes a suspended coroutine with the given error when a Realm async transaction fails.
 */
package de.velnenia.scaffolding.app.features.oversizes.repository

import io.realm.Realm
import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException

class OversizeStatesOnError(
	private val cont: Continuation<Unit>
) : Realm.Transaction.OnError {
	override fun onError(error: Throwable) {
		cont.resumeWithException(error)
	}
}
