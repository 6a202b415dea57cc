/*
 * Resumes a suspended coroutine with Unit when a Realm async transaction reports success.
 */
package de.velnenia.scaffolding.app.features.oversizes.repository

import io.realm.Realm
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class OversizeStatesOnSuccess(
	private val cont: Continuation<Unit>
) : Realm.Transaction.OnSuccess {
	override fun onSuccess() {
		cont.resume(Unit)
	}
}
