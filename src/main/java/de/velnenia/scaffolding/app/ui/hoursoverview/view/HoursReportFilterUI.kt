/*
 * Builds the filter screen of the hours overview inside a fullscreen dialog and hands the chosen
 * filter back when the user confirms. The working state lives in filter, an immutable data object
 * that the row, switch and dialog callbacks replace with modified copies. The companion object
 * builds the views and stores references to them on the instance, so later callbacks can rewrite
 * the row texts. Picker lists are loaded in a coroutine after the view exists. Preferences are
 * written only by the toolbar filter action, never on a single change or on reset.
 */
package de.velnenia.scaffolding.app.ui.hoursoverview.view

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.RelativeLayout

import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.lifecycleScope

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.controller.dialogs.HoursReportFilterControl
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.database.toNames
import de.velnenia.scaffolding.app.features.workingOrder.WorkingOrderRepository
import de.velnenia.scaffolding.app.god.RegularToolbarItem
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.dialogs.SearchableTextDialog
import de.velnenia.scaffolding.app.ui.dialogs.SelectFilterDialog
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.FullscreenDialogActivity
import de.velnenia.scaffolding.app.ui.fullscreendialogs.UI
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.toSearchableItems
import de.velnenia.scaffolding.app.utilities.view.RowIconText
import de.velnenia.scaffolding.app.utilities.view.divider
import de.velnenia.scaffolding.app.utilities.view.primaryColorButton
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import de.velnenia.scaffolding.app.utilities.view.switch
import de.velnenia.scaffolding.app.views.rowIconText

import io.realm.Realm

import kotlinx.coroutines.launch

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout

import org.koin.core.component.inject

/**
 * The state's preselectedEmployee, when not null, takes priority over filter.employee for display,
 * saving and the result, until the user picks an employee or resets.
 */
class HoursReportFilterUI(state: DialogState.HoursReportFilter) : UI() {

    companion object {

        /**
         * Stores the current filter as the new default for the next time the screen opens; the
         * employee slot uses the same preselected-first rule as the result passed to done.
         */
        private fun savePrefs(ui: HoursReportFilterUI) {
            Prefs.employeeFilterHoursOverview = ui.preselectedEmployee ?: ui.filter.employee
            Prefs.customerFilter = ui.filter.customer
            Prefs.workingOrderFilterHoursOverview = ui.filter.workingOrder
            Prefs.showOnlyUnbookedDays = ui.filter.onlyUnbookedDays
            Prefs.showOnlyWorkTimesInHoursOverview = ui.filter.showOnlyWorkTimes
        }

        /**
         * The vertical block of rows sits at the top of a white RelativeLayout and the reset
         * button is pinned to its bottom edge.
         */
        private fun buildLayout(
            manager: ViewManager,
            ui: HoursReportFilterUI,
            context: AnkoContext<FullscreenDialogActivity>
        ): RelativeLayout = with(manager) {
            relativeLayout {
                backgroundResource = R.color.white
                layoutParams = RelativeLayout.LayoutParams(
                    matchParent, ViewGroup.LayoutParams.WRAP_CONTENT
                )

                // Each create call both adds a view and assigns it to a lateinit field of ui, so
                // all row and switch fields are set once this block runs.
                verticalLayout {
                    createEmployeeFilter(ui, context)
                    createCustomerFilter(ui)
                    createWorkingOrderFilter(ui)
                    createMissingDaysFilter(ui)

                    divider()
                    createDisplayWorkTimesFilter(ui)
                }

                primaryColorButton(R.string.reset) {
                    setOnClickListener { ui.resetFilters() }
                }.apply {
                    layoutParams = RelativeLayout.LayoutParams(
                        matchParent,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    }
                }
            }
        }

        /**
         * The switch starts from the stored preference, and each toggle copies only the
         * showOnlyWorkTimes flag into filter.
         */
        private fun _LinearLayout.createDisplayWorkTimesFilter(ui: HoursReportFilterUI) {
            switch(
                subject = R.string.showOnlyWorkTimes,
                initRectChecked = Prefs.showOnlyWorkTimesInHoursOverview
            ) {
                ui.filter = ui.filter.copy(showOnlyWorkTimes = it)
            }.also { ui.showOnlyWorkTimesSwitch = it }
        }

        /**
         * Shows the selected customer name, or the "all" text while filter.customer is null.
         */
        private fun _LinearLayout.createCustomerFilter(ui: HoursReportFilterUI) {
            rowIconText(
                R.drawable.account,
                subjectRes = R.string.customerName,
                imagesTintList = listOf(R.color.secondaryText)
            ) {
                ui.showCustomerFilterDialog(context)
            }.also { ui.customerRow = it }
                .body.setText(ui.filter.customer ?: getAppString(R.string.hours_filterAll))
        }

        /**
         * The row is enabled only with the hours_view_select_employees permission. Its text is
         * looked up through a default Realm instance that use closes right after the lookup.
         */
        private fun _LinearLayout.createEmployeeFilter(
            ui: HoursReportFilterUI,
            context: AnkoContext<FullscreenDialogActivity>
        ) {
            rowIconText(
                R.drawable.account,
                subjectRes = R.string.employees,
                imagesTintList = listOf(R.color.secondaryText)
            ) {
                ui.showEmployeeFilterDialog(context.owner)
            }.also {
                ui.employeeRow = it
                it.layout.isEnabled = can(Permission.hours_view_select_employees)
            }
                .body.setText(
                    Realm.getDefaultInstance()
                        .use {
                            EmployeeEntry.fetchNameSafe(
                                ui.preselectedEmployee ?: ui.filter.employee, it
                            )
                        }
                )
        }

        /**
         * Same pattern as the work-times switch: the preference sets the first state and each
         * toggle writes onlyUnbookedDays into filter.
         */
        private fun _LinearLayout.createMissingDaysFilter(ui: HoursReportFilterUI) {
            switch(
                subject = R.string.onlyMissingDays,
                initRectChecked = Prefs.showOnlyUnbookedDays
            ) {
                ui.filter = ui.filter.copy(onlyUnbookedDays = it)
            }.also { ui.onlyUnbookedDaysSwitch = it }
        }

        /**
         * Shows the selected project name, or the "all" text while filter.workingOrder is null.
         */
        private fun _LinearLayout.createWorkingOrderFilter(ui: HoursReportFilterUI) {
            rowIconText(
                R.drawable.home,
                subjectRes = R.string.project,
                imagesTintList = listOf(R.color.secondaryText)
            ) {
                ui.showWorkingOrderFilterDialog(context)
            }.also { ui.workingOrderRow = it }
                .body.setText(ui.filter.workingOrder ?: getAppString(R.string.hours_filterAll))
        }
    }

    /**
     * Row and switch references set by the companion builders; resetFilters and the dialog
     * callbacks need them to update what is shown.
     */
    private lateinit var employeeRow: RowIconText
    private lateinit var customerRow: RowIconText
    internal lateinit var workingOrderRow: RowIconText

    private lateinit var onlyUnbookedDaysSwitch: SwitchCompat
    private lateinit var showOnlyWorkTimesSwitch: SwitchCompat

    private var preselectedEmployee: Long? = state.preselectedEmployee

    /**
     * Assigned only when loadDataForFilter finishes, so the employee and customer dialogs depend
     * on that coroutine having completed.
     */
    private lateinit var employees: List<EmployeeEntry>
    private lateinit var customers: List<String>
    private lateinit var workingOrders: List<String>

    private val workingOrderRepository: WorkingOrderRepository by inject()

    /**
     * Starts from saved preferences and is replaced with a new copy on every change, never changed
     * in place.
     */
    internal var filter: HoursReportFilterData = HoursReportFilterData.fromPrefs()

    override fun createMenu(act: FullscreenDialogActivity): List<RegularToolbarItem> =
        listOf(
            RegularToolbarItem(R.string.doFilter) {
                savePrefs(this@HoursReportFilterUI)
                // A remaining preselected employee overrides the picked one in the returned
                // filter, matching what savePrefs stored.
                act.done(filter.copy(employee = preselectedEmployee ?: filter.employee))
            }
        )

    override fun createView(ui: AnkoContext<FullscreenDialogActivity>): RelativeLayout = with(ui) {
        setToolbarTitle(R.string.hoursOverview)
        return@with buildLayout(
            manager = this,
            ui = this@HoursReportFilterUI,
            context = ui
        ).also {
            // Loading runs in the activity's lifecycle scope after the layout is returned, so the
            // screen appears before the picker data is ready.
            act.lifecycleScope.launch {
                loadDataForFilter()
            }
        }
    }

    private suspend fun loadDataForFilter() {
        employees = EmployeeEntry.fetchActiveEmployees()
        // Customer names are fetched for filter.employee as it is at load time; choosing another
        // employee later does not reload this list.
        customers = HoursReportFilterControl.getCustomerNamesDb(filter.employee)
        workingOrders = HoursReportFilterControl.getWorkingOrderNames(workingOrderRepository)
    }

    /**
     * A null item from the dialog means "all" and clears the customer.
     */
    private fun showCustomerFilterDialog(context: Context) {
        SelectFilterDialog(customers, R.string.customerName, context) { item, _ ->
            if (item == null) {
                filter = filter.copy(customer = null)
                customerRow.body.textResource = R.string.hours_filterAll
            } else {
                filter = filter.copy(customer = item)
                customerRow.body.text = item
            }
            // Any customer choice, including "all", clears the project, because the project list
            // in showWorkingOrderFilterDialog is fetched for the current customer.
            clearWorkingOrderFilter()
        }
    }

    /**
     * The dialog opens with the current employee's display name selected, or an empty string when
     * filter.employee matches no one in the list.
     */
    private fun showEmployeeFilterDialog(activity: Activity) {
        SearchableTextDialog(
            activity = activity,
            title = R.string.employees,
            items = employees.toNames().toSearchableItems(),
            selected = employees
                .find { it.pnr == filter.employee }?.displayName.orEmpty()
        ) { selected: String ->
            preselectedEmployee = null
            // Maps the chosen display name back to its employee; the first match wins when names
            // repeat. Clearing preselectedEmployee above lets this choice win in the result and in
            // the saved preferences.
            val employee = employees.find { it.displayName == selected }!!
            filter = filter.copy(employee = employee.pnr)
            employeeRow.body.text = selected
        }
    }

    /**
     * Restores the displayed texts and switches, then the filter object itself; nothing is saved
     * until the filter action runs.
     */
    private fun resetFilters() {
        customerRow.body.textResource = R.string.hours_filterAll
        workingOrderRow.body.textResource = R.string.hours_filterAll

        // After a reset the employee row shows the user from Prefs.pnr, not the preselected
        // employee.
        employeeRow.body.text = Realm.getDefaultInstance().use { EmployeeEntry.fetchNameSafe(Prefs.pnr, it) }
        onlyUnbookedDaysSwitch.isChecked = false
        showOnlyWorkTimesSwitch.isChecked = false

        preselectedEmployee = null
        // Assigned last, so whatever the switch callbacks wrote into filter just before is
        // overwritten by the default.
        filter = getDefaultHoursReportFilter()
    }

    private fun clearWorkingOrderFilter() {
        filter = filter.copy(workingOrder = null)
        workingOrderRow.body.textResource = R.string.hours_filterAll
    }

    /**
     * Unlike the other dialogs, the project list is fetched fresh on each click for the current
     * filter.customer, inside a lifecycle coroutine, before the dialog is shown.
     */
    private fun showWorkingOrderFilterDialog(context: Context) =
        act.lifecycleScope.launch {
            val workingOrders =
                HoursReportFilterControl.getWorkingOrderNames(workingOrderRepository, filter.customer)
            SelectFilterDialog(workingOrders, R.string.project, context) { item, _ ->
                if (item == null) {
                    clearWorkingOrderFilter()
                } else {
                    filter = filter.copy(workingOrder = item)
                    workingOrderRow.body.text = item
                }
            }
        }
}
