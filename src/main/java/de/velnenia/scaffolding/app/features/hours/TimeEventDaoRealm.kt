/*
 * Queries Realm for the newest "Checked" time event matching the pnr stored in Prefs. It then
 * drops finished bookings unless the caller passes closedOnly.
 */
package de.velnenia.scaffolding.app.features.hours

import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventEntry
import de.velnenia.scaffolding.app.utilities.extensions.findFirstAwait
import io.realm.Realm
import io.realm.Sort
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TimeEventDaoRealm(private val realm: Realm?) : TimeEventDao {
    override suspend fun fetchLatestTimeEventAwait(closedOnly: Boolean): TimeEventEntry? {
        // With no Realm instance the lookup yields null without querying.
        val entry = if (realm == null) null else withContext(Dispatchers.Main) {
            // Sorting by eventTime and then id, both descending, makes the first result the newest
            // event, with id breaking ties.
            return@withContext realm.where(TimeEventEntry::class.java)
                .equalTo("pnr", Prefs.pnr.toInt())
                .equalTo("state", "Checked")
                .sort(arrayOf("eventTime", "id"), arrayOf(Sort.DESCENDING, Sort.DESCENDING))
                .findFirstAwait()
        }

        // A finished booking is only returned when closed entries are requested
        return if (entry == null || !entry.stateEnum.isEndOfBooking() && entry.end == "" || closedOnly) {
            entry
        } else {
            // && binds before ||, so with closedOnly false an entry that is end of booking, or
            // whose end is non-empty, lands here.
            null
        }
    }
}
