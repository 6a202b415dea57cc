/*
 * Builds an expandable list of one month's days, latest day first, where each group is a date and
 * each child is a project and work-order bucket of that day's time events. loadMonth turns
 * eventData into three parallel structures (dates, childDataForDate, eventsForDate) that every
 * list callback reads. It runs from init and again from updateData, which then calls
 * notifyDataSetChanged. getGroupView binds the date header: net hour sum, collapse or add icon,
 * edit and copy buttons, and a checkbox, with clicks routed to the caller's optional callbacks or
 * to expanding the group. getChildView renders one bucket, giving each checked event its own row
 * and pooling all other events into a single summed row.
 */
package de.velnenia.scaffolding.app.ui.hoursoverview.view.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.CheckBox
import android.widget.ExpandableListView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventEntry
import de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventState
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.MonthYear
import de.velnenia.scaffolding.app.utilities.TimeEventHelper
import de.velnenia.scaffolding.app.utilities.convert
import de.velnenia.scaffolding.app.utilities.toCalendar
import de.velnenia.scaffolding.app.utilities.extensions.bold
import de.velnenia.scaffolding.app.utilities.extensions.extractHourMinutes
import de.velnenia.scaffolding.app.utilities.extensions.getColorRes
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.isZero
import de.velnenia.scaffolding.app.utilities.extensions.normal
import de.velnenia.scaffolding.app.utilities.extensions.setTintRes
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.app.utilities.extensions.toHumanReadableHoursMinutes
import de.velnenia.scaffolding.app.utilities.extensions.valueList
import de.velnenia.scaffolding.app.utilities.view.makeClickableWithRipple
import de.velnenia.scaffolding.databinding.ListHeaderTimeentryDateBinding
import de.velnenia.scaffolding.databinding.ListItemTimeentryBinding
import de.velnenia.scaffolding.databinding.TimeEventRowBinding
import de.velnenia.scaffolding.databinding.TimeEventRowChildBinding
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textResource
import org.joda.time.DateTime
import org.joda.time.DateTimeConstants
import org.joda.time.LocalDate
import java.util.Calendar

/**
 * The given month is loaded at construction. loadMonth looks up rawDays with start-of-day keys, so
 * only entries keyed at the start of a day are found.
 */
class HoursReportAdapter(monthYear: MonthYear,
                         rawDays: Map<DateTime, List<TimeEventEntry>> = emptyMap(),
                         private val editable: Boolean = false,
                         private val onAddClick: ((DateTime) -> Unit)? = null,
                         private val onEditClick: ((DateTime) -> Unit)? = null,
                         private val onCopyClick: ((LocalDate, List<Calendar>) -> Unit)? = null) : BaseExpandableListAdapter() {

    /**
     * Must stay declared above the init block, because properties initialise in declaration order
     * and loadMonth reads this map. Reassigning it alone changes nothing on screen until loadMonth
     * runs; updateData does both.
     */
    var eventData: Map<DateTime, List<TimeEventEntry>> = rawDays

    /**
     * Resolved once from the application context on the first empty-day header and reused for
     * every later one.
     */
    private val textColorLazy = lazy { VeroApp.context.getColorRes(R.color.primaryText) }

    private val primaryColorLazy = lazy { VeroApp.context.getColorRes(R.color.primary) }

    /**
     * When set, bindHeader lets an empty day be tapped to add hours only if this other adapter has
     * no events on that date; when null, that check passes.
     */
    internal var approvedAdapter: HoursReportAdapter? = null

    /**
     * Fills dates, childDataForDate and eventsForDate. The lateinit fields below have no
     * initializers, so the values assigned here are not overwritten by their later declarations.
     */
    init {
        loadMonth(monthYear.month, monthYear.year)
    }

    override fun getGroup(groupPosition: Int): DateTime = dates[groupPosition]

    /**
     * Filled only by loadMonth. Every date in dates has a key here (an empty list for unbooked
     * days), which the !! lookups in the child callbacks depend on.
     */
    private lateinit var childDataForDate: Map<DateTime, List<ChildData>>
    /**
     * Descending from the month's last day, so position 0 is the latest day shown.
     */
    private lateinit var dates: List<DateTime>

    /**
     * Holds only booked days that were expanded into children. Unbooked days are absent, which is
     * what makes approvedEvents null in getGroupView.
     */
    private lateinit var eventsForDate: Map<DateTime, List<TimeEventEntry>>

    override fun isChildSelectable(groupPosition: Int, childPosition: Int) = false

    override fun hasStableIds() = true

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View? {
        val view = inflateHeaderView(convertView, parent)
        val binding = ListHeaderTimeentryDateBinding.bind(view)

        val date = getGroup(groupPosition)

        // Null when the date has no events. A non-null but empty list, where all entries are
        // invalid, still takes the booked-day path in bindHeader.
        val approvedEvents = eventsForDate[date]?.filter { it.isValid }

        // True when the date has at least one project bucket, whether or not the group is
        // expanded. The collapse, edit and copy buttons key off this value.
        val isGroupOpen = getChildrenCount(groupPosition) != 0

        bindCollapseButton(isExpanded, binding, isGroupOpen)

        bindEditButton(binding, isGroupOpen, date)

        val localDate = date.toLocalDate()
        bindCopyButton(binding, isGroupOpen, localDate)

        bindHeader(isExpanded, parent, groupPosition, date, approvedEvents, view)

        bindHourSum(isExpanded, approvedEvents, view)

        bindHeaderCheckBox(binding, approvedEvents)

        return view
    }

    /**
     * Relies on loadMonth having given every listed date a child list, so the !! cannot fail for a
     * valid position.
     */
    override fun getChildrenCount(groupPosition: Int): Int {
        val date = getGroup(groupPosition)
        return childDataForDate[date]!!.size
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any? {
        val date = getGroup(groupPosition)
        return childDataForDate[date]!![childPosition]
    }

    override fun getChildId(groupPosition: Int, childPosition: Int) = childPosition.toLong()

    /**
     * Append approved events of given date
     */
    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View? {
        val view = inflateItemView(convertView, parent)
        val binding = ListItemTimeentryBinding.bind(view)
        val date = getGroup(groupPosition)
        // Same lookup as getChild. The child's events were already sorted by eventTime in
        // loadMonth.
        val child = childDataForDate[date]!![childPosition]
        val events = child.events

        bindProjectName(child, binding)
        bindEvents(parent, events, binding)

        return view
    }

    override fun getGroupCount() = dates.size

    override fun getGroupId(groupPosition: Int) = groupPosition.toLong()

    /**
     * Flattens the events of all displayed booked days. It is empty when
     * Prefs.showOnlyUnbookedDays kept loadMonth from storing any events.
     */
    val hours: List<TimeEventEntry>
        get() = eventsForDate.valueList().flatten()

    /**
     * Reloads the hours from the given month and refreshes the adapter list.
     */
    fun updateData(data: Map<DateTime, List<TimeEventEntry>>, month: Int, year: Int) {
        // Must be assigned before loadMonth, which reads eventData to rebuild the three lists.
        eventData = data

        loadMonth(month, year)
        notifyDataSetChanged()
    }

    private fun bindEvents(parent: ViewGroup, events: List<TimeEventEntry>?, binding: ListItemTimeentryBinding) {
        val eventLayout = binding.events

        // The row may be a recycled convertView, so its old event rows are cleared before this
        // bucket's rows are added.
        eventLayout.removeAllViews()

        val approvedEvents = events ?: emptyList()

        // Seperate checked hours and unchecked hours
        val checked = mutableListOf<TimeEventEntry>()
        // Entries whose stateEnum is Checked each get a row of their own; entries in every other
        // state are pooled into one summed row.
        val unchecked = mutableListOf<TimeEventEntry>()
        approvedEvents.forEach { entry ->
            when (entry.stateEnum) {
                TimeEventState.Checked -> checked.add(entry)
                else -> unchecked.add(entry)
            }
        }

        addCheckedRows(parent, binding, checked, eventLayout)

        addUncheckedRow(parent, unchecked, eventLayout)
    }

    private fun addCheckedRows(parent: ViewGroup, binding: ListItemTimeentryBinding, checked: MutableList<TimeEventEntry>, eventLayout: LinearLayout) {
        checked.forEach {
            // Inflated without a parent, one row per checked entry, showing its total and time
            // span with Work, Travel and Break lines nested under it.
            val checkedEventRowBinding = TimeEventRowBinding.inflate(LayoutInflater.from(parent.context))

            checkedEventRowBinding.eventStatus.textResource = R.string.checkedStatus
            checkedEventRowBinding.eventTime.text = it.hourSum().toHumanReadableHoursMinutes()
            checkedEventRowBinding.eventTimeSpan.text = it.timeSpan()
            checkedEventRowBinding.checkedLayout.show()

            // Add the state rows of the checked event
            checkedEventRowBinding.events.run {
                addStateRow(parent, this, it, TimeEventState.Work)
                addStateRow(parent, this, it, TimeEventState.Travel)
                addStateRow(parent, this, it, TimeEventState.Break)
            }

            eventLayout.addView(checkedEventRowBinding.root)
        }
    }

    /**
     * Unchecked entries use the default state, so each shows one line for its own state. Checked
     * entries are passed Work, Travel and Break explicitly.
     */
    private fun addStateRow(parent: ViewGroup, eventLayout: LinearLayout, event: TimeEventEntry, state: TimeEventState = event.stateEnum) {
        // A checked entry whose total is zero adds no lines at all. A zero in just one state still
        // gets a line, because the test uses the total rather than hourSum(state).
        if (event.isChecked() && event.hourSum().isZero()) {
            // Do nothing, when the hour sum is zero
            return
        }

        val eventRowBinding = TimeEventRowChildBinding.inflate(LayoutInflater.from(parent.context))

        eventRowBinding.state.text = TimeEventHelper.toPrettyString(parent.context, state)

        // Checked entries already show their span on the parent row, so the child line leaves it
        // blank.
        eventRowBinding.timeSpan.text = if (event.isChecked()) {
            ""
        } else {
            event.timeSpan()
        }
        eventRowBinding.hourSum.text = event.hourSum(state).toHumanReadableHoursMinutes()

        eventLayout.addView(eventRowBinding.root)
    }

    private fun addUncheckedRow(parent: ViewGroup, unchecked: MutableList<TimeEventEntry>, eventLayout: LinearLayout) {
        if (unchecked.isNotEmpty()) {
            val uncheckedEventRowBinding = TimeEventRowBinding.inflate(LayoutInflater.from(parent.context))
            // The row header shows the total of one sum computed over all unchecked entries
            // together, not per entry.
            val hourSum = TimeEventHelper.calculateSum(*unchecked.toTypedArray())
            val total = hourSum.total

            uncheckedEventRowBinding.eventStatus.textResource = R.string.uncheckedStatus
            uncheckedEventRowBinding.eventTime.text = total.toHumanReadableHoursMinutes()
            uncheckedEventRowBinding.eventTimeSpan.hide()
            uncheckedEventRowBinding.checkedLayout.show()
            uncheckedEventRowBinding.events.removeAllViews()
            // Each pass adds a line for the entry and rebinds the same checkbox. The box's checked
            // state and click listener therefore end up reflecting the last entry in the list.
            unchecked.forEach { timeEventEntry ->
                addStateRow(parent, uncheckedEventRowBinding.events, timeEventEntry)

                uncheckedEventRowBinding.checkBox.run {
                    bindCheckBox(this, timeEventEntry)

                    setOnClickListener {
                        // Hands over the box's current state together with the whole unchecked
                        // list, not just the captured entry.
                        TimeEventEntry.updateTimeEventMarkState(timeEventEntry, uncheckedEventRowBinding.checkBox.isChecked, unchecked)
                    }
                }
            }

            eventLayout.addView(uncheckedEventRowBinding.root)
        }
    }

    /**
     * Makes the box visible and mirrors the entry's checkedInHoursReport flag.
     */
    private fun bindCheckBox(checkBox: CheckBox, timeEventEntry: TimeEventEntry) {
        checkBox.apply {
            show()
            isChecked = timeEventEntry.checkedInHoursReport
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindProjectName(child: ChildData, binding: ListItemTimeentryBinding) {
        binding.txtProjectName.ellipsize = TextUtils.TruncateAt.END
        val workOrder = "${child.ktr}-${child.wo}"
        // Joins ktr-wo with the name, then trims and drops a trailing comma. With ktr 12, wo 34
        // and a blank name this gives "12-34" rather than "12-34,".
        binding.txtProjectName.text = ("$workOrder, ${child.name}").trim().removeSuffix(",")
    }

    @SuppressLint("InflateParams")
    private fun inflateItemView(convertView: View?, parent: ViewGroup): View {
        // Reuses the recycled view when there is one; otherwise it inflates without a parent, so
        // root layout params from the XML are not applied.
        return convertView
                ?: (parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                        .inflate(R.layout.list_item_timeentry, null)
    }

    private fun bindHeaderCheckBox(binding: ListHeaderTimeentryDateBinding, approvedEvents: List<TimeEventEntry>?) {
        // Hidden on read-only adapters and on days without events.
        binding.checkBox.showIf(editable && approvedEvents.isNullOrEmpty().not())
        // Checked only when every event of the day is marked; a null list gives false.
        binding.checkBox.isChecked = approvedEvents?.all { it.checkedInHoursReport } ?: false
    }

    private fun bindCollapseButton(isExpanded: Boolean, binding: ListHeaderTimeentryDateBinding, isGroupOpen: Boolean) {
        binding.collapse.run {
            isClickable = false
            // For a day without buckets the icon becomes a tinted plus, shown only on editable
            // adapters when hours_add_back_in_time is granted. Otherwise it shows the up or down
            // arrow for the expand state.
            if (!isGroupOpen) {
                imageResource = R.drawable.plus
                setTintRes(R.color.primary)

                showIf(can(Permission.hours_add_back_in_time) && editable)
            } else {
                imageResource = if (isExpanded) {
                    R.drawable.collapse_up
                } else {
                    R.drawable.collapse_down
                }
                setTintRes(R.color.secondaryText)
                show()
            }
        }
    }

    private fun bindCopyButton(binding: ListHeaderTimeentryDateBinding, isGroupExpanded: Boolean, localDate: LocalDate) {
        // Shown only for a day with buckets, the hours_add_end_on_copy permission and a copy
        // callback.
        val hasOnCopyListener = onCopyClick != null
        binding.copyHours.run {
            showIf(isGroupExpanded && can(Permission.hours_add_edit_on_end_copy) && hasOnCopyListener)
            setOnClickListener {
                // On tap, passes this day plus every displayed date that has no key in eventData,
                // converted to Calendar. The dates list is read at click time, so it follows the
                // latest loadMonth.
                onCopyClick?.invoke(localDate, dates.filter { eventData.containsKey(it).not() }.map { it.toCalendar() })
            }

        }
    }

    private fun bindEditButton(binding: ListHeaderTimeentryDateBinding, isGroupExpanded: Boolean, date: DateTime) {
        val hasOnEditListener = onEditClick != null
        binding.editHours.run {
            // Requires a day with buckets, the hours_add_back_in_time permission and an edit
            // callback.
            showIf(isGroupExpanded && can(Permission.hours_add_back_in_time) && hasOnEditListener)
            setOnClickListener {
                onEditClick?.invoke(date)
            }
        }
    }

    /**
     * Runs after bindCollapseButton in getGroupView, so for days without events it overrides the
     * collapse visibility set there.
     */
    private fun bindHeader(isExpanded: Boolean, parent: ViewGroup, groupPosition: Int, date: DateTime, days: List<TimeEventEntry>?, listHeaderTimeentryDateView: View) {
        val dateString = date.convert(DisplayOption.ReportDay)
        val headerTextView = listHeaderTimeentryDateView.findViewById<TextView>(R.id.headerDate)
        val collapse = listHeaderTimeentryDateView.findViewById<AppCompatImageButton>(R.id.collapse)

        when (days) {
            null -> {
                when {
                    // Adding is offered only when approvedAdapter has no events that day or is
                    // null, the permission is granted, and an add callback exists. Otherwise the
                    // header is made inert and its ripple background is removed.
                    approvedAdapter?.eventsForDate?.get(date).isNullOrEmpty()
                            && can(Permission.hours_add_back_in_time)
                            && onAddClick != null -> {
                        listHeaderTimeentryDateView.makeClickableWithRipple {
                            onAddClick.invoke(date)
                        }
                        collapse.visibility = View.VISIBLE
                    }
                    else -> {
                        listHeaderTimeentryDateView.isClickable = false
                        listHeaderTimeentryDateView.backgroundResource = 0
                        collapse.visibility = View.GONE
                    }
                }

                val spannable = SpannableString(dateString)

                // Text before the first comma is tinted primary and the rest gets the primary text
                // colour. This split needs a comma in the ReportDay string.
                val dayEnd = dateString.indexOf(',')

                spannable.setSpan(ForegroundColorSpan(primaryColorValue()), 0, dayEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannable.setSpan(ForegroundColorSpan(textColorValue()), dayEnd, dateString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                // Set the ListHeader text
                headerTextView.text = spannable

                // Set the ListHeader font
                headerTextView.normal()
            }
            else -> {
                // Booked days restore click handling and the ripple, since a recycled header may
                // come from an empty day where both were cleared.
                listHeaderTimeentryDateView.isClickable = true
                listHeaderTimeentryDateView.backgroundResource = R.drawable.ripple
                headerTextView.text = dateString
                // Set the list header's font to bold when it is expanded.
                headerTextView.post {
                    // Posted to the view's queue, so the typeface change runs after this bind pass
                    // returns.
                    applyHeaderBold(isExpanded, headerTextView)
                }

                // Toggling followed by notifyDataSetChanged rebinds the headers, so icons and bold
                // text follow the new expand state.
                listHeaderTimeentryDateView.setOnClickListener {
                    toggleGroup(parent, groupPosition)

                    this.notifyDataSetChanged()
                }
            }
        }
    }

    private fun applyHeaderBold(isExpanded: Boolean, headerTextView: TextView) {
        when {
            isExpanded -> {
                headerTextView.bold(headerTextView.typeface)
            }
            else -> headerTextView.normal()
        }
    }

    private fun toggleGroup(parent: ViewGroup, groupPosition: Int) {
        val listView = (parent as ExpandableListView)
        // expandGroup returns false when the group was already expanded, and in that case the
        // group is collapsed instead.
        if (!listView.expandGroup(groupPosition)) {
            listView.collapseGroup(groupPosition)
        }
    }

    private fun bindHourSum(isExpanded: Boolean, approvedEvents: List<TimeEventEntry>?, listHeaderTimeentryDateView: View) {
        val txtHourSum = listHeaderTimeentryDateView.findViewById<TextView>(R.id.txtHourSumDate)

        // Null for days without events, which hides the sum.
        val hourSum = approvedEvents?.run {
            TimeEventHelper.calculateSum(*approvedEvents.toTypedArray())
        }

        if (hourSum == null) {
            txtHourSum.hide()
        } else {
            // With a net of 7h30m and breaks of 0h45m the text is "7:30 (0:45)". With no break the
            // suffix is empty, and trim leaves "7:30".
            val (hourNet, minuteNet) = hourSum.net.extractHourMinutes()
            val (hourNetBreak, minuteNetBreak) = hourSum.breaks.extractHourMinutes()

            val hour = String.format("$hourNet:%02d", minuteNet)
            val breakSummary = formatBreakSuffix(hourNetBreak, minuteNetBreak)

            // Net sum followed by the break time in parentheses
            val text = "$hour $breakSummary".trim()

            txtHourSum.text = SpannableString(text)

            if (isExpanded) {
                txtHourSum.bold(txtHourSum.typeface)
            } else {
                txtHourSum.normal()
            }
            txtHourSum.show()
        }
    }

    @SuppressLint("InflateParams")
    private fun inflateHeaderView(convertView: View?, parent: ViewGroup): View {
        return convertView
                ?: (parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                        .inflate(R.layout.list_header_timeentry_date, null)
    }

    // region Helpers
    private fun isCurrentMonth(month: Int, year: Int): Boolean {
        // True when the given month and year match the device's current date.
        val now = DateTime()
        return now.monthOfYear == month && now.year == year
    }

    private fun loadMonth(month: Int, year: Int) {
        // Keeps today's day and time of day but swaps in the year and month. Only the month is
        // used afterwards, through the last day computed next.
        val startDate = DateTime().withYear(year).withMonthOfYear(month)
        // Last day of that month at the start of the day. The loop walks back from here until the
        // month changes, so a 30-day month visits days 30 down to 1.
        val endDate = startDate.dayOfMonth().withMaximumValue().withTimeAtStartOfDay()

        val currentMonth = endDate.monthOfYear()

        val dates = mutableListOf<DateTime>()
        val datesToChildDatas = mutableMapOf<DateTime, List<ChildData>>()
        val datesToDays = mutableMapOf<DateTime, List<TimeEventEntry>>()
        val currentDate = DateTime()

        val onlyShowNoneRegisteredDays = Prefs.showOnlyUnbookedDays

        // Run the days from last to first.
        var iteratingDate = endDate
        do {
            val dateKey = iteratingDate.withTimeAtStartOfDay()

            // Read-only adapters skip unbooked Saturdays and Sundays entirely; booked weekend days
            // still follow the rules below.
            val dayList = eventData[dateKey]

            // Handle dates on which nothing was booked, except on weekends of non editable views, in future months or future days of the current month
            if (!this.editable
                    && (iteratingDate.dayOfWeek == DateTimeConstants.SATURDAY
                            || iteratingDate.dayOfWeek == DateTimeConstants.SUNDAY)
                    && dayList == null) {
                // Do nothing, do not display it for non editable views
            } else {
                // Unbooked days appear with no children unless the month lies in the future or,
                // within the current month, the day starts after now. Today itself is kept, since
                // its start-of-day key is not after the current time.
                if (dayList == null
                        && isFutureMonth(month, year).not()
                        && (isCurrentMonth(month, year).not()
                                || dateKey.isAfter(currentDate).not())) {
                    // Add it when it is a day in the past without being displayed.
                    datesToChildDatas[dateKey] = emptyList()

                    dates.add(dateKey)
                }

                // With Prefs.showOnlyUnbookedDays set, booked days are left out of dates and
                // eventsForDate altogether, so only empty days remain.
                if (dayList != null) {
                    // Only set events when all days are shown
                    if (onlyShowNoneRegisteredDays.not()) {
                        // Set the events of the date
                        val childDatas = mutableListOf<ChildData>()

                        // Map by project and wo
                        val eventsByProject = dayList.groupBy { it.project to it.wo }

                        // Each project key has a list of events
                        eventsByProject.forEach {
                            // Sort the events by time
                            val time = it.value.sortedBy {
                                it.eventTime
                            }

                            // Buckets are keyed by project and wo, so one project with two work
                            // orders gives two children. The bucket's wo and name come from its
                            // first entry in input order, not from the time-sorted list.
                            val firstEntry = it.value.first()

                            val childData = ChildData(it.key.first, firstEntry.wo, firstEntry.name, time)

                            // Add the project as a child of the date.
                            childDatas.add(childData)
                        }
                        datesToChildDatas[dateKey] = childDatas

                        datesToDays[dateKey] = dayList

                        dates.add(dateKey)
                    }
                }
            }

            // Stepping back one day at a time until the month changes makes dates descending.
            iteratingDate = iteratingDate.minusDays(1)
        } while (iteratingDate.monthOfYear() == currentMonth)

        // The three fields are replaced only here, after the loop, so they always describe the
        // same month.
        this.childDataForDate = datesToChildDatas.toMap()
        this.dates = dates.toList()
        this.eventsForDate = datesToDays.toMap()
    }

    private fun formatBreakSuffix(hourNetBreak: Int, minuteNetBreak: Int): String {
        // A break of 0:00 gives an empty suffix; 1:05 gives "(1:05)".
        val hasBreakTime = hourNetBreak != 0 || minuteNetBreak != 0
        return if (hasBreakTime) {
            String.format("(${hourNetBreak}:%02d)", minuteNetBreak)
        } else {
            ""
        }
    }

    private fun primaryColorValue(): Int {
        return primaryColorLazy.value
    }

    private fun textColorValue(): Int {
        return textColorLazy.value
    }

    private fun isFutureMonth(month: Int, year: Int): Boolean {
        // Sets the year and month on one current time and compares it with a second current time.
        // A later month or year is after it; for the current month both share year and month, so
        // the result is false.
        return DateTime().withYear(year).withMonthOfYear(month).isAfter(DateTime())
    }
    // endregion
}
