/*
 * Deletes every head entry whose id appears in ids, suspending until Realm's asynchronous
 * transaction commits; a failed transaction rethrows its error from this call.
 */
package de.velnenia.scaffolding.app.features.oversizes.repository

import de.velnenia.scaffolding.app.ui.measurements.OversizesHeadEntry
import io.realm.Realm
import io.realm.kotlin.oneOf
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

suspend fun deleteHeadsByIds(realm: Realm, ids: List<String>) {
    // The coroutine resumes only from the success or error callback below, and Realm invokes
    // exactly one of them.
    suspendCancellableCoroutine<Unit> { continuation ->
        realm.executeTransactionAsync(object : Realm.Transaction {
            override fun execute(realm: Realm) {
                realm.where(OversizesHeadEntry::class.java)
                    .oneOf("id", ids.toTypedArray())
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
