/*
 * Pages through days by index. Index 0 is midnight of the first day of the previous month, and the
 * count reaches today: on 5 April the pages run from 1 March (index 0) to 5 April (index 35), a
 * count of 36. instantiateItem builds a RecyclerView for each page. It shows the day cached in
 * ui.entriesForDay, or syncs that day in the background and caches the result. The search query is
 * kept here and filters every live page by employee name.
 */
package de.velnenia.scaffolding.app.ui.scoreboard

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.network.syncScoreboardForDate
import de.velnenia.scaffolding.app.ui.adapters.list.FilterableTextAdapter
import de.velnenia.scaffolding.app.ui.adapters.list.TwoLinesTextAdapter
import de.velnenia.scaffolding.app.utilities.toUtc
import io.realm.Realm
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.joda.time.DateTime
import org.joda.time.Days

/**
 * One page per day, from the first day of the previous month (the earliest date the picker
 * offers) up to today. A page loads its day's scoreboard when it is first shown and keeps it in
 * [ScoreboardListUi.entriesForDay].
 */
class ScoreboardListPagerAdapter(private val ui: ScoreboardListUi) : PagerAdapter() {

    /**
     * Holds adapters only for pages that are currently instantiated, keyed by position;
     * destroyItem drops them, so searches and finished loads reach only live pages.
     */
    private val adapters = mutableMapOf<Int, TwoLinesTextAdapter<ScoreboardListItem>>()
    private var query = ""

    /**
     * Recomputed from now on every call, so the count grows by one after midnight.
     */
    override fun getCount() = toPagerIndex(DateTime.now()) + 1

    /**
     * Each page's object is the RecyclerView itself, as instantiateItem returns it.
     */
    override fun isViewFromObject(view: View, obj: Any) = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val adapter = TwoLinesTextAdapter<ScoreboardListItem>(emptyList(), true) {
            // A tap turns the page index back into its day, in UTC, for the detail screen.
            ui.act.startAs(ActivityState.ScoreboardDetailState(toDateTime(position).toUtc(), it.item.entry.pnr, it.item.employeeName))
        }
        adapters[position] = adapter
        val list = RecyclerView(container.context).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        container.addView(list)

        // A cached day is shown at once with the current query; only days not yet cached are
        // fetched from the server.
        val cached = ui.entriesForDay[position]
        if (cached != null) {
            adapter.update(toContents(cached))
        } else {
            doAsync {
                // This runs off the UI thread, and the names are looked up in a Realm instance
                // that is opened and closed on that same thread.
                val items = syncScoreboardForDate(toDateTime(position)).let { entries ->
                    Realm.getDefaultInstance().use { realm ->
                        entries.map { ScoreboardListItem(it, EmployeeEntry.fetchNameSafe(it.pnr, realm)) }
                    }
                }
                uiThread {
                    ui.entriesForDay[position] = items
                    // The adapter is looked up again rather than captured: if the page was
                    // destroyed meanwhile, the map has no entry, and the result is only cached.
                    adapters[position]?.update(toContents(items))
                }
            }
        }
        return list
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
        adapters.remove(position)
    }

    fun onSearched(query: String) {
        this.query = query
        // Refilters from the cache; a day still loading gets an empty list until its load finishes
        // and applies the query itself.
        adapters.forEach { (position, adapter) ->
            adapter.update(toContents(ui.entriesForDay[position].orEmpty()))
        }
    }

    private fun toContents(items: List<ScoreboardListItem>) = items
        .filter { it.employeeName.contains(query, true) }
        .map {
            FilterableTextAdapter.Content(
                it.employeeName,
                "${it.entry.timeTrackEvents} • ${it.entry.media} • ${it.entry.documentation} • ${it.entry.incomingInvoices}",
                it
            )
        }

    companion object {
        /**
         * Midnight of the first day of the previous month, e.g. 1 March when today is 5 April.
         */
        private fun firstDay(): DateTime = DateTime.now().minusMonths(1).dayOfMonth().withMinimumValue().withTimeAtStartOfDay()

        /**
         * Whole days between the two dates; the time is cut to the start of the day, so a late
         * hour does not shift the index.
         */
        fun toPagerIndex(date: DateTime): Int = Days.daysBetween(firstDay(), date.withTimeAtStartOfDay()).days

        fun toDateTime(index: Int): DateTime = firstDay().plusDays(index)
    }
}
