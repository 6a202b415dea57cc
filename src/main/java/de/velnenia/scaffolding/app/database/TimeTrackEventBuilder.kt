/*
 * Builds one time-tracking event from values set on this object and writes it as a single
 * TimeTrackEvent to Realm in an asynchronous transaction. The caller suspends until that
 * transaction either commits or fails.
 */
package de.velnenia.scaffolding.app.database

import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.utilities.extensions.asRealmList
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class TimeTrackEventBuilder constructor(
    val project: Int,
    val wo: Int,
    val timestamp: String,
    val state: TimeTrackEventState,
    var isStandaloneTravel: Boolean = false, var task: String? = null,
    var drivers: List<Long>? = null,
    var team: List<Long> = listOf()
) {
    /**
     * Returns normally once the transaction succeeds, and throws the transaction's error if it
     * fails.
     */
    suspend fun persistToDatabase() {
        withContext(Dispatchers.Main) {
            // use closes this Realm instance only after the inner suspension resumes, so the
            // instance stays open while the async transaction is pending.
            Realm.getDefaultInstance().use {
                withContext(Dispatchers.Main) {
                    // Suspends until the async transaction reports success or failure.
                    return@withContext suspendCancellableCoroutine<Unit> { continuation ->
                        it.executeTransactionAsync({ realm ->
                            val create = realm.createObject(TimeTrackEvent::class.java)
                            create.timestamp = this@TimeTrackEventBuilder.timestamp
                            // Each driver Long is narrowed with toInt, which keeps only the low 32
                            // bits; a null drivers list stays null.
                            create.drivers = this@TimeTrackEventBuilder.drivers?.map { it.toInt() }?.asRealmList()
                            create.project = this@TimeTrackEventBuilder.project
                            create.wo = this@TimeTrackEventBuilder.wo
                            create.injectLastLocation()
                            create.stateEnum = this@TimeTrackEventBuilder.state
                            // Prefs.pnr always comes first, followed by the team; for example,
                            // team [7, 9] gives [pnr, 7, 9].
                            create.employeesList = (listOf(Prefs.pnr) + this@TimeTrackEventBuilder.team)
                            create.task = this@TimeTrackEventBuilder.task
                            create.isStandaloneTravel = this@TimeTrackEventBuilder.isStandaloneTravel
                        }, {
                            continuation.resume(Unit)
                        }, { error ->
                            continuation.resumeWithException(error)
                        })
                    }
                }
            }
        }
    }
}
