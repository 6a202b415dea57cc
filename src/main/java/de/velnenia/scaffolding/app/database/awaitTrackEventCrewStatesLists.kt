/*
 * Suspends until one asynchronous Realm transaction has recorded crew join and leave time-track
 * events for a project and working order, resuming on commit or with the transaction's error on
 * failure.
 */
package de.velnenia.scaffolding.app.database

import de.velnenia.scaffolding.app.utilities.toUtc
import io.realm.Realm
import kotlinx.coroutines.suspendCancellableCoroutine
import org.joda.time.DateTime
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

suspend fun Realm.generateTrackEventCrewStates(joins: List<Pair<String, DateTime?>>, leave: List<Pair<String, DateTime?>>, project: Int, wo: Int, reference: String) =
        suspendCancellableCoroutine<Unit> { cont ->
            executeTransactionAsync(object : Realm.Transaction {
                override fun execute(realm: Realm) {
                    // Join events are added before leave events within the same transaction.
                    // Each entry keeps its own time; one without a time takes the reference.
                    joins.groupBy({ it.second?.toUtc() ?: reference }, { it.first.toLong() }).forEach { (time, ids) -> addTimeTrackEvent(realm, project, wo, time, ids, TimeTrackEventState.CrewJoin) }
                    leave.groupBy({ it.second?.toUtc() ?: reference }, { it.first.toLong() }).forEach { (time, ids) -> addTimeTrackEvent(realm, project, wo, time, ids, TimeTrackEventState.CrewLeave) }
                }
            }, Realm.Transaction.OnSuccess {
                cont.resume(Unit)
            },
                    Realm.Transaction.OnError { it ->
                        cont.resumeWithException(it)
                    })
        }
