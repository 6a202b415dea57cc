/*
 * Inserts one unsynced TimeTrackEvent in state CrewJoin that lists the crew members, inside a
 * Realm write transaction.
 */
package de.velnenia.scaffolding.app.database

import io.realm.Realm

class CrewStatesTransaction(
        val projectId: Int,
        val woId: Int,
        val timestamp: String,
        val members: Set<Int>) : Realm.Transaction {
    override fun execute(realm: Realm) {
        val crewEvent = realm.createObject(TimeTrackEvent::class.java)
        crewEvent.project = projectId
        crewEvent.wo = woId
        // The timestamp is stored as given, without the toUtc conversion the other transactions
        // apply, so the caller supplies it in its final stored form.
        crewEvent.timestamp = timestamp
        crewEvent.synced = false

        crewEvent.injectLastLocation()

        crewEvent.employeesList = members.map { it.toLong() }
        crewEvent.stateEnum = TimeTrackEventState.CrewJoin
    }
}
