/*
 * Suspends until an async Realm transaction stores an End event for the employees, and any failure
 * is rethrown in the caller's coroutine.
 */
package de.velnenia.scaffolding.app.database

import io.realm.Realm
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun generateEndTrackEventAwait(realm: Realm, projectId: Int, woId: Int, employees: Set<Int>) = suspendCancellableCoroutine<Unit> { cont ->
    realm.executeTransactionAsync(
            EndTrackEventTransaction(projectId, woId, employees),
            EndTrackEventSuccess(cont),
            EndTrackEventError(cont))
}
