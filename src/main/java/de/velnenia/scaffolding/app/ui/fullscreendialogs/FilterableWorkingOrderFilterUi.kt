/*
 * Builds a fullscreen filter screen for working orders, with rows for project, task, customer and
 * a from/to date range. The layout is built first with every filter row hidden and a preload view
 * shown. A lifecycle coroutine then fetches orders, looks up the matching customers and projects
 * in Realm, shows the rows that have choices, sets their labels from Prefs and then attaches the
 * customer click handler. Each selection replaces the immutable filterData through copy, and the
 * toolbar action writes it to Prefs before handing it to the activity.
 */
package de.velnenia.scaffolding.app.ui.fullscreendialogs

import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.lifecycle.lifecycleScope

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.CustomerEntry
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.features.workingOrder.WorkingOrderRepository
import de.velnenia.scaffolding.app.god.RegularToolbarItem
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.dialogs.SelectFilterDialog
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.convert
import de.velnenia.scaffolding.app.utilities.fromServerDateTimeRobust
import de.velnenia.scaffolding.app.utilities.view.RowIconText
import de.velnenia.scaffolding.app.utilities.view.createDateRow
import de.velnenia.scaffolding.app.utilities.view.createPreload
import de.velnenia.scaffolding.app.utilities.view.displayDateDialog
import de.velnenia.scaffolding.app.utilities.view.primaryColorButton
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import de.velnenia.scaffolding.app.views.RowView
import de.velnenia.scaffolding.app.views.rowIconText
import de.velnenia.scaffolding.app.utilities.extensions.awaitAll
import de.velnenia.scaffolding.app.utilities.extensions.hide

import io.realm.Realm
import io.realm.kotlin.where

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.uiThread
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import org.joda.time.DateTime

import org.koin.core.component.inject

import kotlin.io.use

class FilterableWorkingOrderFilterUi(state: DialogState.FilterableWorkingOrderFilter): UI() {
    private val repository: WorkingOrderRepository by inject()

    private lateinit var projectFilter: RowIconText
    private lateinit var customerFilter: RowIconText
    private lateinit var taskFilter: RowIconText

    private lateinit var fromDateFilter: RowView
    private lateinit var toDateFilter: RowView

    private lateinit var customers: List<CustomerEntry>
    private lateinit var tasks: List<String>
    private lateinit var projects: List<ProjectEntry>
    /**
     * Starts from the saved preferences and is only ever replaced by a new copy, never changed in
     * place, so the object handed to act.done reflects every selection made so far.
     */
    private var filterData = FilterableWorkingOrderFilterData.fromPrefs()
    /**
     * When false, resetting keeps the currently chosen project and clears only the other filters.
     */
    private val resetProjectFilter = state.resetProjectFilter

    private lateinit var preloadView: View

    override fun createMenu(act: FullscreenDialogActivity) =
        listOf(
            RegularToolbarItem(R.string.doFilter) {
                // Saving must come before done so Prefs already hold the chosen filters when the
                // activity finishes with filterData.
                saveFilters()
                act.done(filterData)
            }
        )

    override fun createView(ui: AnkoContext<FullscreenDialogActivity>): View {
        ui.setToolbarTitle(R.string.filterWorkingOrders)

        val view = createLayout(ui)

        ui.owner.lifecycleScope.launchWhenCreated {
            // Only the loaded order list decides which customers, projects and tasks can be
            // picked, so choices never include entries without orders.
            val orders = repository.fetchExternal()

            // orders carrying the customer id -1 are left out
            val customerIds = orders.mapNotNull { order -> order.customerId.takeIf { it != -1 } }
            // Unlike the customer ids, project ids are taken as they are, with no value skipped.
            val projectIds = orders.map { it.ktr }
            // The Realm reads and all view changes run on the main thread, and use closes the
            // Realm instance once the block finishes.
            withContext(Dispatchers.Main) {
                Realm.getDefaultInstance().use {
                    // Keeps only customers whose knr occurs in the orders and whose name is not
                    // empty, sorted by name; the dialog indexes rely on this list order.
                    val awaitCustomers = it.where<CustomerEntry>()
                        .`in`(CustomerEntry::knr.name, customerIds.toTypedArray())
                        .notEqualTo(CustomerEntry::name.name, "")
                        .sort(CustomerEntry::name.name)
                        .awaitAll()
                    customers = awaitCustomers

                    val awaitProjects = it.where<ProjectEntry>()
                        .`in`(ProjectEntry::id.name, projectIds.toTypedArray())
                        .sort(ProjectEntry::name.name)
                        .awaitAll()
                    projects = awaitProjects
                    // distinct keeps the first occurrence of each short description, so the task
                    // list follows the order of the fetched orders.
                    tasks = orders.map { it.shortDesc }.distinct()

                    // A filter row is shown only when its list has at least one entry, so an empty
                    // list leaves that row hidden.
                    projectFilter.show(projects.isNotEmpty())
                    customerFilter.show(customers.isNotEmpty())
                    taskFilter.show(tasks.isNotEmpty())
                    toDateFilter.show()
                    fromDateFilter.show()
                    preloadView.hide()
                    // Labels are resolved against the loaded lists, so this must run after
                    // customers, projects and tasks are assigned.
                    updateFilterLabels()
                    // The customer handler reads the customers list, so it is attached only after
                    // that list exists.
                    setupClickListeners(ui)
                }
            }
        }
        return view
    }

    private fun saveFilters() {
        Prefs.workingOrderProjectFilter = filterData.project
        Prefs.workingOrderTaskFilter = filterData.task
        Prefs.workingOrderCustomerNumberFilter = filterData.customerNumber
        // A date equal to its default is stored as null, so Prefs only keep a date the user
        // actually changed.
        Prefs.workingOrderFromDateFilter = filterData.fromDate.takeIf { filterData.fromDate != FilterableWorkingOrderFilterData.DEFAULT_FROM_DATE }
        Prefs.workingOrderToDateFilter = filterData.toDate.takeIf { filterData.toDate != FilterableWorkingOrderFilterData.DEFAULT_TO_DATE }
    }

    private fun setupClickListeners(ui: AnkoContext<FullscreenDialogActivity>) {
        // Only the customer row gets its handler here; the project and task rows receive theirs
        // when they are created.
        customerFilter.layout.setOnClickListener {
            SelectFilterDialog(
                customers.map { it.name },
                R.string.customerName,
                ui.ctx
            ) { _, index ->
                if (index == null) {
                    filterData = filterData.copy(customerNumber = null)
                    customerFilter.body.setText(R.string.hours_filterAll)
                } else {
                    filterData = filterData.copy(customerNumber = customers[index].knr)
                    customerFilter.body.text = customers[index].name
                }
            }
        }
    }


    /**
     * Stacks the rows in the order project, task, customer, from date, to date, and pins the reset
     * button to the bottom of the relative layout.
     */
    private fun createLayout(ui: AnkoContext<FullscreenDialogActivity>): RelativeLayout {
        val v = ui.relativeLayout {
            backgroundResource = R.color.white
            preloadView = createPreload(R.string.preparing)
            lparams(matchParent, wrapContent)

            verticalLayout {

                addProjectFilter(ui)

                addTaskFilter(ui)

                addCustomerFilter()

                addFromDateFilter(ui)

                addToDateFilter(ui)
            }

            primaryColorButton(R.string.reset) {
                setOnClickListener {
                    resetFilters()
                }
            }.lparams(matchParent, wrapContent) {
                alignParentBottom()
            }
        }
        return v
    }

    private fun _LinearLayout.addCustomerFilter() {
        customerFilter = rowIconText(subjectRes = R.string.customerName) {}.apply { hide() }
    }

    private fun _LinearLayout.addFromDateFilter(ui: AnkoContext<FullscreenDialogActivity>) {
        // The picked day is rejected with a toast if it falls after the current end date.
        // Otherwise it is stored in ServerDay form.
        fromDateFilter = createDateRow(R.string.projectStartDate, initial = DateTime.parse(filterData.fromDate)) { rowView ->
            displayDateDialog(rowView, ui.owner.supportFragmentManager, ui.ctx) { newDate ->
                val formatted = DateTime.parse("${newDate.year}-${newDate.month}-${newDate.day}")

                // isAfter is strict, so a start date equal to the end date is accepted.
                if (formatted.isAfter(DateTime.parse(filterData.toDate))) {
                    Toast.makeText(ui.ctx, R.string.startDateAfterEndDate, Toast.LENGTH_SHORT).show()
                } else {
                    filterData = filterData.copy(
                        fromDate = formatted.convert(DisplayOption.ServerDay))
                }
            }
        }
        // Shows the stored start date, or the default start date when the stored value is blank.
        fromDateFilter.body.text =
            formatDate(filterData.fromDate
                .takeIf { it.isNotBlank() }?.fromServerDateTimeRobust()
                ?: FilterableWorkingOrderFilterData.DEFAULT_FROM_DATE.fromServerDateTimeRobust()
            )

        fromDateFilter.hide()
    }

    private fun _LinearLayout.addToDateFilter(ui: AnkoContext<FullscreenDialogActivity>) {
        // This mirrors the start-date row: a picked day before the current start date is rejected,
        // and an equal day is accepted because isBefore is strict.
        toDateFilter = createDateRow(R.string.contactEventEndDate, initial = DateTime.parse(filterData.toDate), showDivider = false) { rowView ->
            displayDateDialog(rowView, ui.owner.supportFragmentManager, ui.ctx) { newDate ->
                val formatted = DateTime.parse("${newDate.year}-${newDate.month}-${newDate.day}")

                if (formatted.isBefore(DateTime.parse(filterData.fromDate))) {
                    Toast.makeText(ui.ctx, R.string.endDateBeforeStartDate, Toast.LENGTH_SHORT).show()
                } else {
                    filterData = filterData.copy(
                        toDate = formatted.convert(DisplayOption.ServerDay))
                }
            }
        }
        // Shows the stored end date, or the default end date when the stored value is blank.
        toDateFilter.body.text =
            formatDate(filterData.toDate
                .takeIf { it.isNotBlank() }?.fromServerDateTimeRobust()
                ?: FilterableWorkingOrderFilterData.DEFAULT_TO_DATE.fromServerDateTimeRobust()
            )

        toDateFilter.hide()
    }

    /**
     * The pattern gives a two-digit day, the full month name and a four-digit year; Joda takes the
     * month name from the default locale.
     */
    private fun formatDate(date: DateTime) =
        date.toString("dd. MMMM yyyy")

    private fun _LinearLayout.addProjectFilter(ui: AnkoContext<FullscreenDialogActivity>) {
        // The project names are mapped inside asyn and the dialog is opened in uiThread, which
        // works with the lists loaded by createView.
        projectFilter = rowIconText(subjectRes = R.string.project) {
            asyn {
                val projectNames = projects.map { it.name }

                uiThread {
                    showProjectDialog(projectNames, ui)
                }
            }
        }

        projectFilter.hide()
    }

    private fun _LinearLayout.showProjectDialog(projectNames: List<String>,
                                                ui: AnkoContext<FullscreenDialogActivity>) {
        // The index points into projects, whose order matches projectNames, and the project id
        // becomes the filter value while the picked name becomes the label.
        SelectFilterDialog(projectNames, R.string.project, ui.ctx) { name, index ->
            if (index == null) {
                filterData = filterData.copy(project = null)
                projectFilter.body.setText(R.string.hours_filterAll)
            } else {
                filterData = filterData.copy(project = projects[index].id)
                projectFilter.body.text = name
            }
        }
    }

    private fun _LinearLayout.addTaskFilter(ui: AnkoContext<FullscreenDialogActivity>) {
        taskFilter = rowIconText(subjectRes = R.string.task) {
            // For tasks, the chosen string itself is the filter value, because tasks holds plain
            // descriptions rather than entries.
            SelectFilterDialog(tasks, R.string.task, ui.ctx) { name, index ->
                if (index == null) {
                    filterData = filterData.copy(task = null)
                    taskFilter.body.setText(R.string.hours_filterAll)
                } else {
                    filterData = filterData.copy(task = tasks[index])
                    taskFilter.body.text = name
                }
            }
        }

        taskFilter.hide()
    }

    /**
     * Clears the customer and task filters and resets both dates to their defaults; the project
     * filter is cleared only when resetProjectFilter is set.
     */
    private fun resetFilters() {
        var projectId: Long? = filterData.project
        if (resetProjectFilter) {
            projectFilter.body.setText(R.string.hours_filterAll)
            projectId = null
        }
        customerFilter.body.setText(R.string.hours_filterAll)
        taskFilter.body.setText(R.string.hours_filterAll)
        // The date preferences are cleared at once, while the project, task and customer
        // preferences change only when saveFilters runs.
        Prefs.workingOrderFromDateFilter = null
        Prefs.workingOrderToDateFilter = null
        val fromDate = FilterableWorkingOrderFilterData.DEFAULT_FROM_DATE.fromServerDateTimeRobust()
        val toDate = FilterableWorkingOrderFilterData.DEFAULT_TO_DATE.fromServerDateTimeRobust()
        fromDateFilter.body.text = formatDate(fromDate)
        toDateFilter.body.text = formatDate(toDate)
        // The default dates are kept in ServerDay form instead of null, so the date pickers can
        // still parse them.
        filterData = FilterableWorkingOrderFilterData(projectId, null, null,
            fromDate.convert(DisplayOption.ServerDay), toDate.convert(DisplayOption.ServerDay))
    }

    /**
     * Labels come from Prefs rather than filterData. A saved value that is missing from the loaded
     * list shows the all label, but filterData still holds that value.
     */
    private fun updateFilterLabels() {
        Prefs.workingOrderProjectFilter?.let {
            // indexOfFirst returns -1 when the saved project id is not among the loaded projects,
            // and that case selects the all label below.
            val index = projects.indexOfFirst { it.id == Prefs.workingOrderProjectFilter }

            if (index == -1) {
                projectFilter.body.setText(R.string.hours_filterAll)
            } else {
                projectFilter.body.text = projects[index].name
            }
        } ?: projectFilter.body.setText(R.string.hours_filterAll)

        Prefs.workingOrderTaskFilter?.let {
            // Tasks are plain strings, so indexOf matches the saved task by equality.
            val index = tasks.indexOf(Prefs.workingOrderTaskFilter)

            if (index == -1) {
                taskFilter.body.setText(R.string.hours_filterAll)
            } else {
                taskFilter.body.text = tasks[index]
            }
        } ?: taskFilter.body.setText(R.string.hours_filterAll)

        Prefs.workingOrderCustomerNumberFilter?.let {
            // Customers are matched by knr, and the label shows the customer name.
            val index = customers.indexOfFirst { it.knr == Prefs.workingOrderCustomerNumberFilter }

            if (index == -1) {
                customerFilter.body.setText(R.string.hours_filterAll)
            } else {
                customerFilter.body.text = customers[index].name
            }
        } ?: customerFilter.body.setText(R.string.hours_filterAll)
    }
}
