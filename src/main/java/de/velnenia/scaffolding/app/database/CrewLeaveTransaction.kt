/*
 * Builds one unsynced CrewLeave TimeTrackEvent inside a Realm write transaction and stamps it with
 * the given time in UTC.
 */
package de.velnenia.scaffolding.app.database

import de.velnenia.scaffolding.app.prefs.ProjectWo
import de.velnenia.scaffolding.app.utilities.toUtc
import io.realm.Realm
import org.joda.time.DateTime

class CrewLeaveTransaction(val time: DateTime, val wo: ProjectWo, val employees: List<Int>) : Realm.Transaction {
    override fun execute(realm: Realm) {
        val trackEvent = realm.createObject(TimeTrackEvent::class.java)
        trackEvent.timestamp = time.toUtc()
        trackEvent.project = wo.project
        // Requires wo.wo to be non-null, because a null throws here, which aborts the transaction
        // and reaches the error callback.
        trackEvent.wo = wo.wo!!
        trackEvent.synced = false

        trackEvent.injectLastLocation()

        trackEvent.stateEnum = TimeTrackEventState.CrewLeave
        trackEvent.employeesList = employees.map { it.toLong() }
    }
}
