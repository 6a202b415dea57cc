/*
 * Declares a suspending lookup of the latest time event, with closedOnly defaulting to false.
 */
package de.velnenia.scaffolding.app.features.hours

import de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventEntry

interface TimeEventDao {
    suspend fun fetchLatestTimeEventAwait(closedOnly: Boolean = false): TimeEventEntry?
}
