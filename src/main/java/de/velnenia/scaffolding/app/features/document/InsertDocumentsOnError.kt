/*
 * Acts as the error callback for an asynchronous Realm transaction: it resumes the stored
 * continuation with the exception, so the caller sees it thrown.
 */
package de.velnenia.scaffolding.app.features.document

import io.realm.Realm
import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException

class InsertDocumentsOnError(private val continuation: Continuation<Unit>) :
        Realm.Transaction.OnError {
    override fun onError(e: Throwable) {
        continuation.resumeWithException(e)
    }
}
