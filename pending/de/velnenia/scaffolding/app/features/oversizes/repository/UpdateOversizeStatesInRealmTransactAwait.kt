package de.velnenia.scaffolding.app.features.oversizes.repository

import de.velnenia.scaffolding.app.features.oversizes.ui.PerformanceRecord
import io.realm.Realm
import kotlin.io.use
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * The Realm is closed by use only after the transaction call returns. That keeps it open while the
 * async callbacks run.
 */
internal suspend fun updateOversizeStatesInRealmTransactAwait(
    moduleMap: Map<String, String>?,
    action: PerformanceRecord.Action,
    amount: Double?,
    headIds: List<Long>,
    itemIds: List<Long>
) = Realm.getDefaultInstance().use { realm ->
    withContext(Dispatchers.Main) {
        realm.transactOversizeStatesAwait(
            moduleMap,
            action,
            amount,
            headIds,
            itemIds
        )
    }
}

private suspend fun Realm.transactOversizeStatesAwait(
    moduleMap: Map<String, String>?,
    action: PerformanceRecord.Action,
    amount: Double?,
    headIds: List<Long>,
    itemIds: List<Long>
) = suspendCancellableCoroutine<Unit> {
    // Both callbacks receive the continuation. The coroutine stays suspended until one of them
    // resumes it.
    executeTransactionAsync(
        UpdateOversizeStatesTransaction(moduleMap, action, amount, headIds, itemIds),
        UpdateOversizeStatesOnSuccess(it),
        UpdateOversizeStatesOnError(it)
    )
}
