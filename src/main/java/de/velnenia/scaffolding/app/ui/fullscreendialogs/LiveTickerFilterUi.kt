/*
 * Edits a LiveTickerFilterData that is read from the preferences when the UI is constructed,
 * through five rows that each open a picker. Each picker writes its choice into filterData and
 * calls updateRows, which redraws all five rows and looks up employee, customer and project names
 * in Realm. Nothing reaches the preferences until the apply item is used. The reset item only acts
 * on filterData and the rows.
 */
package de.velnenia.scaffolding.app.ui.fullscreendialogs

import android.view.View
import android.view.ViewGroup
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.CustomerEntry
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.database.LiveTickerEventType
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.god.RegularToolbarItem
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.liveticker.LiveTickerFilterData
import de.velnenia.scaffolding.app.utilities.extensions.displayDatePicker
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.toHumanReadable
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import de.velnenia.scaffolding.app.views.RowView
import de.velnenia.scaffolding.app.views.rowView
import io.realm.Realm
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.verticalLayout

/**
 * Filter of the live ticker: start day, event types, employees, customer and project. Applying it
 * stores the values in the preferences and hands the filter back to the live ticker.
 */
class LiveTickerFilterUi : UI() {

    /**
     * Read once at construction; the whole dialog works on this one object, and applyFilter hands
     * it back.
     */
    private val filterData = LiveTickerFilterData.fromPrefs()

    private lateinit var dateRow: RowView
    private lateinit var eventTypeRow: RowView
    private lateinit var employeeRow: RowView
    private lateinit var customerRow: RowView
    private lateinit var projectRow: RowView

    override fun createView(ui: AnkoContext<FullscreenDialogActivity>): View =
        ui.verticalLayout {
            backgroundResource = R.color.white
            layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
            ui.setToolbarTitle(R.string.setFilter)

            scrollView {
                verticalLayout {
                    dateRow = rowView(subjectRes = R.string.startTime)
                    eventTypeRow = rowView(subjectRes = R.string.liveTickerFilterEventType)
                    employeeRow = rowView(subjectRes = R.string.employees)
                    customerRow = rowView(subjectRes = R.string.customer)
                    projectRow = rowView(subjectRes = R.string.project, showDivider = false)
                }
            }
        }.also {
            // Listeners and the first render run in also, after the layout block has assigned
            // every lateinit row.
            dateRow.layout.setOnClickListener { pickStartDate() }
            eventTypeRow.layout.setOnClickListener { pickEventTypes() }
            employeeRow.layout.setOnClickListener { pickEmployees() }
            customerRow.layout.setOnClickListener { pickCustomer() }
            projectRow.layout.setOnClickListener { pickProject() }
            updateRows()
        }

    override fun createMenu(act: FullscreenDialogActivity): List<ToolbarItem> = listOf(
        RegularToolbarItem(R.string.reset, R.drawable.close) {
            filterData.reset()
            updateRows()
        },
        RegularToolbarItem(R.string.doFilter, R.drawable.check) { applyFilter() }
    )

    private fun applyFilter() {
        // Every field is written to the preferences before done, so the next fromPrefs reads the
        // applied filter.
        Prefs.liveTickerStartDate = filterData.startDate
        Prefs.liveTickerEventTypes = filterData.eventTypes
        Prefs.liveTickerEmployees = filterData.employees
        Prefs.liveTickerCustomer = filterData.customer
        Prefs.liveTickerProject = filterData.project
        act.done(filterData)
    }

    private fun updateRows() {
        dateRow.setText(filterData.startDate.toHumanReadable(false))
        // An empty type list shows the filterAll text instead of an empty row.
        eventTypeRow.setText(filterData.eventTypes.joinToString { it.formattedString }.ifEmpty { getAppString(R.string.filterAll) })
        // Example: with employees [7, 9], where only 7 has an entry and its name is A, the row
        // reads "A, 9". An id without a matching entry or name shows as the number itself.
        employeeRow.setText(names(filterData.employees) { realm, pnr ->
            realm.where(EmployeeEntry::class.java).equalTo("pnr", pnr).findFirst()?.displayName
        })
        // The customer number becomes a Long for names and an Int again for the knr query. When no
        // customer is set, the list is empty and the row shows the filterAll text.
        customerRow.setText(names(listOfNotNull(filterData.customer?.toLong())) { realm, knr ->
            realm.where(CustomerEntry::class.java).equalTo("knr", knr.toInt()).findFirst()?.name
        })
        projectRow.setText(names(listOfNotNull(filterData.project)) { realm, id ->
            realm.where(ProjectEntry::class.java).equalTo("id", id).findFirst()?.name
        })
    }

    /** The names of the given ids, or "all" when none is chosen. */
    private fun names(ids: List<Long>, name: (Realm, Long) -> String?): String =
        if (ids.isEmpty()) getAppString(R.string.filterAll)
        else Realm.getDefaultInstance().use { realm -> ids.map { name(realm, it) ?: it.toString() }.joinToString() }

    private fun pickStartDate() {
        act.displayDatePicker(initialDate = filterData.startDate) {
            filterData.startDate = it
            updateRows()
        }
    }

    private fun pickEventTypes() {
        val types = LiveTickerEventType.values()
        // The indices of the types already in the filter, so the dialog opens with them checked.
        val selected = types.indices.filter { types[it] in filterData.eventTypes }.toTypedArray()
        // which holds the checked positions, and mapping them through types replaces the previous
        // selection entirely. Returning true accepts the change.
        MaterialDialog.Builder(act)
            .title(R.string.liveTickerFilterEventType)
            .items(types.map { it.formattedString })
            .itemsCallbackMultiChoice(selected) { _, which, _ ->
                filterData.eventTypes = which.map { types[it] }
                updateRows()
                true
            }
            .positiveText(android.R.string.ok)
            .show()
    }

    private fun pickEmployees() {
        // copyFromRealm detaches the entries so they stay readable after use closes the Realm.
        // Sorting by display name happens before both the dialog items and the index lookups, so
        // dialog positions match indices into employees.
        val employees = Realm.getDefaultInstance().use { realm ->
            realm.copyFromRealm(realm.where(EmployeeEntry::class.java).findAll())
        }.sortedBy { it.displayName }
        val selected = employees.indices.filter { employees[it].pnr in filterData.employees }.toTypedArray()
        MaterialDialog.Builder(act)
            .title(R.string.employees)
            .items(employees.map { it.displayName })
            .itemsCallbackMultiChoice(selected) { _, which, _ ->
                filterData.employees = which.map { employees[it].pnr }
                updateRows()
                true
            }
            .positiveText(android.R.string.ok)
            .show()
    }

    private fun pickCustomer() {
        val customers = Realm.getDefaultInstance().use { realm ->
            realm.copyFromRealm(realm.where(CustomerEntry::class.java).findAll())
        }.sortedBy { it.name }
        // indexOfFirst gives -1 when no customer is set or none matches, and pickOne turns that
        // into position 0, the "all" entry.
        pickOne(R.string.customer, customers.map { it.name }, customers.indexOfFirst { it.knr == filterData.customer }) {
            // getOrNull(-1) is null, so picking "all" clears the customer.
            filterData.customer = customers.getOrNull(it)?.knr
        }
    }

    private fun pickProject() {
        val projects = Realm.getDefaultInstance().use { realm ->
            realm.copyFromRealm(realm.where(ProjectEntry::class.java).findAll())
        }.sortedBy { it.name }
        pickOne(R.string.project, projects.map { it.name }, projects.indexOfFirst { it.id == filterData.project }) {
            // As with the customer, picking "all" passes -1 and sets the project to null.
            filterData.project = projects.getOrNull(it)?.id
        }
    }

    /**
     * A single choice whose first entry, "all", clears the value: [onPicked] gets the index in
     * [names], or -1 for "all".
     */
    private fun pickOne(title: Int, names: List<String>, selected: Int, onPicked: (Int) -> Unit) {
        // Example: selected 2 preselects position 3, the third name after "all". Tapping position
        // 0 calls onPicked(-1).
        MaterialDialog.Builder(act)
            .title(title)
            .items(listOf(getAppString(R.string.filterAll)) + names)
            .itemsCallbackSingleChoice(selected + 1) { _, _, which, _ ->
                onPicked(which - 1)
                updateRows()
                true
            }
            .positiveText(android.R.string.ok)
            .show()
    }
}
