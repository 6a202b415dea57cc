/*
 * Reads every stored live ticker entry from the default Realm as detached copies, then sets the
 * ticker's query date when it is not in the default mode.
 */
package de.velnenia.scaffolding.app.ui.liveticker

import de.velnenia.scaffolding.app.database.LiveTickerEntry
import de.velnenia.scaffolding.app.utilities.fromServerDateTimeRobust
import io.realm.Realm
import libs.kodatimes.KodaTimex

/**
 * Entries are copied before the Realm closes, so the returned list stays usable afterwards.
 */
fun loadLocalFeed(liveTicker: LiveTicker): List<LiveTickerEntry> =
    Realm.getDefaultInstance().use { realm ->
        realm.copyFromRealm(realm.where(LiveTickerEntry::class.java).findAll()).also { liveTicker.updateQueryDateIfFeedCleared(it) }
    }

// Outside the default mode the query date is the newest local entry's timestamp, or now.
private fun LiveTicker.updateQueryDateIfFeedCleared(feed: List<LiveTickerEntry>) = if (filterData.liveTickerMode !is LiveTickerMode.Default) {
    queryDate = when {
        // With no event-type filter the feed is not consulted.
        filterData.eventTypes.isEmpty() -> KodaTimex.now()
        else -> feed.maxByOrNull { it.timestamp }?.timestamp?.fromServerDateTimeRobust() ?: KodaTimex.now()
    }
} else {
    Unit
}
