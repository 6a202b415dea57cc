/*
 * Acts as the success callback for an asynchronous Realm transaction and resumes the stored
 * continuation with Unit.
 */
package de.velnenia.scaffolding.app.features.document

import io.realm.Realm
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class InsertDocumentsOnSuccess(private val continuation: Continuation<Unit>) :
        Realm.Transaction.OnSuccess {
    override fun onSuccess() {
        continuation.resume(Unit)
    }
}
