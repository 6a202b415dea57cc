/*
 * Passes latest-time-event lookups straight to the injected DAO, forwarding closedOnly unchanged.
 */
package de.velnenia.scaffolding.app.features.hours

import de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventEntry

class TimeEventRepository(
    private val dao: TimeEventDao
) {
    suspend fun fetchLatestTimeEventAwait(closedOnly: Boolean): TimeEventEntry? {
        return dao.fetchLatestTimeEventAwait(closedOnly)
    }
}
