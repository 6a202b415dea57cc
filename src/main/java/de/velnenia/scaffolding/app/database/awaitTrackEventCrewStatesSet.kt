/*
 * Suspends until CrewStatesTransaction has run asynchronously for the given project, working
 * order, reference and crew ids, resuming on commit or with the transaction's error.
 */
package de.velnenia.scaffolding.app.database

import io.realm.Realm
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

suspend fun Realm.generateTrackEventCrewStates(project: Int, wo: Int, reference: String, entry: Set<String>) =
        suspendCancellableCoroutine<Unit> { cont ->
            executeTransactionAsync(
                    CrewStatesTransaction(project, wo, reference, entry.map { it.toInt() }.toSet()),
                    Realm.Transaction.OnSuccess {
                        cont.resume(Unit)
                    },
                    Realm.Transaction.OnError { it ->
                        cont.resumeWithException(it)
                    })
        }
