/*
 * Deletes every position entry whose linked _head has an id in ids, suspending until Realm's
 * asynchronous transaction commits or rethrowing its error. Call this before deleting the heads
 * themselves: removing a head clears the _head link, and after that these positions no longer
 * match the query.
 */
package de.velnenia.scaffolding.app.features.oversizes.repository

import de.velnenia.scaffolding.app.ui.measurements.OversizesPositionEntry
import io.realm.Realm
import io.realm.kotlin.oneOf
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

suspend fun deletePositionsByHeadIdArray(realm: Realm, ids: Array<String>) {
    suspendCancellableCoroutine<Unit> { continuation ->
        realm.executeTransactionAsync(object : Realm.Transaction {
            override fun execute(realm: Realm) {
                realm.where(OversizesPositionEntry::class.java)
                    .oneOf("_head.id", ids)
                    .findAll()
                    .deleteAllFromRealm()
            }
        }, object : Realm.Transaction.OnSuccess {
            override fun onSuccess() {
                continuation.resume(Unit)
            }
        }, object : Realm.Transaction.OnError {
            override fun onError(e: Throwable) {
                continuation.resumeWithException(e)
            }
        })
    }
}
