/*
 * Inserts one unsynced End-state TimeTrackEvent for a project, a work order and a set of employees
 * inside a Realm write transaction.
 */
package de.velnenia.scaffolding.app.database

import de.velnenia.scaffolding.app.utilities.toUtc
import io.realm.Realm
import org.joda.time.DateTime

class EndTrackEventTransaction(private val projectId: Int, private val woId: Int, val employees: Set<Int>) : Realm.Transaction{
    override fun execute(realm: Realm) {
        val currentTrackEvent = realm.createObject(TimeTrackEvent::class.java)
        // The time is taken when execute runs on Realm's background thread, not when the caller
        // made the request.
        val time = DateTime.now()
        currentTrackEvent.timestamp = time.toUtc()

        currentTrackEvent.project = projectId
        currentTrackEvent.wo = woId
        currentTrackEvent.synced = false

        currentTrackEvent.injectLastLocation()

        currentTrackEvent.stateEnum = TimeTrackEventState.End
        currentTrackEvent.employeesList = employees.map { it.toLong() }

    }
}
