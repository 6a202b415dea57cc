/*
 * Inserts one unsynced TimeTrackEvent with a caller-chosen state, task, comment and sender inside
 * a Realm write transaction.
 */
package de.velnenia.scaffolding.app.database

import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.utilities.toUtc
import io.realm.Realm
import org.joda.time.DateTime

class TimeTrackTransaction(
        private val time: DateTime,
        private val projectId: Int,
        private val woId: Int,
        private val task: String,
        private val comment: String?, val employees: List<Int>, private val state: TimeTrackEventState) : Realm.Transaction {
    override fun execute(realm: Realm) {
        val trackEvent = realm.createObject(TimeTrackEvent::class.java)
        trackEvent.timestamp = time.toUtc()
        trackEvent.project = projectId
        trackEvent.wo = woId
        // Of the transactions here, only this one sets sender, which is read from Prefs.pnr when
        // execute runs.
        trackEvent.sender = Prefs.pnr
        trackEvent.task = task
        // A null comment is stored as an empty string.
        trackEvent.comment = comment ?: ""

        trackEvent.injectLastLocation()

        // Employee ids widen from Int to Long, so [7, 12] becomes [7L, 12L].
        trackEvent.employeesList = employees.map { it.toLong() }
        trackEvent.stateEnum = state
        trackEvent.synced = false
    }
}
