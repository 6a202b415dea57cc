/*
 * Shows a scoreboard as a ViewPager whose pages map to dates, with the toolbar subtitle naming the
 * date on screen. createView sets the title and today's subtitle, then builds the pager so it
 * opens on today's page. Swiping, or picking a date with the calendar toolbar item, moves the
 * pager, and each page change rewrites the subtitle through runOnUiThread.
 * ScoreboardListPagerAdapter converts between dates and page indices, receives this UI instance,
 * and gets the search queries passed on from the toolbar.
 */
package de.velnenia.scaffolding.app.ui.scoreboard

import android.view.MenuItem
import android.widget.RelativeLayout

import androidx.viewpager.widget.ViewPager

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.RegularToolbarItem
import de.velnenia.scaffolding.app.god.SearchToolbarItem
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.utilities.toCalendar
import de.velnenia.scaffolding.app.utilities.toHumanReadable
import de.velnenia.scaffolding.app.utilities.extensions.onPageChanged
import de.velnenia.scaffolding.app.utilities.view.setToolbarSubtitle
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.joda.time.DateTime

class ScoreboardListUi : UI() {

    /**
     * Assigned in createPagerLayout; the date picker callback and onSearched both read it, so
     * createView must run first.
     */
    private lateinit var pager: ViewPager

    lateinit var searchMenuItem: MenuItem

    /**
     * Ordered map from an Int key to item lists; LinkedHashMap keeps its keys in insertion order.
     */
    var entriesForDay: MutableMap<Int, List<ScoreboardListItem>> = LinkedHashMap()

    override fun createMenu(activity: MainActivity): List<ToolbarItem> {
        // The search item must stay first, because createdMenu takes item 0 as the search item.
        return listOf(SearchToolbarItem(true), createDateSwitchItem(this))
    }

    override fun createView(ui: AnkoContext<MainActivity>): RelativeLayout {
        ui.setToolbarTitle(R.string.scoreboardListTitle)
        ui.setToolbarSubtitle(DateTime.now().toHumanReadable())

        return ui.createPagerLayout()
    }

    private fun AnkoContext<MainActivity>.createPagerLayout() = relativeLayout() {
        backgroundResource = R.color.white

        pager = ankoView(::ViewPager, theme = 0) {
            // Computed before the adapter is attached, so the pager opens on today's page rather
            // than on index 0.
            val offset = ScoreboardListPagerAdapter.toPagerIndex(DateTime.now())

            adapter = ScoreboardListPagerAdapter(this@ScoreboardListUi)
            currentItem = offset
            // Keeps five pages on each side of the current page alive, so nearby pages are not
            // rebuilt on every swipe.
            offscreenPageLimit = 5

            // Page indices are turned back into dates here, which keeps the subtitle matching the
            // visible page whether it was reached by swiping or by the picker.
            onPageChanged { pageIndex ->
                updateSubtitle(ScoreboardListPagerAdapter.toDateTime(pageIndex))
            }
        }.lparams(width = matchParent, height = matchParent)
    }

    private fun createDateSwitchItem(ui: ScoreboardListUi): RegularToolbarItem {
        return RegularToolbarItem(
            R.string.date,
            R.drawable.calendar_range,
            click = {
                ui.showDatePicker { dateTime ->
                    val pageIndex = ScoreboardListPagerAdapter.toPagerIndex(dateTime)
                    ui.pager.setCurrentItem(pageIndex)
                }
            }
        )
    }

    private fun showDatePicker(goToDate: (DateTime) -> Unit) {
        // The picker's month is zero-based, hence month + 1: a callback month of 0 becomes 1 in
        // the parsed string.
        val datePicker = DatePickerDialog.newInstance { _, year, month, day ->
            val selectedDate = DateTime.parse("$year-${month + 1}-$day")
            goToDate(selectedDate)
        }

        val today = DateTime.now()
        // This is the first day of the previous month, so the picker allows dates from then up to
        // today and blocks future dates.
        val minDate = today.minusMonths(1).dayOfMonth().withMinimumValue()

        datePicker.setMinDate(minDate.toCalendar())
        datePicker.setMaxDate(today.toCalendar())

        datePicker.show(act.supportFragmentManager, "dpd")
    }

    private fun updateSubtitle(dateTime: DateTime) {
        // runOnUiThread runs the block at once when already on the main thread and posts it
        // otherwise.
        act.runOnUiThread {
            applySubtitle(this, dateTime)
        }
    }

    private fun applySubtitle(ui: ScoreboardListUi, date: DateTime) {
        // Requires the activity to have a support action bar; the !! throws if there is none.
        ui.act.supportActionBar!!.subtitle = date.toHumanReadable()
    }

    override fun createdMenu(items: List<MenuItem>, activity: MainActivity) {
        // Relies on the order from createMenu, where the SearchToolbarItem is listed first.
        searchMenuItem = items.get(0)
    }

    override fun onSearched(query: String) {
        // Safe cast: with a missing or different adapter, the search does nothing.
        val pagerAdapter = pager.adapter as? ScoreboardListPagerAdapter

        pagerAdapter?.onSearched(query)
    }
}
