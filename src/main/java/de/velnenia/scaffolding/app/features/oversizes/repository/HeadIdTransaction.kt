/*
 * Suspends the caller while a DeleteHeadTransaction built from the id runs asynchronously in
 * Realm. The call returns once ResumeOnSuccess fires, or throws the error passed to HeadIdError.
 */
package de.velnenia.scaffolding.app.features.oversizes.repository

import io.realm.Realm
import kotlinx.coroutines.suspendCancellableCoroutine

class HeadIdTransaction(private val realm: Realm, private val id: String) {
    suspend fun execute() {
        suspendCancellableCoroutine<Unit> { continuation ->
            val transaction = DeleteHeadTransaction(id)
            realm.executeTransactionAsync(
                transaction,
                ResumeOnSuccess(continuation),
                HeadIdError(continuation),
            )
        }
    }
}
