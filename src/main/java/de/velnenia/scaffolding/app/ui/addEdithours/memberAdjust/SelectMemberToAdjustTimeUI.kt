/*
 * Shows the day's bookings, one row per team member, and lets the user pick a member whose hours
 * should be adjusted. Each booking in the view model's timeBookings becomes a row with the
 * member's name and one to three lines of travel, work and pause, and travel-back times. The list
 * observes timeBookings and redraws on every change. Picking a member builds a booking for that
 * member alone and opens the add/edit hours screen; the edited booking that comes back replaces
 * that member's row. The done toolbar item asks for confirmation, returns vm.adjustedBooking under
 * RESULT_EXTRA and finishes the activity.
 */
package de.velnenia.scaffolding.app.ui.addEdithours.memberAdjust

import android.app.Activity
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner
import com.google.android.material.snackbar.Snackbar
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.DoneToolbarItem
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.adapters.list.FilterableTextAdapter.Content
import de.velnenia.scaffolding.app.ui.adapters.list.TwoLinesTextAdapter
import de.velnenia.scaffolding.app.ui.addEdithours.AddEditHoursBooking
import de.velnenia.scaffolding.app.ui.addEdithours.addEdit.AddEditBookingUI
import de.velnenia.scaffolding.app.ui.addEdithours.addEdit.AddEditBookingUI.Params.EditMemberBookingParams
import de.velnenia.scaffolding.app.ui.addEdithours.list.EventInfo
import de.velnenia.scaffolding.app.ui.dialogs.ConfirmationDialog
import de.velnenia.scaffolding.app.ui.dialogs.TimeRange
import de.velnenia.scaffolding.app.utilities.extensions.contains
import de.velnenia.scaffolding.app.utilities.extensions.intentOf
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.fromUtcToLocalTime
import de.velnenia.scaffolding.app.utilities.toHourMinutes
import de.velnenia.scaffolding.app.utilities.view.createRecyclerView
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.linearLayout
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf
import org.joda.time.DateTime
import timber.log.Timber

/**
 * Screen logic for choosing a team member to adjust. Params supplies the base booking, the booked
 * events and the date that are passed on to the edit screen.
 */
class SelectMemberToAdjustTimeUI(private val params: Params) : UI() {
    private val workStr: String by lazy { R.string.workStatus.s() }
    private val pauseStr: String by lazy { R.string.pauseStatus.s() }
    private val travelStr: String by lazy { R.string.editHoursTravelStatus.s() }

    // View model bound to the activity, created with the current booking as parameter
    internal val vm: SelectMemberToAdjustTimeVM by lazy {
        val activity = act
        // The view model is created lazily on first access, which here is the observe call in
        // createView. It receives params.currentBooking as its construction parameter.
        activity.getViewModel<SelectMemberToAdjustTimeVM>(
            parameters = { parametersOf(params.currentBooking) }
        )
    }

    /**
     * Maps each booking to a row whose title is the name of the first team entry; findTriple later
     * matches clicks by this title. For example, a booking with travel, work with a pause, and no
     * travel back gives two lines: travel, then work with the first pause range in parentheses.
     * The trailing newline is trimmed so no empty last line is shown.
     */
    private fun toContents(value: List<AddEditHoursBooking>) = value.map {
        val localTravelRange = it.travelRange?.let { range -> toLocalRange(range) }
        val travelRangeText = it.travelRange?.let(::formatRange)

        val localTravelBackRange = it.travelBackRange?.let { range -> toLocalRange(range) }
        val travelBackRangeText = it.travelBackRange?.let(::formatRange)

        val localTimeRange = toLocalRange(it.timeRange)
        val timeRangeText = formatRange(it.timeRange)

        // Only pauseRange1 is shown; any other pause ranges on the booking do not appear in the
        // row.
        val pauseRangeText = it.pauseRange1?.let(::formatRange)
        // One line each for travel, work (with pause) and travel back
        Content(
            it.team.first().first,
            ((
                "${if (localTravelRange != null) "$travelRangeText ($localTravelRange) $travelStr\n" else ""}" +
                    (if (it.pauseRange1 == null) "$timeRangeText ($localTimeRange) $workStr\n"
                    else "$timeRangeText ($localTimeRange) $workStr ($pauseStr $pauseRangeText)\n") +
                    "${if (travelBackRangeText != null) "$travelBackRangeText ($localTravelBackRange) $travelStr\n" else ""}"
                )
                .trimEnd('\n')),
            it,
            false
        )
    }

    /**
     * Looks up the clicked row's name among the first team entries of the current bookings. find
     * returns the first match, so two members with the same name both resolve to the earlier one.
     * Returns null when timeBookings has no value yet or nothing matches.
     */
    private fun findTriple(content: Content<AddEditHoursBooking>): Triple<String, Long, String>? {
        val currentData = vm.timeBookings.value ?: return null
        return currentData
            .map { value -> value.team[0] }
            .find { it.first == content.text }
    }

    internal fun onMemberSelected(content: Content<AddEditHoursBooking>) {
        val clickedTriple = findTriple(content)
        if (clickedTriple == null) {
            Timber.tag(SelectMemberToAdjustTimeUI::class.java.simpleName).e(
                "Employee with name = ${content.text} could not be found ")
            return
        }
        // A booking already in vm.adjustedBooking for exactly this one member is preferred.
        // Otherwise the shared current booking is copied with its team narrowed to the selected
        // member.
        val selectedMemberBooking = vm.adjustedBooking.find { value -> value.team == listOf(clickedTriple) }
            ?: params.currentBooking.copy(team = listOf(clickedTriple))

        // Driver lists are kept only if they consist of the selected member alone
        val driverList =
            selectedMemberBooking.driverIds
                ?.takeIf { lst -> lst.size == 1 && lst[0] == clickedTriple.second }
        val coDriverList =
            selectedMemberBooking.coDriverIds
                ?.takeIf { lst -> lst.size == 1 && lst[0] == clickedTriple.second }
        // Example: if the member's id is 12, driverIds [12] is kept, while [12, 34] or [34]
        // becomes null. The same applies to coDriverIds.
        val processedBooking = selectedMemberBooking.copy(driverIds = driverList, coDriverIds = coDriverList)
        val editBookingParams =
            EditMemberBookingParams(processedBooking, params.bookedWos, Prefs.pnr, params.date)
        // The edited booking comes back through onActivityResult under
        // AddEditBookingUI.EDIT_HOURS_ADD_BOOKING.
        startAs(
            act,
            ActivityState.AddEditHoursState(editBookingParams)
        )
    }

    /**
     * Returns without changes if there are no current bookings or the result intent has no booking
     * extra.
     */
    private fun onBookingResult(intent: Intent?) {
        val currentData = vm.timeBookings.value ?: return
        val newValue = intent?.getParcelableExtra<AddEditHoursBooking>("EXTRA_EDIT_HOURS_ADD_BOOKING") ?: return
        // Replace the booking of the member that was edited
        val filtered = currentData.filter { value -> !value.team.contains(newValue.team[0]) }
        // postValue triggers the observer set up in createView, which rebuilds the rows.
        vm.timeBookings.postValue(filtered + newValue)
    }

    /**
     * Both ends must convert to local time; the !! throws if either conversion yields null. The
     * result is printed in parentheses in each row line.
     */
    private fun toLocalRange(range: TimeRange) = range.copy(
        range.start.fromUtcToLocalTime()!!,
        range.endInclusive.fromUtcToLocalTime()!!
    )

    /**
     * Converts both ends to local time, formats each with toHourMinutes and joins them with " - ".
     */
    private fun formatRange(range: TimeRange) =
        range.start.fromUtcToLocalTime()?.toHourMinutes() +
            " - " + range.endInclusive.fromUtcToLocalTime()?.toHourMinutes()

    /**
     * The single done item shows a confirmation dialog. Only on confirmation does it set RESULT_OK
     * with the adjusted bookings and close the activity.
     */
    override fun createMenu(activity: MainActivity): List<ToolbarItem> =
        listOf(
            DoneToolbarItem {
                ConfirmationDialog.show(
                    act,
                    R.string.selectMemberToAdjustTimeToolbar
                ) {
                    act.setResult(Activity.RESULT_OK, intentOf {
                        // The adjusted bookings are copied into a new ArrayList, so later changes
                        // to vm.adjustedBooking do not affect the returned extra.
                        putExtra(RESULT_EXTRA, ArrayList(vm.adjustedBooking))
                    })
                    act.finish()
                }
            }
        )

    override fun createView(ui: AnkoContext<MainActivity>): View {
        ui.setToolbarTitle(R.string.selectMemberToAdjustTimeToolbar)
        return ui.linearLayout {
            createRecyclerView(ui.owner).apply {
                show()
                // The adapter starts empty and is filled by the timeBookings observer below. Rows
                // whose team includes the user's own Prefs.pnr show a snackbar instead of opening
                // the editor.
                val adapter = TwoLinesTextAdapter<AddEditHoursBooking>(emptyList(), true) {
                    // The team leader's own booking cannot be adjusted here
                    if (it.item.team.contains { it.second == Prefs.pnr })
                        Snackbar.make(this@linearLayout, R.string.teamLeaderCannotBeSelectedInAdjustMemberUI, Snackbar.LENGTH_SHORT).apply { show() }
                    else
                        onMemberSelected(it)
                }
                layoutManager = androidx.recyclerview.widget.LinearLayoutManager(ui.ctx)
                this.adapter = adapter
                // The observer is bound to the activity's lifecycle. Each emission replaces the
                // whole adapter contents with freshly formatted rows.
                vm.timeBookings.observe(act) { bookings ->
                    adapter.update(toContents(bookings))
                }
            }
        }
    }

    /**
     * Only a RESULT_OK from the edit screen updates the list; a cancelled edit leaves the bookings
     * unchanged. All other request codes go to the base class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            AddEditBookingUI.EDIT_HOURS_ADD_BOOKING -> {
                if (resultCode != Activity.RESULT_OK) return
                onBookingResult(data)
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {
        const val STATE_EXTRA = "inputTimeData"
        /**
         * Key under which the confirmed list of adjusted bookings is returned to the caller.
         */
        const val RESULT_EXTRA = "timeData"

        /**
         * Parcelable input for this screen. It is written and read by hand, so a new field must be
         * added to both writeToParcel and createFromParcel at the same position.
         */
        data class Params(
            val currentBooking: AddEditHoursBooking,
            val bookedWos: List<EventInfo>,
            val date: DateTime
        ) : Parcelable {
            /**
             * Write order must match createFromParcel exactly: booking, then the event count, then
             * each event, then the date. For example, two events are written as booking, 2, event,
             * event, date.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                currentBooking.writeToParcel(parcel, flags)
                parcel.writeInt(bookedWos.size)
                bookedWos.forEach { it.writeToParcel(parcel, flags) }
                // The date is stored as a Serializable and read back with a cast to DateTime in
                // createFromParcel.
                parcel.writeSerializable(date)
            }

            /**
             * Returns 0 because no file descriptors are written into the parcel.
             */
            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<Params> {
                override fun createFromParcel(parcel: Parcel): Params {
                    val currentBooking = AddEditHoursBooking.CREATOR.createFromParcel(parcel)
                    val size = parcel.readInt()
                    // Reads exactly the stored count of events, in the order they were written,
                    // before the date is read.
                    val bookedWos = List(size) { EventInfo.CREATOR.createFromParcel(parcel) }
                    return Params(currentBooking, bookedWos, parcel.readSerializable() as DateTime)
                }

                override fun newArray(size: Int): Array<Params?> {
                    return arrayOfNulls(size)
                }
            }

        }
    }
}
