/*
 * Writes a set of oversize state changes into the default Realm as an asynchronous transaction and
 * suspends the caller until Realm reports success or error. The public function opens the Realm
 * and switches to the main dispatcher; the private extension bridges Realm's callback API into a
 * coroutine.
 */
package de.velnenia.scaffolding.app.features.oversizes.repository

import de.velnenia.scaffolding.app.features.oversizes.ui.PerformanceRecord
import io.realm.Realm
import kotlin.io.use
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * The Realm instance is closed by use only after the suspended transaction has resumed or thrown,
 * so it stays open for the whole asynchronous write.
 */
internal suspend fun updateOversizeStatesInRealmTransactAwait(
    states: Map<String, PerformanceRecord.State>,
    action: PerformanceRecord.Action,
    amount: Double?,
    workers: List<Long>,
    coWorkers: List<Long>
) = Realm.getDefaultInstance().use { realm ->
    withContext(Dispatchers.Main) {
        realm.transactOversizeStatesAwait(
            states,
            action,
            amount,
            workers,
            coWorkers
        )
    }
}

/**
 * The continuation is passed to the success and error callback objects, and the coroutine stays
 * suspended until one of them resumes it.
 */
private suspend fun Realm.transactOversizeStatesAwait(
    states: Map<String, PerformanceRecord.State>,
    action: PerformanceRecord.Action,
    amount: Double?,
    workers: List<Long>,
    coWorkers: List<Long>
) = suspendCancellableCoroutine<Unit> {
    executeTransactionAsync(
        OversizeStatesTransaction(states, action, amount, workers, coWorkers),
        OversizeStatesOnSuccess(it),
        OversizeStatesOnError(it)
    )
}
