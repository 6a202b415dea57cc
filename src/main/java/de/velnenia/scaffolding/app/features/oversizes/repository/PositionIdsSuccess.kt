/*
 * Lets PositionIdsTransaction's suspended execute return by resuming its continuation with Unit
 * once the delete commits.
 */
package de.velnenia.scaffolding.app.features.oversizes.repository

import io.realm.Realm
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class PositionIdsSuccess (private val continuation: CancellableContinuation<Unit>): Realm.Transaction.OnSuccess {
    override fun onSuccess() {
        continuation.resume(Unit)
    }
}
