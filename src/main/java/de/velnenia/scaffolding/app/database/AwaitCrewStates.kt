/*
 * Suspends the caller while an async Realm transaction records a CrewJoin event for the members,
 * then resumes or rethrows through the callback objects.
 */
package de.velnenia.scaffolding.app.database

import io.realm.Realm
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun generateTrackEventCrewStates(realm: Realm, projectId: Int, woId: Int, timestamp: String, members: Set<Int>) = suspendCancellableCoroutine<Unit> { cont ->
    realm.executeTransactionAsync(
            CrewStatesTransaction(projectId, woId, timestamp, members),
            CrewStatesSuccess(cont),
            CrewStatesError(cont))
}
