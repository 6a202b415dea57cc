/*
 * Deletes every position entry whose linked _head has an id in ids, the list-taking twin of
 * deletePositionsByHeadIdArray. It suspends until the asynchronous transaction commits or rethrows
 * its error. It must run before the heads are deleted, because a deleted head leaves the _head
 * link empty and unmatched.
 */
package de.velnenia.scaffolding.app.features.oversizes.repository

import de.velnenia.scaffolding.app.ui.measurements.OversizesPositionEntry
import io.realm.Realm
import io.realm.kotlin.oneOf
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

suspend fun deletePositionsByHeadIds(realm: Realm, ids: List<String>) {
    suspendCancellableCoroutine<Unit> { continuation ->
        realm.executeTransactionAsync(object : Realm.Transaction {
            override fun execute(realm: Realm) {
                realm.where(OversizesPositionEntry::class.java)
                    .oneOf("_head.id", ids.toTypedArray())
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
