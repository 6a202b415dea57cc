/*
 * Deletes every head entry whose id is in ids, suspending the caller until Realm's asynchronous
 * transaction commits or fails. The query and delete run on Realm's background thread. Realm then
 * calls either the success callback, which resumes the coroutine normally, or the error callback,
 * which rethrows the error from this call. Positions linked to these heads are not removed here.
 */
package de.velnenia.scaffolding.app.features.oversizes.repository

import de.velnenia.scaffolding.app.ui.measurements.OversizesHeadEntry
import io.realm.Realm
import io.realm.kotlin.oneOf
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

suspend fun deleteHeadsByIdArray(realm: Realm, ids: Array<String>) {
    suspendCancellableCoroutine<Unit> { continuation ->
        realm.executeTransactionAsync(object : Realm.Transaction {
            override fun execute(realm: Realm) {
                realm.where(OversizesHeadEntry::class.java)
                    .oneOf("id", ids)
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
