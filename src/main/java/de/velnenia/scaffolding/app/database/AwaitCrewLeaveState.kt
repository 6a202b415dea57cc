/*
 * Suspends the caller until Realm's async transaction has written a CrewLeave event, then resumes
 * normally on success or throws the transaction's error on failure.
 */
package de.velnenia.scaffolding.app.database

import de.velnenia.scaffolding.app.prefs.ProjectWo
import io.realm.Realm
import kotlinx.coroutines.suspendCancellableCoroutine
import org.joda.time.DateTime

suspend fun generateCrewLeaveStateAwait(realm: Realm, time: DateTime, wo: ProjectWo, employees: List<Int>) = suspendCancellableCoroutine<Unit> {
    cont ->
    realm.executeTransactionAsync(
            CrewLeaveTransaction(time, wo, employees),
            CrewLeaveSuccess(cont),
            CrewLeaveError(cont))
}
