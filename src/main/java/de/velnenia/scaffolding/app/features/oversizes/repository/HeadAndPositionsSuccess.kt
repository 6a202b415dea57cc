/*
 * Lets the awaiting coroutine continue by resuming its continuation with Unit once the async Realm
 * transaction commits.
 */
package de.velnenia.scaffolding.app.features.oversizes.repository

import io.realm.Realm
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class HeadAndPositionsSuccess (private val continuation: CancellableContinuation<Unit>): Realm.Transaction.OnSuccess {
    override fun onSuccess() {
        continuation.resume(Unit)
    }
}
