/*
 * Shows and edits the fields of one booking on a screen of tappable rows, and shows the pickers
 * and dialogs that collect new values. instantiate inflates the layout, finds every row by id and
 * wires taps and long presses to caller callbacks that receive the row's id. It then returns the
 * holder. Callers push current values into the on…Changed methods, which write a formatted text or
 * a placeholder into the matching row. The companion's pickers post results into MutableLiveData,
 * so values come back through the caller's observers rather than as return values.
 */
package de.velnenia.scaffolding.app.ui.addEdithours

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import com.wdullaer.materialdatetimepicker.time.Timepoint
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.database.TaskEntry
import de.velnenia.scaffolding.app.database.toNames
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.ui.addEdithours.AutoBreakChoice.Automatic
import de.velnenia.scaffolding.app.ui.addEdithours.AutoBreakChoice.Manual
import de.velnenia.scaffolding.app.ui.dialogs.SearchableTwoLineItem
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableEntity
import de.velnenia.scaffolding.app.utilities.isSameDay
import de.velnenia.scaffolding.app.utilities.today
import de.velnenia.scaffolding.app.utilities.toHourMinutes
import de.velnenia.scaffolding.app.utilities.extensions.addSuffixIfNotExist
import de.velnenia.scaffolding.app.utilities.extensions.formattedWithCount
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.view.Dialog
import de.velnenia.scaffolding.app.utilities.view.makeClickableWithRipple
import de.velnenia.scaffolding.app.views.IconRowView
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.internals.AnkoInternals
import org.joda.time.DateTime
import org.joda.time.LocalTime
import org.joda.time.Minutes

/**
 * Holds the inflated rows so the update methods can reach them; root is the ScrollView from
 * instantiate, and the pause rows come in start/end pairs numbered 1 to 3.
 */
class AddEditBookingViews(
    val root: ViewGroup,
    val bookableView: IconRowView,
    val taskView: IconRowView,
    val startTimeView: IconRowView,
    val endTimeView: IconRowView,
    val teamView: IconRowView,
    val commentView: IconRowView,
    val startPauseTimeView1: IconRowView,
    val endPauseTimeView1: IconRowView,
    val startPauseTimeView2: IconRowView,
    val endPauseTimeView2: IconRowView,
    val startPauseTimeView3: IconRowView,
    val endPauseTimeView3: IconRowView,
    val membersTimeAdjustView: IconRowView,
    val startTravel: IconRowView,
    val startTravelBack: IconRowView,
    val selectedDriver: IconRowView,
    val selectedCoDrivers: IconRowView
) {

    /**
     * A null task shows the clickToChange placeholder; a task with title "Gerüst" and name "A1"
     * shows as "Gerüst (A1)".
     */
    fun onTaskChanged(taskEntry: TaskEntry?) {
        taskView.body = taskEntry?.let {
            "${it.title} (${it.name})"
        } ?: getAppString(placeholderNoContent)
    }

    /**
     * Only a null list falls back to the placeholder; an empty list is still formatted by
     * formattedWithCount with R.string.nobody as its argument.
     */
    fun onCoDriverChanged(employees: List<EmployeeEntry>?) {
        val formatted = employees?.toNames()?.formattedWithCount(R.string.nobody)
        val body = formatted ?: getAppString(placeholderNoContent)
        selectedCoDrivers.body = body
    }

    /**
     * Same formatting as the co-driver row, written to the team row.
     */
    fun onTeamChanged(employees: List<EmployeeEntry>?) {
        val formatted = employees?.toNames()?.formattedWithCount(R.string.nobody)
        val body = formatted ?: getAppString(placeholderNoContent)
        teamView.body = body
    }

    /**
     * Same formatting again, written to the driver row, whose subject onStartTravelChanged may
     * mark.
     */
    fun onDriverChanged(employees: List<EmployeeEntry>?) {
        val formatted = employees?.toNames()?.formattedWithCount(R.string.nobody)
        val body = formatted ?: getAppString(placeholderNoContent)
        selectedDriver.body = body
    }

    /**
     * An empty string is not null, so it is shown as empty text rather than the placeholder.
     */
    fun onCommentChanged(notes: String?) {
        commentView.body = notes ?: getAppString(placeholderNoContent)
    }

    /**
     * The row reads projectName() and idRaw from the entity, so a project "Hall" with idRaw 42
     * shows as "Hall (42)".
     */
    fun onBookableChanged(booking: BookableEntity?) {
        bookableView.body = booking?.let {
            "${it.projectName()} (${it.idRaw})"
        } ?: getAppString(placeholderNoContent)
    }


    /**
     * Every time update clears the errors on all ten time rows, not just this one, so any edit
     * dismisses earlier validation marks.
     */
    fun onStartTimeChanged(localTime: LocalTime?) {
        startTimeView.body = localTime?.toHourMinutes() ?: getAppString(placeholderNoContent)
        resetErrors()
    }

    /**
     * Formats the end time like the start time and also clears every time-row error.
     */
    fun onEndTimeChanged(localTime: LocalTime?) {
        endTimeView.body = localTime?.toHourMinutes() ?: getAppString(placeholderNoContent)
        resetErrors()
    }

    /**
     * Null clears the row back to the placeholder; the later pause rows keep whatever visibility
     * they have.
     */
    fun onPauseStartChanged1(localTime: LocalTime?) {
        resetErrors()
        startPauseTimeView1.body = localTime?.toHourMinutes() ?: getAppString(placeholderNoContent)
    }

    /**
     * A non-null first pause end reveals the second pause pair; a null end leaves them visible if
     * they were already shown.
     */
    fun onPauseEndChanged1(localTime: LocalTime?) {
        if (localTime != null) {
            startPauseTimeView2.show()
            endPauseTimeView2.show()
        }
        resetErrors()
        endPauseTimeView1.body = localTime?.toHourMinutes() ?: getAppString(placeholderNoContent)
    }

    fun onPauseStartChanged2(localTime: LocalTime?) {
        resetErrors()
        startPauseTimeView2.body = localTime?.toHourMinutes() ?: getAppString(placeholderNoContent)
    }

    /**
     * Reveals the third pause pair in the same way once a second pause end is set.
     */
    fun onPauseEndChanged2(localTime: LocalTime?) {
        if (localTime != null) {
            startPauseTimeView3.show()
            endPauseTimeView3.show()
        }
        resetErrors()
        endPauseTimeView2.body = localTime?.toHourMinutes() ?: getAppString(placeholderNoContent)
    }

    fun onPauseStartChanged3(localTime: LocalTime?) {
        resetErrors()
        startPauseTimeView3.body = localTime?.toHourMinutes() ?: getAppString(placeholderNoContent)
    }

    /**
     * The third pair is the last one, so setting its end reveals nothing further.
     */
    fun onPauseEndChanged3(localTime: LocalTime?) {
        resetErrors()
        endPauseTimeView3.body = localTime?.toHourMinutes() ?: getAppString(placeholderNoContent)
    }

    /**
     * The return-travel time only updates its own row and clears the time errors.
     */
    fun onStartTravelBackChanged(localTime: LocalTime?) {
        resetErrors()
        startTravelBack.body = localTime?.toHourMinutes() ?: getAppString(placeholderNoContent)
    }

    /**
     * Marks the driver row once a travel start exists: a subject "Driver" becomes "Driver *", a
     * second non-null time keeps it at one suffix, and a null time removes it again; a null
     * subject stays null.
     */
    fun onStartTravelChanged(localTime: LocalTime?) {
        resetErrors()
        startTravel.body = localTime?.toHourMinutes() ?: getAppString(placeholderNoContent)
        if (localTime != null) {
            selectedDriver.subject = selectedDriver.subject?.addSuffixIfNotExist(" *")
        } else {
            selectedDriver.subject = selectedDriver.subject?.removeSuffix(" *")
        }
    }

    /**
     * Covers exactly the start, end, travel, travel-back and six pause rows; the bookable, task,
     * team, comment, members, driver and co-driver rows keep any error set on them.
     */
    fun resetErrors() {
        startTimeView.rowBody.error = null
        endTimeView.rowBody.error = null
        startTravel.rowBody.error = null
        startPauseTimeView1.rowBody.error = null
        endPauseTimeView1.rowBody.error = null
        startPauseTimeView2.rowBody.error = null
        endPauseTimeView2.rowBody.error = null
        startPauseTimeView3.rowBody.error = null
        endPauseTimeView3.rowBody.error = null
        startTravelBack.rowBody.error = null
    }


    companion object {

        /**
         * Every on…Changed method shows this string resource for a null value.
         */
        const val placeholderNoContent = R.string.clickToChange

        /**
         * Inflates with a null parent and then adds the view to the Anko context; the cast needs
         * the layout root to be a ScrollView, and run makes each findViewById search inside it.
         */
        fun instantiate(
            ui: AnkoContext<MainActivity>,
            onRowClicked: (viewId: Int) -> Unit,
            onRowLongClicked: (viewId: Int) -> Unit
        ): AddEditBookingViews = ((AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(ui), 0)
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.activity_hours_edit_add_booking, null)
            .also { AnkoInternals.addView(ui, it) }
                as ScrollView).run {

            // Each row's tap reports its id to onRowClicked, so callers tell the rows apart by
            // their R.id value.
            val _bookableView: IconRowView = findViewById(R.id.bookable) as IconRowView
            _bookableView.apply {
                makeClickableWithRipple {
                    onRowClicked(id)
                }
            }

            val _taskView: IconRowView = findViewById(R.id.task) as IconRowView
            _taskView.apply {
                makeClickableWithRipple {
                    onRowClicked(id)
                }
            }

            val _startTimeView: IconRowView = findViewById(R.id.startTime) as IconRowView
            _startTimeView.apply {
                makeClickableWithRipple {
                    onRowClicked(id)
                }
            }

            val _endTimeView: IconRowView = findViewById(R.id.endTime) as IconRowView
            _endTimeView.apply {
                makeClickableWithRipple {
                    onRowClicked(id)
                }
            }

            val _pauseStartTimeView: IconRowView = findViewById(
                R.id.pauseStartTime1) as IconRowView
            _pauseStartTimeView.apply {
                makeClickableWithRipple {
                    onRowClicked(id)
                }
            }

            val _pauseEndTimeView: IconRowView = findViewById(
                R.id.pauseEndTime1) as IconRowView
            _pauseEndTimeView.apply {
                makeClickableWithRipple {
                    onRowClicked(id)
                }
            }

            // Prefixes the subject from the layout, so "Pause start" reads "2. Pause start"; the
            // row stays hidden until onPauseEndChanged1 gets a time.
            val _pauseStartTimeView2: IconRowView = findViewById(
                R.id.pauseStartTime2) as IconRowView
            _pauseStartTimeView2.apply {
                subject = "2. $subject"
                hide()
                makeClickableWithRipple {
                    onRowClicked(id)
                }
            }

            // Prefixed and hidden like the second pause start so that both halves of the pair
            // appear together.
            val _pauseEndTimeView2: IconRowView = findViewById(
                R.id.pauseEndTime2) as IconRowView
            _pauseEndTimeView2.apply {
                subject = "2. $subject"
                hide()
                makeClickableWithRipple {
                    onRowClicked(id)
                }
            }

            // Third pause pair gets a "3. " prefix and is hidden until onPauseEndChanged2 gets a
            // time.
            val _pauseStartTimeView3: IconRowView = findViewById(
                R.id.pauseStartTime3) as IconRowView
            _pauseStartTimeView3.apply {
                subject = "3. $subject"
                hide()
                makeClickableWithRipple {
                    onRowClicked(id)
                }
            }

            val _pauseEndTimeView3: IconRowView = findViewById(
                R.id.pauseEndTime3) as IconRowView
            _pauseEndTimeView3.apply {
                subject = "3. $subject"
                hide()
                makeClickableWithRipple {
                    onRowClicked(id)
                }
            }

            val _teamView: IconRowView = findViewById(R.id.team) as IconRowView
            _teamView.apply {
                makeClickableWithRipple {
                    onRowClicked(id)
                }
            }

            val _commentView: IconRowView = findViewById(R.id.comment) as IconRowView
            _commentView.apply {
                makeClickableWithRipple {
                    onRowClicked(id)
                }
            }

            val _membersTimeAdjustView: IconRowView = findViewById(
                R.id.membersTimeAdjust) as IconRowView
            _membersTimeAdjustView.apply {
                makeClickableWithRipple {
                    onRowClicked(id)
                }
            }

            val _startTravelView: IconRowView = findViewById(R.id.travelStart) as IconRowView
            _startTravelView.apply {
                makeClickableWithRipple {
                    onRowClicked(id)
                }
            }

            val _startTravelBackView: IconRowView = findViewById(
                R.id.travelBackTime) as IconRowView
            _startTravelBackView.apply {
                makeClickableWithRipple {
                    onRowClicked(id)
                }
            }

            val _selectedDriver: IconRowView = findViewById(
                R.id.driver) as IconRowView
            _selectedDriver.apply {

                makeClickableWithRipple {
                    onRowClicked(id)
                }
            }

            val _selectedCoDrivers: IconRowView = findViewById(
                R.id.coDrivers) as IconRowView
            _selectedCoDrivers.apply {

                makeClickableWithRipple {
                    onRowClicked(id)
                }
            }

            // Only these twelve rows get a long-press handler; the bookable, task, team, comment
            // and members rows react to taps alone.
            listOf(
                _selectedDriver, _selectedCoDrivers, _startTimeView, _endTimeView,
                _pauseEndTimeView, _pauseEndTimeView2, _pauseEndTimeView3,
                _pauseStartTimeView, _pauseStartTimeView2, _pauseStartTimeView3,
                _startTravelView, _startTravelBackView
            ).onEach {
                // Returning true consumes the long press, so the ordinary tap handler does not
                // also fire.
                it.setOnLongClickListener {
                    onRowLongClicked(it.id)
                    true
                }
            }

            // Arguments are positional and must follow the constructor order; swapping two pause
            // views would send updates to the wrong row.
            AddEditBookingViews(
                this,
                _bookableView,
                _taskView,
                _startTimeView,
                _endTimeView,
                _teamView,
                _commentView,
                _pauseStartTimeView,
                _pauseEndTimeView,
                _pauseStartTimeView2,
                _pauseEndTimeView2,
                _pauseStartTimeView3,
                _pauseEndTimeView3,
                _membersTimeAdjustView,
                _startTravelView,
                _startTravelBackView,
                _selectedDriver,
                _selectedCoDrivers
            )
        }

        /*
        Asks for the pause duration after a pause start was picked. An automatic choice
        passes the start time plus its minutes on, the manual choice passes null.
         */
        internal
        fun displayAutoBreakOptions(
            context: Context,
            time: LocalTime,
            onBreakSelected: (LocalTime?) -> Unit
        ) {
            // The order here must match the dialog items, because the chosen position indexes back
            // into this list.
            val choices = listOf(Manual, Automatic(15), Automatic(30), Automatic(45), Automatic(60))

            // Matches preselectedIndex 0, so pressing OK without touching the list gives the
            // manual choice.
            var selected = choices[0] // by default check manual

            Dialog.create(context) {
                title = context.getString(R.string.addEditBookingSelectPauseDurationDialogTitle)

                choiceStyle = Dialog.ChoiceStyle.SingleChoice(
                    items = choices.map { it.toPrettyString(context, time) },
                    preselectedIndex = 0
                ) { _, position ->
                    selected = choices[position]
                }

                // Copying selected into a val allows the smart cast to Automatic; with a start of
                // 12:00, Automatic(30) yields 12:30, while Manual yields null.
                positiveAction = Dialog.ButtonAction.ok {
                    when (val choice = selected) {
                        Manual -> null
                        is Automatic -> time.plus(Minutes.minutes(choice.minutes))
                    }.let {
                        onBreakSelected(it)
                    }
                }
            }.show()
        }

        /**
         * Preselects the current LiveData value or nothing, and always uses the team title.
         */
        fun showEmployeeDialog(
            employees: List<SearchableTwoLineItem<EmployeeEntry>>?,
            selectedEmployees: MutableLiveData<List<EmployeeEntry>?>,
            ctx: Context
        ) {
            // Without a list of items, no dialog is shown and the LiveData is left untouched.
            if (employees == null) return

            SearchableMultiSelectWithSelectedSortDialog(
                ctx = ctx,
                titleRes = R.string.team,
                items = employees,
                preselectedItems = selectedEmployees.value ?: emptyList()
            ) {
                // postValue delivers the selection to observers later on the main thread, not
                // synchronously inside this callback.
                selectedEmployees.postValue(it)
            }
        }

        /**
         * Opens in 24-hour mode at the given hour and minute; a given timepoint becomes the latest
         * selectable time.
         */
        private fun showTimePickerDialog(
            titleResId: Int,
            time: LocalTime,
            fragmentManager: FragmentManager,
            timepoint: Timepoint? = null,
            onTimePicked: (LocalTime) -> Unit
        ) {
            // The picked seconds are kept in the resulting LocalTime, although the dialog opens
            // with seconds at zero.
            TimePickerDialog.newInstance({ _, hourOfDay, minute, second ->
                onTimePicked(LocalTime(hourOfDay, minute, second))
            }, time.hourOfDay, time.minuteOfHour, true).apply {

                setTitle(getAppString(titleResId))
                // Without a timepoint the picker allows the whole day.
                timepoint?.let { setMaxTime(it) }
            }.show(fragmentManager, "tpd")
        }

        /*
        Only limit the selectable time if the booking date is today.
        */
        fun showTimePicker(
            backingField: MutableLiveData<LocalTime?>,
            context: Context? = null,
            titleResId: Int,
            fragmentManager: FragmentManager,
            date: DateTime,
            onBreakSelected: ((LocalTime?) -> Unit)? = null
        ) {
            // Reading the clock once keeps the default time and the cap consistent with each
            // other.
            val systemTime = LocalTime.now()

            // If the booking is today and the clock shows 14:37, times after 14:37 cannot be
            // picked; for any other date there is no cap.
            val minTime = when {
                isSameDay(date, today()) -> {
                    Timepoint(systemTime.hourOfDay, systemTime.minuteOfHour)
                }
                else -> null
            }

            // Opens at the value already held, or at the current time when nothing is set yet.
            showTimePickerDialog(
                titleResId = titleResId,
                time = backingField.value ?: systemTime,
                fragmentManager = fragmentManager,
                timepoint = minTime
            ) {
                // The break dialog follows only when both a context and a callback are given, and
                // it starts from the time just picked.
                backingField.postValue(it)
                if(context != null && onBreakSelected != null)
                    displayAutoBreakOptions(context, it, onBreakSelected)
            }
        }
    }
}
