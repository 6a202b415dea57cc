/*
 * Lets a user create or edit one hours booking for a single date and employee, and returns it to
 * the calling activity as a result. Params picks the mode. The mode sets the title, the prefilled
 * data used to detect unsaved changes, and which rows can be used. Each input lives in a LiveData
 * field of AddEditHoursVM: row taps open pickers or dialogs that post into those fields, and the
 * observers registered in onViewCreated copy every change back into the views. Changing the team
 * resets the driver and co-driver, and changing the driver resets the co-driver. Finishing goes
 * through the toolbar's time-order check and a confirmation, or through the member time-adjust
 * screen, whose result is merged in and then returned.
 */
package de.velnenia.scaffolding.app.ui.addEdithours.addEdit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import android.view.View
import android.widget.ScrollView
import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import com.google.android.material.snackbar.Snackbar
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.toSearchableTwoLineItems
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.BackAction
import de.velnenia.scaffolding.app.god.DoneToolbarItem
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.god.bindViewModel
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.ui.addEdithours.AddEditBookingViews
import de.velnenia.scaffolding.app.ui.addEdithours.AddEditHoursBooking
import de.velnenia.scaffolding.app.ui.addEdithours.AddEditHoursBookingUseCases
import de.velnenia.scaffolding.app.ui.addEdithours.AddEditHoursVM
import de.velnenia.scaffolding.app.ui.addEdithours.FetchActiveEmployeesUseCase
import de.velnenia.scaffolding.app.ui.addEdithours.FetchBookablesUseCase
import de.velnenia.scaffolding.app.ui.addEdithours.FetchTasksUseCase
import de.velnenia.scaffolding.app.ui.addEdithours.list.EventInfo
import de.velnenia.scaffolding.app.ui.addEdithours.memberAdjust.SelectMemberToAdjustTimeUI
import de.velnenia.scaffolding.app.ui.dialogs.ConfirmationDialog
import de.velnenia.scaffolding.app.ui.dialogs.SearchableTwoLineMultiSelectDialog
import de.velnenia.scaffolding.app.ui.dialogs.SearchableTwoLineTextDialog
import de.velnenia.scaffolding.app.utilities.MDialog
import de.velnenia.scaffolding.app.utilities.RequestCodes
import de.velnenia.scaffolding.app.utilities.extensions.enableIf
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.intentOf
import de.velnenia.scaffolding.app.utilities.extensions.update
import de.velnenia.scaffolding.app.utilities.toHumanDateNoAbbrevs
import de.velnenia.scaffolding.app.utilities.today
import de.velnenia.scaffolding.app.utilities.view.setToolbarSubtitle
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import de.velnenia.scaffolding.app.utilities.view.showInputDialog
import de.velnenia.scaffolding.app.views.IconRowView
import kotlinx.parcelize.Parcelize
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.toast
import org.joda.time.DateTime
import org.joda.time.LocalTime
import org.koin.android.ext.android.get
import org.koin.core.parameter.parametersOf

/**
 * The screen for one booking. params is fixed for its lifetime and is passed to the view model
 * together with the use cases.
 */
class AddEditBookingUI(val params: Params) : UI() {

    companion object {
        /**
         * Key under which finishWithBooking stores the booking in the result intent.
         */
        const val EXTRA_EDIT_HOURS_ADD_BOOKING = "EXTRA_EDIT_HOURS_ADD_BOOKING"
        const val EDIT_HOURS_ADD_BOOKING = 43
    }

    /**
     * The three modes of the screen. Each subclass chooses the title resource and hands its own
     * date, booked entries and employee number to the base class. AddHoursBookingParams always
     * passes an empty bookedWos.
     */
    sealed class Params(
        @StringRes val title: Int,
        open val date: DateTime,
        open val bookedWos: List<EventInfo>,
        open val employeeNo: Long
    ) : Parcelable {
        /**
         * Add or edit mode. prePopulatedData, which may be null, is the baseline that onBack
         * compares the current booking against.
         */
        @Parcelize
        class AddEditBookingParams(
            override val date: DateTime,
            override val bookedWos: List<EventInfo>,
            val prePopulatedData: AddEditHoursBooking?,
            override val employeeNo: Long
        ) : Params(
                R.string.hoursAddEditBookingTitle,
                date,
                bookedWos,
                employeeNo
        )

        /**
         * Plain add mode. It has no baseline booking, so onBack never asks before leaving, even
         * when fields have been filled in.
         */
        @Parcelize
        class AddHoursBookingParams(override val date: DateTime, override val employeeNo: Long) :
            Params(
                    R.string.hoursAddBookingTitle,
                    date,
                    emptyList(),
                    employeeNo
            )

        /**
         * One member's booking of the booking being edited, on that booking's date.
         */
        @Parcelize
        class EditMemberBookingParams(
            val prePopulatedData: AddEditHoursBooking?,
            override val bookedWos: List<EventInfo>,
            override val employeeNo: Long,
            override val date: DateTime
        ) : Params(
                R.string.hoursAddEditBookingTitle,
                date,
                bookedWos,
                employeeNo
        )
    }

    /**
     * Date shown in the subtitle and passed to every time picker opened from onRowClicked.
     */
    private val date = params.date
    /**
     * Built lazily. The bookables use case gets two dependencies resolved through Koin's get on
     * the activity.
     */
    private val viewModel: AddEditHoursVM by bindViewModel<AddEditHoursVM> {
        parametersOf(
                params,
                AddEditHoursBookingUseCases(
                        FetchTasksUseCase(),
                        FetchBookablesUseCase(act.get(), act.get()),
                        FetchActiveEmployeesUseCase()
                )
        )
    }

    /**
     * Assigned only in createView. Observers and click handlers read it, so touching it before
     * createView runs throws UninitializedPropertyAccessException.
     */
    private lateinit var views: AddEditBookingViews
    /**
     * Stays null until createdMenu runs, and until then updateDoneEnabled does nothing.
     */
    private var menuItem: MenuItem? = null

    /**
     * The single toolbar item checks the order of the times that are set. If no neighbouring pair
     * is out of order it asks for confirmation and then returns the booking. Otherwise it only
     * marks the offending rows and stays on the screen.
     */
    override fun createMenu(activity: MainActivity): List<ToolbarItem> {
        return listOf(DoneToolbarItem(
                click = {
                    val fieldsWithErrors = collectTimeFields()
                            .findOverlappingTimes()
                    if (fieldsWithErrors.isEmpty()) {
                        ConfirmationDialog.show(
                                activity, R.string.editHoursConfirmationDialogTitle,
                                onPositive = {
                                    finishWithBooking()
                                }
                        )
                    } else {
                        fieldsWithErrors.markOverlappingFields()
                    }
                }
        ))
    }

    /**
     * setResult must come before finish, or the caller does not receive the intent. The extra
     * holds whatever getBooking returns at this moment.
     */
    fun finishWithBooking() {
        val booking = viewModel.getBooking()

        val data = intentOf { putExtra(EXTRA_EDIT_HOURS_ADD_BOOKING, booking) }
        act.setResult(Activity.RESULT_OK, data)

        act.finish()
    }

    /**
     * In both edit modes the current booking is compared with prePopulatedData using equals. If
     * they differ, the discard dialog is shown and Own stops the default back handling. If they
     * are equal, the screen closes directly.
     */
    override fun onBack(context: Context): BackAction {
        return when (params) {
            is Params.AddEditBookingParams -> {
                if (viewModel.getBooking() != params.prePopulatedData) {
                    confirmDiscardChanges()
                    BackAction.Own
                } else {
                    BackAction.SuperOnBackPressed
                }
            }
            is Params.EditMemberBookingParams -> {
                if (viewModel.getBooking() != params.prePopulatedData) {
                    confirmDiscardChanges()
                    BackAction.Own
                } else {
                    BackAction.SuperOnBackPressed
                }
            }
            is Params.AddHoursBookingParams -> BackAction.SuperOnBackPressed
        }
    }

    /**
     * Both edit-capable modes build the same views. Member mode then hides the member-adjust,
     * driver and co-driver rows and disables the bookable and team rows, so those values stay as
     * prefilled.
     */
    override fun createView(ui: AnkoContext<MainActivity>): View {
        when (params) {
            is Params.AddEditBookingParams, is Params.AddHoursBookingParams -> {
                views = AddEditBookingViews.instantiate(ui, ::onRowClicked, ::onRowCleared)
            }
            is Params.EditMemberBookingParams -> {
                views = AddEditBookingViews.instantiate(ui, ::onRowClicked, ::onRowCleared)
                views.membersTimeAdjustView.hide()
                views.bookableView.isEnabled = false
                views.teamView.isEnabled = false
                views.selectedDriver.hide()
                views.selectedCoDrivers.hide()
            }
        }

        ui.setToolbarTitle(params.title)
        ui.setToolbarSubtitle(params.date.toHumanDateNoAbbrevs())

        return views.root
    }

    /**
     * items[0] is the Done item, since createMenu returns exactly one item. isValidInput is
     * observed only from here on, so its enabled state is managed only once the menu exists.
     */
    override fun createdMenu(items: List<MenuItem>, activity: MainActivity) {
        super.createdMenu(items, activity)
        menuItem = items[0]
        viewModel.isValidInput.observe(act, Observer { updateDoneEnabled(it) })
    }

    /**
     * Only a RESULT_OK from the member time-adjust screen is applied; other result codes for that
     * request are ignored. Any other request code goes to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == RequestCodes.SelectMemberEditTime) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    applyTimeDataResult(data)
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Discard finishes without calling setResult, so the caller gets Android's default
     * RESULT_CANCELED. Cancel only closes the dialog.
     */
    private fun confirmDiscardChanges() {
        MDialog.create(act) {
            titleRes { R.string.editHoursDiscardChanges }
            onPositive(textRes = R.string.discard) {
                act.finish()
            }
            onNegative(textRes = R.string.cancel)
        }
    }

    /**
     * Registers one observer per view model field, and each observer forwards the value into
     * AddEditBookingViews. All of them are bound to the activity's lifecycle.
     */
    override fun onViewCreated(act: MainActivity, savedInstanceState: Bundle?) {
        super.onViewCreated(act, savedInstanceState)
        viewModel.selectedTravelStart.observe(act, Observer { views.onStartTravelChanged(it) })
        viewModel.selectedTravelBackStart.observe(act, Observer { views.onStartTravelBackChanged(it) })
        // LiveData delivers its current value as soon as an observer is registered. Without this
        // flag that first delivery would clear a prefilled co-driver.
        var initialDriverValue = true
        viewModel.selectedDriver.observe(act, Observer {
            if (!initialDriverValue) { // the first emission leaves the co-driver untouched
                viewModel.selectedCoDriver.postValue(null)
            }
            views.onDriverChanged(it)
            initialDriverValue = false
        })
        viewModel.selectedCoDriver.observe(act, Observer { views.onCoDriverChanged(it) })
        viewModel.selectedStartPauseTime.observe(act, Observer { views.onPauseStartChanged1(it) })
        viewModel.selectedEndPauseTime.observe(act, Observer { views.onPauseEndChanged1(it) })
        viewModel.selectedStartPauseTime2.observe(act, Observer { views.onPauseStartChanged2(it) })
        viewModel.selectedEndPauseTime2.observe(act, Observer { views.onPauseEndChanged2(it) })
        viewModel.selectedStartPauseTime3.observe(act, Observer { views.onPauseStartChanged3(it) })
        viewModel.selectedEndPauseTime3.observe(act, Observer { views.onPauseEndChanged3(it) })
        viewModel.selectedComment.observe(act, Observer { views.onCommentChanged(it) })
        viewModel.selectedBookable.observe(act, Observer { views.onBookableChanged(it) })
        viewModel.selectedTask.observe(act, Observer { views.onTaskChanged(it) })
        viewModel.selectedStartTime.observe(act, Observer { views.onStartTimeChanged(it) })
        viewModel.selectedEndTime.observe(act, Observer { views.onEndTimeChanged(it) })
        // Same guard for the team. The first delivery only fills the team row, so a prefilled
        // driver and co-driver survive screen setup.
        var initialValue = true
        viewModel.selectedEmployees.observe(act, Observer {
            if (!initialValue) { // the first emission leaves driver and co-driver untouched
                // Clearing the driver also fires the driver observer, which posts null to the
                // co-driver a second time; both posts end in the same empty state.
                viewModel.selectedDriver.postValue(null)
                viewModel.selectedCoDriver.postValue(null)
            }
            views.onTeamChanged(it)
            initialValue = false
        })
    }

    /**
     * windowed(2) pairs each set time with the next one in collectTimeFields order. A pair fails
     * when the earlier time is not strictly before the later one, so equal times fail too. Both
     * fields of each failing pair are returned, and a field that sits in two failing pairs appears
     * twice. Example: start 08:00, pause-1 start 12:00, pause-1 end 11:30, end 16:00 gives
     * PAUSE1_START and PAUSE1_END. With fewer than two fields there are no windows and the list is
     * empty.
     */
    private fun List<TimeInputField>.findOverlappingTimes() = windowed(2).filter { (prev, next) ->
        prev.value >= next.value
    }.flatten()

    /**
     * Marks each listed field's row and shows one toast for all of them. Duplicate entries just
     * set the same error again.
     */
    private fun List<TimeInputField>.markOverlappingFields() {
        forEach { field ->
            when (field.type) {
                TimeInputType.TRAVEL_TO -> highlightError(views.startTravel)
                TimeInputType.START -> highlightError(views.startTimeView)
                TimeInputType.PAUSE1_START -> highlightError(views.startPauseTimeView1)
                TimeInputType.PAUSE1_END -> highlightError(views.endPauseTimeView1)
                TimeInputType.PAUSE2_START -> highlightError(views.startPauseTimeView2)
                TimeInputType.PAUSE2_END -> highlightError(views.endPauseTimeView2)
                TimeInputType.PAUSE3_START -> highlightError(views.startPauseTimeView3)
                TimeInputType.PAUSE3_END -> highlightError(views.endPauseTimeView3)
                TimeInputType.TRAVEL_FROM -> highlightError(views.startTravelBack)
                TimeInputType.END -> highlightError(views.endTimeView)
            }
        }
        act.toast(R.string.editHoursOverlappingTimes)
    }

    /**
     * In this class only setRequirementErrors resets an error to null, and only for its four rows.
     * Highlights on pause and travel rows are not cleared here.
     */
    private fun highlightError(view: IconRowView) {
        view.rowBody.error = ""
    }

    private fun updateDoneEnabled(enable: Boolean) {
        menuItem?.enableIf(enable)
    }

    /**
     * Pairs the outcome of one required-field check with the row that shows the error.
     */
    private data class RequirementWithView(
            val hasValidInput: Boolean,
            val view: IconRowView
    )

    private fun setRequirementErrors(requirements: List<RequirementWithView>) {
        /**
         * A valid entry resets the row's error to null, which clears marks left by an earlier
         * attempt.
         */
        requirements.forEach { it.view.rowBody.error = if (it.hasValidInput) null else "" }
    }

    /**
     * Scrolls to the first failing row only, using that view's top, which is measured within its
     * parent. Nothing scrolls unless the root view is a ScrollView.
     */
    private fun scrollToFirstMissing(requirements: List<RequirementWithView>) {
        requirements.firstOrNull { !it.hasValidInput }?.let { requirementView ->
            val scrollY = requirementView.view.top
            val root = views.root
            if (root is ScrollView) {
                root.scrollTo(0, scrollY)
            }
        }
    }

    /**
     * Before member times can be adjusted, four things must be set: a bookable, a team of more
     * than one (the elvis binds before the comparison, so a missing team counts as 0), a start
     * time and an end time. Example: a team of one marks the team row and shows the snackbar.
     */
    private fun validateAndAdjustMembers() {
        val requirements = listOf(
                RequirementWithView(viewModel.selectedBookable.value != null, views.bookableView),
                RequirementWithView(viewModel.selectedEmployees.value?.size ?: 0 > 1, views.teamView),
                RequirementWithView(viewModel.selectedStartTime.value != null, views.startTimeView),
                RequirementWithView(viewModel.selectedEndTime.value != null, views.endTimeView)
        )
        setRequirementErrors(requirements)

        scrollToFirstMissing(requirements)

        if (requirements.any { !it.hasValidInput }) {
            Snackbar.make(
                    views.root,
                    R.string.addEditBookingMissingFields,
                    Snackbar.LENGTH_SHORT
            ).show()
        } else {
            // If getBooking returns null, nothing happens and no message is shown. The inner size
            // check repeats the team requirement tested above.
            viewModel.getBooking()?.let {
                // Hands the booking, the booked entries and the date to the member selection
                // screen, which is opened as a new activity state.
                val memberParams = SelectMemberToAdjustTimeUI.Companion.Params(it, params.bookedWos, params.date)
                if (viewModel.selectedEmployees.value?.size ?: 0 > 1) {
                    memberParams.let { startAs(act, ActivityState.SelectMemberToEditTimeState(it)) }
                }
            }
        }
    }

    /**
     * Maps each tapped row id to the picker or dialog that writes the matching view model field.
     * Ids not listed are ignored.
     */
    fun onRowClicked(id: Int) {
        when (id) {
            // A new selection lands in selectedEmployees, and its observer then resets the driver
            // and co-driver.
            R.id.team -> AddEditBookingViews.showEmployeeDialog(viewModel.getEmployees(), viewModel.selectedEmployees, act)
            R.id.startTime -> AddEditBookingViews.showTimePicker(
                    viewModel.selectedStartTime,
                    titleResId = R.string.startTime,
                    fragmentManager = act.supportFragmentManager,
                    date = date
            )
            // The travel-start picker reuses the start-time title, while travel back uses the
            // generic time title.
            R.id.travelStart -> AddEditBookingViews.showTimePicker(
                    viewModel.selectedTravelStart,
                    titleResId = R.string.startTime,
                    fragmentManager = act.supportFragmentManager,
                    date = date
            )
            R.id.travelBackTime -> AddEditBookingViews.showTimePicker(
                    viewModel.selectedTravelBackStart,
                    titleResId = R.string.time,
                    fragmentManager = act.supportFragmentManager,
                    date = date
            )
            // Only the first pause has a follow-up step after its picker. Pauses 2 and 3 need
            // separate taps for their start and end.
            R.id.pauseStartTime1 -> AddEditBookingViews.showTimePicker(
                    viewModel.selectedStartPauseTime,
                    act,
                    R.string.startTime,
                    act.supportFragmentManager,
                    date
            ) { startTime ->
                // without a time the end pause picker follows, otherwise the time is taken as end pause
                if (startTime == null) {
                    AddEditBookingViews.showTimePicker(
                            viewModel.selectedEndPauseTime,
                            titleResId = R.string.endTime,
                            fragmentManager = act.supportFragmentManager,
                            date = date
                    )
                } else {
                    viewModel.selectedEndPauseTime.postValue(startTime)
                }
            }
            R.id.pauseEndTime1 -> AddEditBookingViews.showTimePicker(
                    viewModel.selectedEndPauseTime,
                    titleResId = R.string.endTime,
                    fragmentManager = act.supportFragmentManager,
                    date = date
            )
            R.id.pauseStartTime2 -> AddEditBookingViews.showTimePicker(
                    viewModel.selectedStartPauseTime2,
                    titleResId = R.string.startTime,
                    fragmentManager = act.supportFragmentManager,
                    date = date
            )
            R.id.pauseEndTime2 -> AddEditBookingViews.showTimePicker(
                    viewModel.selectedEndPauseTime2,
                    titleResId = R.string.endTime,
                    fragmentManager = act.supportFragmentManager,
                    date = date
            )
            R.id.pauseStartTime3 -> AddEditBookingViews.showTimePicker(
                    viewModel.selectedStartPauseTime3,
                    titleResId = R.string.startTime,
                    fragmentManager = act.supportFragmentManager,
                    date = date
            )
            R.id.pauseEndTime3 -> AddEditBookingViews.showTimePicker(
                    viewModel.selectedEndPauseTime3,
                    titleResId = R.string.endTime,
                    fragmentManager = act.supportFragmentManager,
                    date = date
            )
            R.id.endTime -> AddEditBookingViews.showTimePicker(
                    viewModel.selectedEndTime,
                    titleResId = R.string.endTime,
                    fragmentManager = act.supportFragmentManager,
                    date = date
            )
            R.id.bookable -> showBookableDialog()
            R.id.driver -> showDriverDialog()
            R.id.coDrivers -> showCoDriverDialog()
            R.id.task -> showTaskDialog()
            R.id.comment -> showCommentDialog()
            // The member-adjust row validates first, and it only opens the next screen when
            // everything is valid.
            R.id.membersTimeAdjust -> validateAndAdjustMembers()
        }
    }

    /**
     * Only time, driver and co-driver rows can be cleared through this path. Bookable, team, task
     * and comment ids fall through and nothing changes. Clearing the driver also clears the
     * co-driver through its observer.
     */
    fun onRowCleared(id: Int) {
        when (id) {
            R.id.startTime -> viewModel.selectedStartTime.postValue(null)
            R.id.driver -> viewModel.selectedDriver.postValue(null)
            R.id.coDrivers -> viewModel.selectedCoDriver.postValue(null)
            R.id.pauseStartTime1 -> viewModel.selectedStartPauseTime.postValue(null)
            R.id.pauseEndTime1 -> viewModel.selectedEndPauseTime.postValue(null)
            R.id.pauseStartTime2 -> viewModel.selectedStartPauseTime2.postValue(null)
            R.id.pauseEndTime2 -> viewModel.selectedEndPauseTime2.postValue(null)
            R.id.pauseStartTime3 -> viewModel.selectedStartPauseTime3.postValue(null)
            R.id.pauseEndTime3 -> viewModel.selectedEndPauseTime3.postValue(null)
            R.id.endTime -> viewModel.selectedEndTime.postValue(null)
            R.id.travelStart -> viewModel.selectedTravelStart.postValue(null)
            R.id.travelBackTime -> viewModel.selectedTravelBackStart.postValue(null)
        }
    }

    /**
     * Members that received their own times are removed from this booking's team, matched by pnr
     * against the second element of each returned team entry. Example: team pnrs 1, 2, 3 with one
     * returned entry whose team holds pnr 2 leaves 1 and 3. With no data nothing is removed,
     * adjustedTimeEvents becomes empty, and the booking is still returned.
     */
    private fun applyTimeDataResult(data: Intent?) {
        val timeData = data?.getParcelableArrayListExtra<AddEditHoursBooking>("timeData")
        val selectedUpdated = viewModel.selectedEmployees.value
                ?.filter { employee ->
                    employee.pnr !in timeData?.flatMap { item -> item.team.map { it.second } }
                            .orEmpty()
                }
        // Assigned with value rather than posted, so the reduced team is already in place when
        // finishWithBooking runs two lines later.
        viewModel.selectedEmployees.value = selectedUpdated
        viewModel.adjustedTimeEvents = timeData?.toList().orEmpty()
        finishWithBooking()
    }

    /**
     * Opens an empty input dialog and posts the entered text as the comment.
     */
    private fun showCommentDialog() {
        showInputDialog(
                act,
                titleRes = R.string.hoursAddCommentDialogTitle,
                onDone = { viewModel.selectedComment.postValue(it) }
        )
    }

    /**
     * If getTasks returns null, no dialog opens. The current task is passed in as the
     * preselection.
     */
    private fun showTaskDialog() {
        val tasks = viewModel.getTasks() ?: return

        SearchableTwoLineTextDialog(
                act,
                R.string.task,
                tasks,
                viewModel.selectedTask.value,
                onSelected = {
                    viewModel.selectedTask.postValue(it.selection)
                }
        )
    }

    /**
     * Driver candidates come only from the selected team, and with no team no dialog opens. The
     * selection is a list, so several drivers can be chosen.
     */
    private fun showDriverDialog() {
        val employees = viewModel.selectedEmployees.value ?: return
        val searchables = employees.toSearchableTwoLineItems()
        val prefill = viewModel.selectedDriver.value ?: emptyList()

        SearchableTwoLineMultiSelectDialog(
                act,
                R.string.driverSelection,
                items = searchables,
                selection = prefill,
                onSelected = {
                    viewModel.selectedDriver.postValue(it)
                }
        )
    }

    private fun showCoDriverDialog() {
        // Offers the team without the chosen drivers. Without a team no dialog opens, even
        // when drivers are set.
        val searchables = viewModel.selectedEmployees.value
                ?.let {
                    // List minus drops every team member that equals a chosen driver. Example:
                    // team [A, B, C] with driver [B] offers [A, C].
                    it - (viewModel.selectedDriver.value ?: emptyList())
                }
                ?.toSearchableTwoLineItems() ?: return
        val prefill = viewModel.selectedCoDriver.value ?: emptyList()

        SearchableTwoLineMultiSelectDialog(
                act,
                R.string.coDriverSelection,
                items = searchables,
                selection = prefill,
                onSelected = {
                    viewModel.selectedCoDriver.postValue(it)
                }
        )
    }

    /**
     * The list order defines the expected sequence of the day: travel to, start, three pauses as
     * start/end pairs, travel back, end. Unset fields are skipped, so the check compares across
     * gaps. Example: travel 07:00, no start, pause-1 start 06:50 makes the pair (07:00, 06:50)
     * fail.
     */
    private fun collectTimeFields(): List<TimeInputField> {
        val startTravel = viewModel.selectedTravelStart.value
        val start = viewModel.selectedStartTime.value
        val startPause = viewModel.selectedStartPauseTime.value
        val endPause = viewModel.selectedEndPauseTime.value
        val startPause2 = viewModel.selectedStartPauseTime2.value
        val endPause2 = viewModel.selectedEndPauseTime2.value
        val startPause3 = viewModel.selectedStartPauseTime3.value
        val endPause3 = viewModel.selectedEndPauseTime3.value
        val endTravel = viewModel.selectedTravelBackStart.value
        val end = viewModel.selectedEndTime.value

        return listOfNotNull(
                startTravel?.let { value -> TimeInputField(TimeInputType.TRAVEL_TO, value) },
                start?.let { value -> TimeInputField(TimeInputType.START, value) },
                startPause?.let { value -> TimeInputField(TimeInputType.PAUSE1_START, value) },
                endPause?.let { value -> TimeInputField(TimeInputType.PAUSE1_END, value) },
                startPause2?.let { value -> TimeInputField(TimeInputType.PAUSE2_START, value) },
                endPause2?.let { value -> TimeInputField(TimeInputType.PAUSE2_END, value) },
                startPause3?.let { value -> TimeInputField(TimeInputType.PAUSE3_START, value) },
                endPause3?.let { value -> TimeInputField(TimeInputType.PAUSE3_END, value) },
                endTravel?.let { value -> TimeInputField(TimeInputType.TRAVEL_FROM, value) },
                end?.let { value -> TimeInputField(TimeInputType.END, value) }
        )
    }

    /**
     * One set time, tagged with the row it came from so that a failing value can be traced back to
     * its view.
     */
    data class TimeInputField(val type: TimeInputType, val value: LocalTime)

    /**
     * The order check follows the list built in collectTimeFields, not this declaration order. A
     * new value needs an entry there to be checked and a branch in markOverlappingFields to be
     * highlighted.
     */
    enum class TimeInputType {
        TRAVEL_TO,
        START,
        PAUSE1_START,
        PAUSE1_END,
        PAUSE2_START,
        PAUSE2_END,
        PAUSE3_START,
        PAUSE3_END,
        TRAVEL_FROM,
        END
    }

    /**
     * If getBookables returns null, no dialog opens. The chosen item's selection is posted as the
     * bookable, and the current one is preselected.
     */
    private fun showBookableDialog() {
        val bookables = viewModel.getBookables() ?: return

        SearchableTwoLineTextDialog(
                act,
                R.string.hoursAddBookable,
                bookables,
                viewModel.selectedBookable.value,
                onSelected = {
                    viewModel.selectedBookable.postValue(it.selection)
                }
        )
    }

}
