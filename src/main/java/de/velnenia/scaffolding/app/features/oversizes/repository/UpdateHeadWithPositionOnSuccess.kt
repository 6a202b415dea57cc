/*
 * Resumes a suspended coroutine with Unit once Realm reports that an async transaction succeeded.
 */
package de.velnenia.scaffolding.app.features.oversizes.repository

import io.realm.Realm
import kotlin.Result
import kotlin.coroutines.Continuation

class UpdateHeadWithPositionOnSuccess(
  private val continuation : Continuation<Unit>
) : Realm.Transaction.OnSuccess {
  override fun onSuccess() {
    continuation.resumeWith(Result.success(Unit))
  }
}
