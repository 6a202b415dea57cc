/*
 * Suspends until an async Realm transaction stores a time-track event with the given task and
 * optional comment, returning Unit on success and throwing any transaction error from this call.
 */
package de.velnenia.scaffolding.app.database

import io.realm.Realm
import kotlinx.coroutines.suspendCancellableCoroutine
import org.joda.time.DateTime

suspend fun generateTimeTrackEvent(realm: Realm,
                                     time: DateTime,
                                     projectId: Int,
                                     woId: Int,
                                     task: String,
                                     comment: String?,
                                     employees: List<Int>,
                                     state: TimeTrackEventState) = suspendCancellableCoroutine<Unit> { cont ->
    realm.executeTransactionAsync(
            TimeTrackTransaction(time, projectId, woId, task, comment, employees, state),
            TimeTrackSuccess(cont),
            TimeTrackError(cont))
}
