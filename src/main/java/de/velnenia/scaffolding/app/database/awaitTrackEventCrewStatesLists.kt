package de.velnenia.scaffolding.app.database

import io.realm.Realm
import kotlinx.coroutines.suspendCancellableCoroutine
import org.joda.time.DateTime
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Joins and leaves are written in one transaction, so both lists commit together or neither does.
 */
suspend fun Realm.generateTrackEventCrewStates(joins: List<Pair<String, DateTime?>>, leave: List<Pair<String, DateTime?>>, project: Int, wo: Int, reference: String) =
        suspendCancellableCoroutine<Unit> { cont ->
            executeTransactionAsync(object : Realm.Transaction {
                override fun execute(realm: Realm) {
                    // Join events are added before leave events within the same transaction.
                    addTimeTrackEvent(realm, project, wo, reference, joins.map { it.first.toLong() }, TimeTrackEventState.CrewJoin)
                    addTimeTrackEvent(realm, project, wo, reference, leave.map { it.first.toLong() }, TimeTrackEventState.CrewLeave)
                }
            }, Realm.Transaction.OnSuccess {
                cont.resume(Unit)
            },
                    Realm.Transaction.OnError { it ->
                        cont.resumeWithException(it)
                    })
        }
