/*
 * Suspends until an asynchronous Realm transaction has created one travel-state TimeTrackEvent for
 * the team. The event carries the UTC time, project, working order, the sender from Prefs, the
 * last location and the leader and members.
 */
package de.velnenia.scaffolding.app.database

import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.utilities.toUtc
import io.realm.Realm
import io.realm.RealmList
import io.realm.kotlin.createObject
import kotlinx.coroutines.suspendCancellableCoroutine
import org.joda.time.DateTime
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

suspend fun Realm.generateTravelState(time: DateTime, project: Int, wo: Int, team: TeamEntry) =
        suspendCancellableCoroutine<Unit> { cont ->
            executeTransactionAsync(object : Realm.Transaction {
                override fun execute(realm: Realm) {
                    realm.createObject<TimeTrackEvent>().apply {
                        timestamp = time.toUtc()
                        this.project = project
                        this.wo = wo
                        sender = Prefs.pnr
                        // Only the first resource's owner becomes the driver. With no resources or
                        // no owner, drivers stays null, and a non-numeric owner fails the
                        // transaction.
                        drivers = team.resources.firstOrNull()?.owner?.toInt()?.let { RealmList<Int>(it) }
                        injectLastLocation()
                        employeesList = team.getLeaderAndMembers()
                        stateEnum = TimeTrackEventState.Travel
                        synced = false
                    }
                }
            }, Realm.Transaction.OnSuccess {
                cont.resume(Unit)
            }, Realm.Transaction.OnError {
                cont.resumeWithException(it)
            })
        }
