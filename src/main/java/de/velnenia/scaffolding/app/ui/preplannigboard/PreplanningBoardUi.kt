/*
 * Shows a planning calendar in one of two modes stored in Prefs: a month grid that marks each day
 * with a coloured load percentage and each Monday with its week number, or a one-week strip with
 * the selected day's items listed below it. Tapping a day in month mode switches to week mode, and
 * tapping the title or pressing back in week mode returns to month mode; each switch removes the
 * whole swipe-to-refresh container and builds a new one through createUi. The caches
 * dayToCalendarItems, fetchedMonthYears and displayedItems are cleared here and passed, through
 * this instance, to the imported populateCalendar, fetchCalendarItemsForMonthYear and
 * applyEmployeeFilter functions. The decorators and the day list read only displayedItems. After
 * data changes, calendarView.invalidateDecorators is called so the day cells redraw.
 */
package de.velnenia.scaffolding.app.ui.preplannigboard

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.text.style.LineBackgroundSpan
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.afollestad.materialdialogs.MaterialDialog
import com.getbase.floatingactionbutton.FloatingActionsMenu
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.CalendarMode
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.activity.createworkingorder.CreateWorkingOrderActivity
import de.velnenia.scaffolding.app.controller.preplanningboard.applyEmployeeFilter
import de.velnenia.scaffolding.app.controller.preplanningboard.populateCalendar
import de.velnenia.scaffolding.app.controller.preplanningboard.fetchCalendarItemsForMonthYear
import de.velnenia.scaffolding.app.database.WorkingOrderEntryApiState
import de.velnenia.scaffolding.app.features.contactEvent.ContactEventRepository
import de.velnenia.scaffolding.app.features.workingOrder.WorkingOrderRepository
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.BackAction
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.RegularToolbarItem
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.adapters.list.CalendarItem
import de.velnenia.scaffolding.app.ui.adapters.list.PreplanningBoardAdapter
import de.velnenia.scaffolding.app.ui.contactevents.ContactEventVH
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.SemanticFullscreenDialogData
import de.velnenia.scaffolding.app.ui.fullscreendialogs.launchFullscreenDialog
import de.velnenia.scaffolding.app.utilities.DateTimeRange
import de.velnenia.scaffolding.app.utilities.MonthYear
import de.velnenia.scaffolding.app.utilities.RequestCodes
import de.velnenia.scaffolding.app.utilities.SemanticResult
import de.velnenia.scaffolding.app.utilities.addStickyHeaders
import de.velnenia.scaffolding.app.utilities.lastYear
import de.velnenia.scaffolding.app.utilities.nextYear
import de.velnenia.scaffolding.app.utilities.toHumanDateNoAbbrevs
import de.velnenia.scaffolding.app.utilities.today
import de.velnenia.scaffolding.app.utilities.extensions.CalendarDayHelper
import de.velnenia.scaffolding.app.utilities.extensions.countOrZero
import de.velnenia.scaffolding.app.utilities.extensions.getColorRes
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.onNegative_
import de.velnenia.scaffolding.app.utilities.extensions.onNeutral_
import de.velnenia.scaffolding.app.utilities.extensions.onPositive_
import de.velnenia.scaffolding.app.utilities.extensions.onScrolled
import de.velnenia.scaffolding.app.utilities.extensions.removeItemDecoration
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.scrollToDate
import de.velnenia.scaffolding.app.utilities.extensions.selectedDay
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.extensions.toDateTime
import de.velnenia.scaffolding.app.utilities.view.AppToolbar
import de.velnenia.scaffolding.app.utilities.view.FloatingMenuItem
import de.velnenia.scaffolding.app.utilities.view.OwnTypefaces
import de.velnenia.scaffolding.app.utilities.view.createFloatingActionMenu
import de.velnenia.scaffolding.app.utilities.view.createMonthPicker
import de.velnenia.scaffolding.app.utilities.view.createPlaceholder
import de.velnenia.scaffolding.app.utilities.view.createRecyclerView
import de.velnenia.scaffolding.app.utilities.view.createWeekPicker
import de.velnenia.scaffolding.app.utilities.view.divider
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import de.velnenia.scaffolding.app.utilities.view.toolBar
import de.velnenia.scaffolding.app.utilities.views.FakeScrollBar
import de.velnenia.scaffolding.app.utilities.views.createFakeScrollBar
import de.velnenia.scaffolding.app.utilities.views.linkFakeScrollBarWithByScrolled
import kotlinx.coroutines.launch
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.sp
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.verticalLayout
import org.joda.time.DateTime
import org.joda.time.LocalTime
import org.joda.time.format.DateTimeFormat
import org.koin.core.component.inject
import org.threeten.bp.DayOfWeek
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration

/**
 * The host drives this class through the overridden hooks: createView builds the views,
 * onViewCreated starts the first sync, and onActivityResult, onBack and onSyncFinished react to
 * later events.
 */
class PreplanningBoardUi : UI() {

    /** View state */
    private var stickyHeaderDecoration: StickyRecyclerHeadersDecoration? = null

    /** Views */
    private var addMenu: FloatingActionsMenu? = null
    /**
     * Outer vertical layout built in createView; it stays in place across mode switches while
     * viewContainer inside it is replaced.
     */
    private lateinit var rootLayout: LinearLayout
    /**
     * Current swipe-to-refresh container; rebuildCalendarView detaches it from its parent before
     * it creates the replacement.
     */
    private lateinit var viewContainer: View
    /**
     * Reassigned by createCalendarView on every rebuild, so it points to the calendar of the
     * layout currently shown.
     */
    private lateinit var calendarView: MaterialCalendarView
    /**
     * Assigned only by addWeekLayout, as are placeholder and fakeScrollBar; the methods that use
     * them run only on week-mode paths or are guarded by viewMode == Week.
     */
    private lateinit var weekRecyclerView: androidx.recyclerview.widget.RecyclerView
    /**
     * Replaced by a new adapter on each updateAdapter call; refreshWeekAdapter checks
     * isInitialized because no list may have been shown yet.
     */
    lateinit var weekListAdapter: PreplanningBoardAdapter
    private lateinit var placeholder: View
    private lateinit var toolbar: AppToolbar
    private lateinit var fakeScrollBar: FakeScrollBar
    /**
     * Reassigned by createUi on each rebuild, which is why the refresh listener has to be set
     * again afterwards.
     */
    private lateinit var swipe2refresh: SwipeRefreshLayout

    /** Data cache */
    internal val dayToCalendarItems: MutableMap<CalendarDay, MutableList<CalendarItem>> = mutableMapOf()
    /**
     * Items per day after the employee filter; in this class the decorators, the percentage text
     * and the day list read this map, not dayToCalendarItems.
     */
    internal var displayedItems: Map<CalendarDay, List<CalendarItem>> = emptyMap()
    /**
     * Months already loaded; the month-changed listener skips any month in this set, and
     * reloadCalendar clears it so months are fetched again.
     */
    internal val fetchedMonthYears: MutableSet<MonthYear> = mutableSetOf()

    /** Filter */
    internal var filteredEmployees: LongArray = longArrayOf()

    /** Repositories */
    val woRepo: WorkingOrderRepository by inject()
    /**
     * Injected lazily by Koin on first access and used only by syncContacts.
     */
    private val contactEventRepo: ContactEventRepository by inject()

    /**
     * Read from Prefs once, when the instance is created, so the screen opens in the last used
     * mode; setViewMode writes both this field and the preference.
     */
    private var viewMode: ViewMode = Prefs.preplanningBoardViewMode

    /**
     * The list order is the toolbar order; updateFilterIcon later looks up the menu item with id 1
     * to swap the filter icon.
     */
    override fun createMenu(activity: MainActivity): List<ToolbarItem> {
        fun getEmployeeFilterItem(): RegularToolbarItem {
            return RegularToolbarItem(R.string.setFilter, R.drawable.filter_outline) {
                // Opens the filter screen with the current selection; the chosen ids come back in
                // onActivityResult under RequestCodes.PreplanningBoardFilter.
                activity.startAs(ActivityState.PreplanningBoardFilterState(filteredEmployees))
            }
        }

        fun getDatePickerItem(): RegularToolbarItem {
            // Used in month mode; OK scrolls the calendar to the picked month, the neutral button
            // scrolls to today, and Cancel leaves the view unchanged.
            fun displayMonthPicker() {
                val picker = activity.createMonthPicker(yearRange = 1)

                fun scrollToPickedMonth() {
                    // Keeps today's day of month and time and replaces only the year and month;
                    // Joda clamps an invalid day, so on the 31st picking a 30-day month lands on
                    // the 30th, still inside the picked month.
                    val selectedDate = DateTime.now()
                        .withYear(picker.year.value)
                        .withMonthOfYear(picker.month.value)
                    calendarView.scrollToDate(selectedDate)
                }

                MaterialDialog.Builder(activity)
                    .title(R.string.chooseMonth)
                    .customView(picker.view, false)
                    .positiveText(android.R.string.ok)
                    .neutralText(R.string.today)
                    .negativeText(android.R.string.cancel)
                    .onPositive_ { scrollToPickedMonth() }
                    .onNeutral_ { calendarView.scrollToDate(DateTime.now()) }
                    .show()
            }

            // Used in week mode; like the month picker, OK scrolls to the picked week and the
            // neutral button scrolls back to now.
            fun displayWeekPicker() {
                val picker = activity.createWeekPicker(yearRange = 0)

                fun scrollToPickedWeek() {
                    // The year is set first, then the week of the weekyear, keeping today's
                    // weekday and time, so the target is today's weekday within the picked week
                    // number.
                    val date = DateTime.now()
                        .withYear(picker.year.value)
                        .withWeekOfWeekyear(picker.week.value)
                    calendarView.scrollToDate(date)
                }

                MaterialDialog.Builder(activity)
                    .title(R.string.chooseWeek)
                    .customView(picker.rootView, false)
                    .positiveText(android.R.string.ok)
                    .neutralText(R.string.currentWeek)
                    .negativeText(android.R.string.cancel)
                    .onPositive_ { scrollToPickedWeek() }
                    .onNeutral_ { calendarView.scrollToDate(DateTime.now()) }
                    .show()
            }

            return RegularToolbarItem(R.string.changeMonth, R.drawable.calendar_range) {
                // One toolbar entry serves both modes; viewMode is read when the entry is tapped,
                // so the dialog matches the mode currently shown.
                if (viewMode == ViewMode.Month) {
                    displayMonthPicker()
                } else {
                    displayWeekPicker()
                }
            }
        }

        return listOf(
            getEmployeeFilterItem(),
            getDatePickerItem()
        )
    }

    /**
     * Reached from the date listener in week mode; a day missing from displayedItems and a day
     * with an empty list both show the placeholder.
     */
    private fun showItemsForDay(day: CalendarDay) {
        val items = displayedItems[day] ?: emptyList()
        if (items.isEmpty()) {
            showPlaceholder()
        } else {
            updateAdapter(items)
        }
    }

    /**
     * Hides the list without clearing its adapter; updateAdapter hides the placeholder again once
     * there are items.
     */
    private fun showPlaceholder() {
        weekRecyclerView.hide()
        placeholder.show()
    }

    /**
     * Updates the existing adapter in place instead of creating a new one, so it does not switch
     * between list and placeholder; called after the employee filter changes.
     */
    private fun refreshWeekAdapter() {
        if (viewMode == ViewMode.Week && this::weekListAdapter.isInitialized) {
            val dayItems = displayedItems[calendarView.selectedDay] ?: emptyList()
            weekListAdapter.updateItems(dayItems)
        }
    }

    /**
     * Shows the items of the selected day when the
     * [PreplanningBoardUi] is in week mode.
     */
    private fun refreshWeekList() {
        // Month layout creates no list views, so nothing happens in month mode.
        if (viewMode == ViewMode.Week) {
            val items = currentWeekItems()
            if (items.isEmpty()) {
                showPlaceholder()
            } else {
                updateAdapter(items)
            }
        }
    }

    /**
     * Returns only the selected day's items, not the whole week; if the selected day has no entry
     * in displayedItems, the result is an empty list.
     */
    private fun currentWeekItems(): List<CalendarItem> {
        return displayedItems[calendarView.selectedDay] ?: emptyList()
    }

    /**
     * The cached maps survive the rebuild, so the new calendar and list are filled without
     * fetching again; setViewMode must run first because createUi branches on viewMode.
     */
    private fun rebuildCalendarView(day: CalendarDay) {
        val date = day.toDateTime()

        (viewContainer.parent as ViewManager).removeView(viewContainer)

        // The date becomes the new calendar's current date and, in week mode, its selected day.
        viewContainer = createUi(rootLayout, date)
        // The new SwipeRefreshLayout has no refresh listener until this call.
        setOnSwipeToRefreshListener()
        // Fills the new list for the selected day; in month mode this call does nothing.
        refreshWeekList()
    }

    /**
     * Persisting the mode makes the next instance start in it as well.
     */
    private fun setViewMode(viewMode: ViewMode) {
        Prefs.preplanningBoardViewMode = viewMode
        this.viewMode = viewMode
    }

    /**
     * With no selected day, today's date is used.
     */
    private fun switchToMonthView(day: CalendarDay?) {
        setViewMode(ViewMode.Month)
        rebuildCalendarView(day ?: CalendarDay.today())
    }

    /**
     * The tapped day becomes the selected day of the week strip through configureCalendar.
     */
    private fun switchToWeekView(day: CalendarDay) {
        setViewMode(ViewMode.Week)
        rebuildCalendarView(day)
    }

    /**
     * Runs on the activity's lifecycle scope from onViewCreated and from every swipe; the spinner
     * stays on for the whole sync, then the list and the day cells are redrawn from the refreshed
     * maps.
     */
    private suspend fun syncAndPopulateList() {
        swipe2refresh.isRefreshing = true

        syncEntities()
        refreshWeekList()

        // Makes the calendar ask every decorator again, so the new counts and colours appear.
        calendarView.invalidateDecorators()
        swipe2refresh.isRefreshing = false
    }

    /**
     * Contact events are synced first, then finished working orders, and only then is the calendar
     * populated with syncWos = true, so populating starts after both repository syncs have
     * returned.
     */
    private suspend fun syncEntities() {
        syncContacts()
        syncFinishedWos()

        populateCalendar(this, syncWos = true)
    }

    private suspend fun syncFinishedWos() {

        // Covers finished orders from midnight one month ago up to today(); Joda clamps the month
        // end, so on the 31st of a month that follows a 30-day month the range starts on the 30th.
        val roFilter = WorkingOrderRepository.WoFilter(
            state = WorkingOrderEntryApiState.finished,
            dateFilter = DateTimeRange(
                today().withTimeAtStartOfDay().minusMonths(1),
                today()
            ),
            includeEditedOn = false
        )

        woRepo.syncByFilter(roFilter)
    }

    /**
     * Builds a new adapter each call and attaches the sticky headers, fake scroll bar and scroll
     * listener to the list again.
     */
    private fun updateAdapter(items: List<CalendarItem>) {
        placeholder.hide()

        // The first callback reloads the calendar partially; the second deletes only items that
        // carry a contact event, and on success removes the row from whichever adapter
        // weekListAdapter holds at that moment.
        weekListAdapter = PreplanningBoardAdapter(
            items,
            act,
            { reloadCalendar(partial = true) },
            { dialog: DialogInterface, item: CalendarItem ->
                if (item.contactEvent != null) {
                    ContactEventVH.deleteContactEventItem(
                        act,
                        item.contactEvent,
                        dialog
                    ) {
                        weekListAdapter.removeItem(item)
                    }
                }
            }
        )

        weekRecyclerView.adapter = weekListAdapter
        // The previous header decoration is removed before a new one is added so headers are not
        // drawn twice; on the first call the field is still null.
        weekRecyclerView.removeItemDecoration(stickyHeaderDecoration)
        stickyHeaderDecoration = weekRecyclerView.addStickyHeaders(weekListAdapter)

        weekRecyclerView.linkFakeScrollBarWithByScrolled(fakeScrollBar)
        // Scrolling down (dy > 0) hides the floating menu, and scrolling up or dy = 0 shows it;
        // without a menu nothing happens.
        weekRecyclerView.onScrolled { _, dy ->
            val fab = addMenu ?: return@onScrolled
            val scrollingDown = dy > 0
            if (scrollingDown) fab.hide() else fab.show()
        }

        weekRecyclerView.show()
        weekListAdapter.scrollToMostRecent()
    }

    private fun updateFilterIcon() {
        // getMenu() must be non-null here, since !! throws otherwise, and the icon is changed on
        // the item with id 1.
        val filterItem = act.getMenu()!!.findItem(1)
        val iconRes = filterIconRes()
        filterItem.setIcon(iconRes)
    }

    private fun filterIconRes(): Int {
        // Solid icon while at least one employee is filtered, outline icon when the filter array
        // is empty.
        return if (filteredEmployees.isNotEmpty()) R.drawable.filter else R.drawable.filter_outline
    }

    /**
     * Reached by long-pressing a day; offers a working order for that date or a contact event on
     * that date at the current time of day.
     */
    private fun displayCreationDialogForDate(day: CalendarDay) {
        fun startCreateWorkingOrderActivity() {
            val date = day.toDateTime()
            // Uses the same "preselectedDate" extra key as the floating menu's working order
            // entry.
            act.startActivity<CreateWorkingOrderActivity>("preselectedDate" to date)
        }

        fun startCreateContactEventActivity() {
            val date = day.toDateTime().withTime(LocalTime.now())
            // Only a Success result triggers a partial reload; any other result leaves the
            // calendar as it is.
            launchFullscreenDialog(act, DialogState.CreateContactEvent(date)) {
                val dialogData = it as SemanticFullscreenDialogData

                if (dialogData.result == SemanticResult.Success) {
                    reloadCalendar(partial = true)
                }
            }
        }

        MaterialDialog.Builder(act)
            .title(day.toDateTime().toHumanDateNoAbbrevs())
            .onPositive_(R.string.createWorkingOrder) { startCreateWorkingOrderActivity() }
            .onNegative_(R.string.createContactEvent) { startCreateContactEventActivity() }
            .show()
    }

    /**
     * Creates the swipe-to-refresh container holding the layout
     * for the current [viewMode].
     */
    private fun createUi(rootLayout: ViewGroup, date: DateTime = DateTime.now()): View {
        // The swipe layout is stored in swipe2refresh before its children are built; the current
        // viewMode then selects the month or week layout inside it.
        return rootLayout.ankoView({ SwipeRefreshLayout(it) }, 0) {
            swipe2refresh = this
            relativeLayout {
                layoutParams = RelativeLayout.LayoutParams(matchParent, matchParent)

                when (viewMode) {
                    ViewMode.Month -> addMonthLayout(this@PreplanningBoardUi, date)
                    ViewMode.Week -> addWeekLayout(this@PreplanningBoardUi, date)
                }
            }
        }
    }

    // region Calendar view creation
    private fun ViewManager.createCalendarView(ui: PreplanningBoardUi, date: DateTime) {
        // Every setup helper branches on ui.viewMode, so the month and week calendars differ in
        // selection, listeners, title style and decorators.
        customView<MaterialCalendarView> {
            ui.calendarView = this
            setSelectionColor(context.getColorRes(R.color.neutral_pressed))
            configureCalendar(this, date, ui)
            setupOnMonthChangedListener(this, ui)
            setupDateChangedListener(this, ui)
            setupDateLongClickListener(this, ui)
            setupTitleClickListener(this, ui)
            applyCalendarStyle(this, ui)
            addDecorators(this, ui)
        }
    }

    private fun _RelativeLayout.createFab(ui: PreplanningBoardUi): FloatingActionsMenu {

        // Either entry can be null when the permission is missing; listOfNotNull drops them, so
        // the menu holds zero, one or two entries.
        val firstFab = createFirstFab(ui)
        val secondFab = createSecondFab(ui)

        val items = listOfNotNull(
            firstFab,
            secondFab
        )

        return createFloatingActionMenu(*items.toTypedArray())
    }

    private fun createFirstFab(ui: PreplanningBoardUi): FloatingMenuItem? {

        // Permissions are checked when the layout is built, so a change only shows after the next
        // rebuild.
        return if (can(Permission.adm_contact_event_create)) {
            FloatingMenuItem(
                R.drawable.calendar_plus,
                R.string.createContactEvent
            ) {
                // In month mode this date is null, so the dialog state gets no preset date.
                val date = ui.defaultDateForFab()
                launchFullscreenDialog(ui.act, DialogState.CreateContactEvent(date)) {
                    val dialogData = it as SemanticFullscreenDialogData

                    if (dialogData.result == SemanticResult.Success) {
                        ui.reloadCalendar(partial = true)
                    }
                }
            }
        } else {
            null
        }
    }

    /**
     * Null in month mode; in week mode it is the selected day, or today when no day is selected,
     * with the current time of day, so a selected day combined with 14:30 now gives that day at
     * 14:30.
     */
    private fun defaultDateForFab(): DateTime? {
        var date: DateTime? = null

        if (viewMode == ViewMode.Week) {
            date = calendarView.selectedDay?.toDateTime() ?: today()
            date = date.withTime(LocalTime.now())
        }
        return date
    }

    private fun createSecondFab(ui: PreplanningBoardUi): FloatingMenuItem? {

        return if (can(Permission.adm_wo_create)) {
            FloatingMenuItem(
                R.drawable.new_project,
                R.string.createWorkingOrder
            ) {
                // Week mode preselects the selected day, or now when none is selected; month mode
                // opens the screen without the preselectedDate extra.
                if (ui.viewMode == ViewMode.Week) {
                    val date = ui.calendarView.selectedDay?.toDateTime() ?: DateTime.now()

                    ui.act.startActivity<CreateWorkingOrderActivity>("preselectedDate" to date)
                } else {
                    ui.act.startActivity(Intent(ui.act, CreateWorkingOrderActivity::class.java))
                }
            }
        } else {
            null
        }
    }

    /**
     * Month mode creates only the calendar and the menu; no list, placeholder or fake scroll bar
     * exists in this layout.
     */
    private fun _RelativeLayout.addMonthLayout(ui: PreplanningBoardUi, date: DateTime) {

        // calendar view
        createCalendarView(ui, date)

        // menu
        ui.addMenu = createFab(ui)
    }

    /**
     * Calendar, divider and list are stacked vertically and stretched from top to bottom; the
     * placeholder and the menu are added afterwards as siblings in the RelativeLayout, so they are
     * drawn over it.
     */
    private fun _RelativeLayout.addWeekLayout(ui: PreplanningBoardUi, date: DateTime) {

        // calendar view
        verticalLayout {
            createCalendarView(ui, date)

            divider(dip(16))

            // recyclerview
            verticalLayout {
                ui.weekRecyclerView = createRecyclerView(ui.act)
                ui.fakeScrollBar = createFakeScrollBar()
            }.lparams(matchParent, matchParent)
        }.lparams(matchParent, matchParent) {
            addRule(RelativeLayout.ALIGN_PARENT_TOP)
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        }

        // placeholder
        ui.placeholder = createPlaceholder(messageRes = R.string.preplanningBoardPlaceholder)

        // menu
        ui.addMenu = createFab(ui)
    }

    private fun configureCalendar(
        view: MaterialCalendarView,
        date: DateTime,
        ui: PreplanningBoardUi
    ) {
        // Navigation is limited to 1 January of lastYear through 31 December of nextYear, weeks
        // start on Monday, and the display mode follows viewMode.
        view.state().edit()
            .setFirstDayOfWeek(DayOfWeek.MONDAY)
            .setMinimumDate(CalendarDay.from(lastYear, 1, 1))
            .setMaximumDate(CalendarDay.from(nextYear, 12, 31))
            .setCalendarDisplayMode(ui.calendarModeFor())
            .commit()

        // set current date of the calendar view
        val day = CalendarDayHelper.fromDate(date)
        // currentDate decides which month or week is shown; week mode also selects the day so that
        // refreshWeekList and the floating menu defaults can read it.
        view.currentDate = day

        // if in week view mode, also select the given day
        if (ui.viewMode == ViewMode.Week) view.selectedDate = day
    }

    private fun PreplanningBoardUi.calendarModeFor(): CalendarMode {
        return when (viewMode) {
            ViewMode.Month -> CalendarMode.MONTHS
            ViewMode.Week -> CalendarMode.WEEKS
        }
    }

    private fun setupOnMonthChangedListener(view: MaterialCalendarView, ui: PreplanningBoardUi) {
        // Runs when the calendar pages; a month already in fetchedMonthYears is not loaded again,
        // otherwise it is fetched, filtered and the cells are redrawn.
        view.setOnMonthChangedListener { _, day ->
            val monthYear = MonthYear(day.month, day.year)
            if (!ui.fetchedMonthYears.contains(monthYear)) {
                // launchWhenCreated suspends the block while the activity is below the CREATED
                // state.
                ui.act.lifecycleScope.launchWhenCreated {
                    fetchCalendarItemsForMonthYear(ui, monthYear, false)
                    applyEmployeeFilter(ui)
                    view.invalidateDecorators()
                }
            }
        }
    }

    private fun setupDateChangedListener(view: MaterialCalendarView, ui: PreplanningBoardUi) {
        // In month mode a tap switches to week mode at the tapped day; in week mode it shows that
        // day's items.
        view.setOnDateChangedListener { _, date, _ ->
            when (ui.viewMode) {
                ViewMode.Month -> ui.switchToWeekView(date)
                ViewMode.Week -> ui.showItemsForDay(date)
            }
        }
    }

    private fun setupDateLongClickListener(view: MaterialCalendarView, ui: PreplanningBoardUi) {
        view.setOnDateLongClickListener { _, selectedDate -> ui.displayCreationDialogForDate(selectedDate) }
    }

    private fun applyCalendarStyle(view: MaterialCalendarView, ui: PreplanningBoardUi) {
        view.setHeaderTextAppearance(R.style.TextAppearance_CalendarTitle)
        view.setDateTextAppearance(R.style.TextAppearance_DayView)
        view.setWeekDayTextAppearance(R.style.mediumPrimary16)
        applyTitleBackground(ui, view)
        applyTitleFormatter(ui, view)
    }

    /**
     * Resource 0 clears the title background; the ripple is used only in week mode, the only mode
     * where setupTitleClickListener adds a listener.
     */
    private fun applyTitleBackground(ui: PreplanningBoardUi, view: MaterialCalendarView) {
        // the title is only clickable in week mode
        view.setTitleBackgroundResource(if (ui.viewMode == ViewMode.Week) R.drawable.ripple else 0)
    }

    private fun applyTitleFormatter(ui: PreplanningBoardUi, view: MaterialCalendarView) {
        // The localized week abbreviation is quoted so Joda prints it as literal text; a week
        // title reads as full month name, year, abbreviation and week number, such as 11.
        val pattern = if (ui.viewMode == ViewMode.Week) {
            "MMMM yyyy '${R.string.weekAbbreviation.s()}' w"
        } else {
            "MMMM yyyy"
        }
        view.setTitleFormatter { DateTimeFormat.forPattern(pattern).print(it.toDateTime()) }
    }

    private fun addDecorators(view: MaterialCalendarView, ui: PreplanningBoardUi) {
        val context = view.context

        // Colours by item count: 1–2 green, 3–6 yellow, 7 or more red; the ranges do not overlap,
        // and a count of 0 falls in none of them, so such days stay plain.
        val decorators = arrayOf<DayViewDecorator?>(
            ui.WorkingOrderDecorator(1..2, context.getColorRes(R.color.traffic_green)),
            ui.WorkingOrderDecorator(3..6, context.getColorRes(R.color.traffic_yellow)),
            ui.WorkingOrderDecorator(7..Int.MAX_VALUE, context.getColorRes(R.color.traffic_red)),
            createWeekCountDecorator(ui)
        )

        // The week-number decorator is null in week mode and is dropped here.
        view.addDecorators(listOfNotNull(*decorators))
    }

    private fun createWeekCountDecorator(ui: PreplanningBoardUi): WeekCountDecorator? {
        return if (ui.viewMode == ViewMode.Month) ui.WeekCountDecorator() else null
    }

    private fun setupTitleClickListener(view: MaterialCalendarView, ui: PreplanningBoardUi) {
        if (ui.viewMode == ViewMode.Week) {
            view.setOnTitleClickListener { _, calendarDay -> ui.switchToMonthView(calendarDay) }
        }
    }

    /**
     * Decorates each day whose item count in displayedItems falls inside range with a percentage
     * in the given colour.
     */
    inner class WorkingOrderDecorator(
        val range: IntRange,
        val color: Int
    ) : DayViewDecorator {

        override fun shouldDecorate(day: CalendarDay): Boolean {
            return displayedItems.get(day).countOrZero() in range
        }

        override fun decorate(view: DayViewFacade, day: CalendarDay) {
            // Treats 10 items as 100 percent: 3 items give 3 / 10.0 * 100 = 30, and 12 items give
            // 120, since the value is not capped; toInt truncates.
            val percentage = displayedItems.get(day).countOrZero()
                .div(10.0f)
                .times(100)
                .toInt()

            view.addSpan(PercentageSpan(percentage, color))
        }
    }

    /**
     * Draws the abbreviation and week number centred above the cell's top edge, then restores the
     * paint fields it changed.
     */
    inner class WeekNumberSpan(private val weekNumber: Int) : LineBackgroundSpan {

        override fun drawBackground(
            canvas: Canvas, paint: Paint,
            left: Int, right: Int,
            top: Int, baseline: Int, bottom: Int,
            text: CharSequence,
            start: Int, end: Int,
            lineNumber: Int
        ) {
            // save paint values
            val originalTextSize = paint.textSize
            val originalTextAlign = paint.textAlign
            val originalTypeface = paint.typeface

            // spans might have different settings -> always set txtSize & txtAlign
            val textSize = act.sp(12)
            val marginBottom = act.dip(4)
            val translatedText = R.string.weekAbbreviation.s()

            paint.textAlign = Paint.Align.CENTER
            paint.textSize = textSize.toFloat()
            paint.typeface = Typeface.defaultFromStyle(Typeface.ITALIC)
            // The y position is 4dp above the line's top, so the label sits above the day number.
            canvas.drawText("$translatedText$weekNumber",
                ((left + right) / 2.0f),
                ((top - marginBottom).toFloat()),
                paint
            )

            // reset paint to original values
            paint.textSize = originalTextSize
            paint.textAlign = originalTextAlign
            paint.typeface = originalTypeface
        }
    }

    /**
     * Draws the percentage in the decorator's colour 16dp below the day number's baseline; the
     * colour is saved and restored as well because this span changes it.
     */
    inner class PercentageSpan(
        val percentage: Int,
        val color: Int
    ) : LineBackgroundSpan {

        override fun drawBackground(
            canvas: Canvas, paint: Paint,
            left: Int, right: Int,
            top: Int, baseline: Int, bottom: Int,
            text: CharSequence,
            start: Int, end: Int,
            lineNumber: Int
        ) {

            // save paint values
            val originalTextSize = paint.textSize
            val originalTextAlign = paint.textAlign
            val originalTypeface = paint.typeface
            val originalColor = paint.color

            // spans might have different settings -> always set txtSize & txtAlign
            val textSize = act.sp(14)
            val marginTop = act.dip(16)

            paint.typeface = OwnTypefaces.robotoMedium
            paint.textAlign = Paint.Align.CENTER
            paint.textSize = textSize.toFloat()
            paint.color = color
            canvas.drawText("$percentage%",
                ((left + right) / 2.0f),
                ((baseline + marginTop).toFloat()),
                paint
            )

            // reset paint to original values
            paint.textSize = originalTextSize
            paint.textAlign = originalTextAlign
            paint.typeface = originalTypeface
            paint.color = originalColor
        }
    }

    /**
     * Added in month mode only; marks each Monday, the first column because configureCalendar
     * starts weeks on Monday, with that week's number.
     */
    inner class WeekCountDecorator : DayViewDecorator {
        override fun shouldDecorate(day: CalendarDay): Boolean {

            return day.date.dayOfWeek == DayOfWeek.MONDAY
        }

        override fun decorate(view: DayViewFacade, day: CalendarDay) {

            // Joda's weekOfWeekyear is the ISO week number, and an ISO week starts on Monday, so
            // the number applies to the whole row.
            val weekNumber: Int = day.toDateTime().weekOfWeekyear
            view.addSpan(WeekNumberSpan(weekNumber))
        }
    }
    // endregion

    override fun createView(ui: AnkoContext<MainActivity>): View = with(ui) {
        // rootLayout holds the toolbar first and then viewContainer; rebuilds replace only
        // viewContainer.
        verticalLayout {
            rootLayout = this
            toolbar = toolBar(this@PreplanningBoardUi.act)
            backgroundResource = R.color.white

            ui.setToolbarTitle(R.string.preplanning_board)

            // Add initial layout
            viewContainer = createUi(this@verticalLayout)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // With RESULT_OK the calendar is reloaded partially; other result codes are ignored.
            ManageWorkingOrders -> {
                if (resultCode == Activity.RESULT_OK) {
                    reloadCalendar(partial = true)
                }
            }

            RequestCodes.PreplanningBoardFilter -> {
                // A missing intent or extra becomes an empty array, which clears the filter;
                // applyEmployeeFilter runs before the list and cell refreshes that read
                // displayedItems.
                filteredEmployees = data?.getLongArrayExtra("selectedEmployeesExtra") ?: longArrayOf()
                updateFilterIcon()
                applyEmployeeFilter(this)
                refreshWeekAdapter()
                calendarView.invalidateDecorators()
            }
        }
    }

    override fun onBack(context: Context): BackAction {
        // Back in week mode returns to month mode at the selected day and consumes the event;
        // month mode leaves it to the activity.
        return if (viewMode == ViewMode.Week) {
            switchToMonthView(calendarView.selectedDay)
            BackAction.Own
        } else {
            BackAction.SuperOnBackPressed
        }
    }

    override fun onViewCreated(act: MainActivity, savedInstanceState: Bundle?) {
        // The refresh listener is set before the first sync starts, and that sync also shows the
        // spinner.
        setOnSwipeToRefreshListener()

        act.lifecycleScope.launch {
            syncAndPopulateList()
        }
    }

    /**
     * Needed after every rebuild because each rebuild creates a new SwipeRefreshLayout.
     */
    private fun setOnSwipeToRefreshListener() {
        swipe2refresh.setOnRefreshListener {
            act.lifecycleScope.launch {
                syncAndPopulateList()
            }
        }
    }

    /**
     * A finished sync triggers a reload with partial = false.
     */
    override fun onSyncFinished() {

        reloadCalendar()
    }

    /**
     * Clears both caches so every month is fetched again, repopulates, then redraws the cells and
     * the week list; partial is passed positionally as populateCalendar's second argument, the one
     * syncEntities names syncWos.
     */
    fun reloadCalendar(partial: Boolean = false) {
        act.lifecycleScope.launchWhenCreated {
            dayToCalendarItems.clear()
            fetchedMonthYears.clear()
            populateCalendar(this@PreplanningBoardUi, partial)

            calendarView.invalidateDecorators()

            refreshWeekList()
        }
    }

    private suspend fun syncContacts() {
        contactEventRepo.syncEvents()
    }

    private companion object {
        /**
         * Request code checked in onActivityResult alongside RequestCodes.PreplanningBoardFilter.
         */
        const val ManageWorkingOrders = 1
    }
}
