/*
 * Deletes every schema entry whose id is in the list, all in one asynchronous Realm transaction,
 * and suspends until it reports success or error.
 */
package de.velnenia.scaffolding.app.features.document

import de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationSchemaEntry
import io.realm.Realm
import io.realm.kotlin.oneOf
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

suspend fun deleteSchemasAwait(realm: Realm, ids: List<Long>) = suspendCancellableCoroutine<Unit> {
    realm.executeTransactionAsync(object : Realm.Transaction {
        override fun execute(realm: Realm) {
            // Ids with no matching entry are skipped. Because this runs as one transaction, an
            // error leaves no deletions behind.
            realm
                .where(DynamicDocumentationSchemaEntry::class.java)
                .oneOf("id", ids.toTypedArray())
                .findAll()
                .deleteAllFromRealm()
        }
    }, object : Realm.Transaction.OnSuccess {
        override fun onSuccess() {
            it.resume(Unit)
        }
    }, object : Realm.Transaction.OnError {
        override fun onError(e: Throwable) {
            it.resumeWithException(e)
        }
    })
}
