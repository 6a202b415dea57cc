/*
 * Shows the live ticker feed in a pull-to-refresh list and steers its dates from the toolbar.
 * createView builds the layout and hands the placeholder, list and refresh layout to
 * LiveTickerViews. The LiveTicker members such as updateUi then work from the shared fields
 * queryDate, jumpStartDate, jumpEndDate and filterData. The top-level helpers change those fields:
 * a pull resets to the filter start, picking a date stores it as the filter start and switches
 * pulls to refreshFeed, and the filter dialog replaces filterData. A main-thread handler keeps the
 * toolbar subtitle current between onResume and onPause.
 */
package de.velnenia.scaffolding.app.ui.liveticker

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.floatingactionbutton.FloatingActionButton

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.features.quotationRequest.QuotationRequestRepository
import de.velnenia.scaffolding.app.features.workingOrder.WorkingOrderRepository
import de.velnenia.scaffolding.app.god.BackAction
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.RegularToolbarItem
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.chatrooms.data.ChatRoomsRepository
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.launchFullscreenDialog
import de.velnenia.scaffolding.app.utilities.isToday
import de.velnenia.scaffolding.app.utilities.plusDaysOrToday
import de.velnenia.scaffolding.app.utilities.today
import de.velnenia.scaffolding.app.utilities.toHumanReadable
import de.velnenia.scaffolding.app.utilities.extensions.displayDatePicker
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.scrollToTop
import de.velnenia.scaffolding.app.utilities.extensions.hideFabIfPositionIsVisible
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import de.velnenia.scaffolding.app.utilities.view.createScrollbarRecyclerView
import de.velnenia.scaffolding.app.utilities.view.createPlaceholder
import de.velnenia.scaffolding.app.utilities.view.createFloatingActionButton

import libs.kodatimes.KodaTimex

import net.danlew.android.joda.DateUtils

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.verticalLayout

import org.joda.time.DateTime

import org.koin.core.component.inject

class LiveTickerListUi : UI(), LiveTicker {

    /**
     * Set back to 0 whenever a refresh or a filter change starts a fresh query.
     */
    override var emptyResponseCounter: Int = 0
    override lateinit var _act: MainActivity
    override var isDownloadingFeed = false
    override lateinit var liveTickerViews: LiveTickerViews
    private lateinit var fab: FloatingActionButton
    private lateinit var placeholder: View
    private lateinit var feedList: RecyclerView
    internal lateinit var refreshLayout: SwipeRefreshLayout

    /**
     * Date window used after jumping to a picked date; the date picker sets jumpStartDate, and it
     * must be non-null before refreshFeed runs, because refreshFeed dereferences it with !!.
     */
    override var jumpStartDate: DateTime? = null
    override var jumpEndDate: DateTime? = null

    override var filterData = LiveTickerFilterData.fromPrefs()
    /**
     * The query position starts at the filter's start date, and resetToFilterStart and the filter
     * dialog set it back there.
     */
    override var queryDate: DateTime = filterData.startDate
    private var filterMenuItem : MenuItem? = null

    private val chatRoomsRepo: ChatRoomsRepository by inject()
    val woRepo: WorkingOrderRepository by inject()
    val requestRepo: QuotationRequestRepository by inject()

    /**
     * Bound to the main looper, so the subtitle runnable updates the action bar on the UI thread.
     */
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    // Refreshes the subtitle and reschedules itself every 10 seconds
    private val updateSubtitleRunnable: Runnable by lazy {
        Runnable {
            updateToolbarSubtitle()

            // Reposting keeps the loop alive until onPause removes the pending callback; onResume
            // posts it without delay, so the subtitle is current as soon as the screen returns.
            handler.postDelayed(updateSubtitleRunnable, 10 * 1000)
        }
    }

    override fun createView(ui: AnkoContext<MainActivity>): View = with(ui) {
        _act = owner
        setToolbarTitle(R.string.liveTickerTitle)

        refreshLayout = ankoView({ SwipeRefreshLayout(it) }, theme = 0) {
            backgroundResource = R.color.grey200

            // Initial pull behaviour; the date picker later replaces this listener with one that
            // calls refreshFeed.
            setOnRefreshListener { resetToFilterStart(this@LiveTickerListUi) }

            relativeLayout {
                placeholder = createPlaceholder(messageRes = R.string.liveTickerPlaceholder)
                verticalLayout {
                    feedList = createScrollbarRecyclerView(ui.ctx)
                }.lparams(matchParent, matchParent)
                // Starts hidden; tapping it scrolls the list back to the top.
                fab = createFloatingActionButton(R.drawable.chevron_up) {
                    feedList.scrollToTop()
                }.apply { hide() }
            }
        }

        // From here on, the button's visibility follows hideFabIfPositionIsVisible with position
        // 0, the first item.
        feedList.hideFabIfPositionIsVisible(0, fab)

        updateUi(showProgress = true)

        liveTickerViews = LiveTickerViews(
                placeholder = placeholder,
                feedList = feedList,
                refreshLayout = refreshLayout
        )

        refreshLayout
    }

    /**
     * Lazy because it needs _act, which exists only once createView has run; onBottomReached is
     * passed in as the adapter's callback.
     */
    override val feedAdapter: LiveTickerAdapter by lazy {
        LiveTickerAdapter(_act, chatRoomsRepo, woRepo, requestRepo, this::onBottomReached)
    }

    override fun createdMenu(items: List<MenuItem>, activity: MainActivity) {
        // Index 1 is the filter item, matching createMenu's order with the date search item at 0;
        // the list needs at least two entries.
        setFilterMenuItem(items[1])

        liveTickerViews.addFilterMenuItem(this.filterMenuItem)
    }

    override fun onBack(context: Context): BackAction {
        // Reset filter on exit
        filterData.reset()
        return super.onBack(context)
    }

    override fun updateToolbarSubtitle() {
        val lastRefreshed = Prefs.lastRefreshedLiveTicker
        // Falls back to the "never" string when no refresh time has been stored yet.
        val lastRefreshTimeHR = if (lastRefreshed == null) R.string.never.s() else DateUtils.getRelativeTimeSpanString(_act, lastRefreshed)

        // A start date of today shows the last refresh time; any other start date shows that date
        // through the filter subtitle instead.
        if (filterData.startDate.isToday()) _act.supportActionBar!!.subtitle = R.string.lastRefreshed.s(lastRefreshTimeHR)
        else {
            val startDateHR = filterData.startDate.toHumanReadable(false)
            _act.supportActionBar!!.subtitle = R.string.liveTickerFilterSubtitle.s(startDateHR)
        }
    }

    override fun createMenu(activity: MainActivity): List<ToolbarItem> = listOf(
            createDateSearchItem(this),
            createFilterItem(this)
    )

    private fun setFilterMenuItem(item: MenuItem?) {
        filterMenuItem = item
        if (item != null) updateFilterIcon()
    }

    internal fun updateFilterIcon() {
        filterMenuItem?.let {
            // The outline icon marks default filter values, and the filled icon marks an active
            // filter.
            if (filterData.hasDefaultValues()) it.setIcon(R.drawable.filter_outline)
            else it.setIcon(R.drawable.filter)
        }
    }

    override fun onPause() {
        handler.removeCallbacks(updateSubtitleRunnable)
    }

    override fun onResume() {
        handler.post(updateSubtitleRunnable)
    }
}

/**
 * Used by the initial pull listener: it rewinds the query to the filter start and reloads with the
 * progress indicator.
 */
private fun resetToFilterStart(ui: LiveTickerListUi) {
    ui.queryDate = ui.filterData.startDate
    ui.updateUi(showProgress = true)
}

private fun refreshFeed(ui: LiveTickerListUi) {
    ui.emptyResponseCounter = 0

    // Candidate start of the next window, taken from the earliest loaded feed date moved by
    // plusDaysOrToday with 2.
    val nextStartDate = ui.feedAdapter.getFirstFeedDate().plusDaysOrToday(2)

    // The window's end is fixed at one day after the current start, before that start can move.
    ui.jumpEndDate = ui.jumpStartDate!!.plusDays(1)
    // While the candidate lies after the current start, the window advances and loading goes on.
    // Otherwise the refresh is done: the time is stored, the spinner stops and the subtitle picks
    // up the new time.
    if (nextStartDate.isAfter(ui.jumpStartDate)) {
        ui.jumpStartDate = nextStartDate

        ui.updateUi(jumpToDate = true)

        // Set after updateUi, so the next query continues one second before the last loaded item.
        ui.queryDate = ui.feedAdapter.getLastFeedDate().minusSeconds(1)
    } else {
        Prefs.lastRefreshedLiveTicker = KodaTimex.now()
        ui.refreshLayout.isRefreshing = false
        ui.updateToolbarSubtitle()
    }
}

private fun createDateSearchItem(ui: LiveTickerListUi): ToolbarItem = RegularToolbarItem(R.string.jumpToDate,
        R.drawable.calender_search_white) {
    // The picker opens on today. The selected date becomes the query position, the jump start and
    // the persisted filter start, and from then on a pull runs refreshFeed instead of
    // resetToFilterStart.
    ui._act.displayDatePicker(initialDate = today(),
            selected = {
                ui.refreshLayout.isRefreshing = true

                ui.queryDate = it
                ui.updateUi()

                ui.jumpStartDate = ui.queryDate
                ui.filterData.startDate = ui.jumpStartDate!!
                Prefs.liveTickerStartDate = ui.filterData.startDate
                ui.updateFilterIcon()
                ui.refreshLayout.setOnRefreshListener { refreshFeed(ui) }
            })
}

/**
 * Applies the dialog result. The cast expects a LiveTickerFilterData, and the query restarts at
 * its start date with the empty-response counter cleared and the spinner shown.
 */
private fun createFilterItem(ui: LiveTickerListUi): ToolbarItem = RegularToolbarItem(R.string.setFilter, R.drawable.filter_outline) {
    ui._act.launchFullscreenDialog(DialogState.LiveTickerFilter) { data ->
        ui.filterData = data as LiveTickerFilterData
        ui.queryDate = ui.filterData.startDate
        ui.emptyResponseCounter = 0
        ui.refreshLayout.isRefreshing = true
        ui.updateFilterIcon()
        ui.updateUi()
    }
}
