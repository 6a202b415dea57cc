/*
 * Edits the planned dates inside a fullscreen dialog. The dates from the dialog state are copied
 * into a mutable list, and that list is the only state. The add action runs the date picker and
 * passes the chosen day to addDate, a tap on a row removes that date, and the done action returns
 * the list sorted as PreplannedDatesData. Every change rebuilds all rows through showDates, so the
 * rows always match the list.
 */
package de.velnenia.scaffolding.app.ui.manageworkingorder

import android.view.View
import android.widget.LinearLayout
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.god.RegularToolbarItem
import de.velnenia.scaffolding.app.god.ToolbarFlag
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.ui.createworkingorder.PreplannedDatesData
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.FullscreenDialogActivity
import de.velnenia.scaffolding.app.ui.fullscreendialogs.UI
import de.velnenia.scaffolding.app.utilities.extensions.displayDatePicker
import de.velnenia.scaffolding.app.utilities.toHumanReadable
import de.velnenia.scaffolding.app.utilities.today
import de.velnenia.scaffolding.app.utilities.view.setToolbarSubtitle
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import de.velnenia.scaffolding.app.utilities.view.makeClickableWithRipple
import de.velnenia.scaffolding.app.views.rowView
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.verticalLayout
import org.joda.time.DateTime

/**
 * The planned dates of a new working order: one order is created for each. Adding picks a date,
 * tapping a date removes it, done hands the sorted list back.
 */
class PreplannedDateListUi(state: DialogState.PreplannedDateList) : UI() {
    private val subtitle = state.subtitle
    /**
     * A mutable copy, so adding and removing change only this list and never the state's own; the
     * dialog's result is built from this copy.
     */
    private val dates = state.dates.toMutableList()
    private lateinit var list: LinearLayout

    override fun createView(ui: AnkoContext<FullscreenDialogActivity>): View {
        ui.setToolbarTitle(R.string.preplannedDates)
        ui.setToolbarSubtitle(subtitle)
        // showDates runs in also, after the scroll view is built, because it needs list to be
        // assigned; calling it before the builder ran would hit the uninitialized lateinit.
        return ui.scrollView {
            list = verticalLayout { }
        }.also { showDates() }
    }

    override fun createMenu(act: FullscreenDialogActivity): List<ToolbarItem> = listOf(
        RegularToolbarItem(R.string.add, R.drawable.calendar_plus, ToolbarFlag.ShowAsActionAlways) {
            act.displayDatePicker(today()) { date -> addDate(date) }
        },
        RegularToolbarItem(R.string.done, R.drawable.check, ToolbarFlag.ShowAsActionAlways) {
            act.done(PreplannedDatesData(dates.sorted()))
        }
    )

    /**
     * A date already in the list is not added twice.
     */
    internal fun addDate(date: DateTime) {
        // Duplicates are judged by calendar day, not by instant: picking the same day at 09:00 and
        // again at 15:00 keeps only the first pick. The rows are redrawn either way.
        if (dates.none { it.toLocalDate() == date.toLocalDate() }) dates += date
        showDates()
    }

    private fun showDates() {
        list.removeAllViews()
        for (date in dates.sorted()) {
            // Each row's click captures its own date, so a tap removes exactly that entry from
            // dates; the sorted copy serves only the display order.
            list.rowView(subject = date.toHumanReadable(), bodyRes = R.string.remove).layout.makeClickableWithRipple {
                dates.remove(date)
                showDates()
            }
        }
    }
}
