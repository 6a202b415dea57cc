/*
 * Deletes one document entry by id inside an asynchronous Realm transaction, then resumes the
 * suspended caller with Unit on success or with the transaction's exception on error.
 */
package de.velnenia.scaffolding.app.features.document

import de.velnenia.scaffolding.app.database.documentation.DocumentEntry
import de.velnenia.scaffolding.app.utilities.extensions.addNotNull
import io.realm.Realm
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

suspend fun deleteDocumentAwait(realm: Realm, id: String, document: DocumentEntry?) = suspendCancellableCoroutine<Unit> {
    realm.executeTransactionAsync(object : Realm.Transaction {
        override fun execute(realm: Realm) {
            // When no entry has this id, nothing is changed and the caller still resumes with
            // Unit.
            realm.where(DocumentEntry::class.java).equalTo("id", id).findFirst()?.apply {
                // Add the given document to the first working order of the entry being deleted
                workingOrder?.firstOrNull()?.documents?.addNotNull(document)

                // Children are removed before the entry itself, because a Realm object can no
                // longer be read once it is deleted.
                children.deleteAllFromRealm()
                deleteFromRealm()
            }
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
