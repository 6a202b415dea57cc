/*
 * Shows a filter screen for the preplanning board: one row summarising the chosen employees and a
 * reset button at the bottom. Tapping the row opens the fullscreen employee filter dialog, whose
 * result is stored in filteredEmployeeIds and shown in the row. Reset empties both id lists and
 * sets the row back to all. The toolbar filter action puts the chosen ids as a long array under
 * selectedEmployeesExtraKey into the activity result and finishes the activity. The row must exist
 * before any display call, so createView builds the layout first and refreshes the row afterwards.
 */
package de.velnenia.scaffolding.app.ui.preplannigboard

import android.app.Activity
import android.content.Intent
import android.view.View
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.RegularToolbarItem
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.EmployeeFilterData
import de.velnenia.scaffolding.app.ui.fullscreendialogs.launchFullscreenDialog
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.view.RowIconText
import de.velnenia.scaffolding.app.utilities.view.primaryColorButton
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import de.velnenia.scaffolding.app.utilities.view.singleLineEndEllipsize
import de.velnenia.scaffolding.app.views.rowIconText
import io.realm.Realm
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class PreplanningBoardFilterUI(val preselected: LongArray) : UI()
{
    private lateinit var employeesRow: RowIconText

    /**
     * Ids chosen in the dialog during this visit; empty means no new choice has been made.
     */
    private var filteredEmployeeIds = listOf<Long>()
    /**
     * Ids handed to the dialog as its starting selection; it starts as the preselection and reset
     * empties it.
     */
    private var employeeFilterIds = preselected.toList()

    companion object
    {
        // Intent extra key under which the long array of chosen employee ids is returned.
        const val selectedEmployeesExtraKey = "selectedEmployeesExtra"
    }


    private fun _LinearLayout.addEmployeesRow(ui: PreplanningBoardFilterUI)
    {
        ui.employeesRow = rowIconText(
            subjectRes = R.string.employees,
            bodyRes = R.string.all
        )
        {
            ui.act.launchFullscreenDialog(DialogState.EmployeeFilter(ui.employeeFilterIds))
            {
                // The result is cast unchecked, so the EmployeeFilter dialog must answer with
                // EmployeeFilterData.
                val dialogData = it as EmployeeFilterData

                ui.filteredEmployeeIds = dialogData.filteredEmployees
                ui.showEmployees(ui.filteredEmployeeIds)
            }
        }
    }


    private fun _RelativeLayout.addResetButton(ui: PreplanningBoardFilterUI)
    {
        primaryColorButton(R.string.reset)
        {
            setOnClickListener { ui.resetFilter() }
        }.lparams(width = matchParent)
        {
            alignParentBottom()
        }
    }


    fun resetFilter()
    {
        filteredEmployeeIds = listOf()
        employeeFilterIds = listOf<Long>()
        employeesRow.setText(R.string.all)
    }


    fun showEmployees(ids: List<Long>)
    {
        val employees = fetchEmployees(ids)

        employeesRow.body.singleLineEndEllipsize()
        // Example: two found employees show as "2 - A, B". If none of the ids resolve, the row
        // reads all, which the filter action later checks.
        employeesRow.setText(
            if (employees.isEmpty())
                getAppString(R.string.all)
            else "${employees.size} - ${employees.map { it.lastName }.joinToString(", ")}"
        )
    }


    private fun fetchEmployees(ids: List<Long>): List<EmployeeEntry>
    {
        val realm = Realm.getDefaultInstance()

        return realm.use()
        {
            val tempEmployees = mutableListOf<EmployeeEntry>()

            ids.forEach()
            {
                // A null lookup result is skipped, so the list can be shorter than ids while
                // keeping their order.
                val empId = EmployeeEntry.fetchByPnr(it, realm)
                empId?.let(tempEmployees::add)
            }
            tempEmployees
        }
    }


    private fun refreshEmployeesRow()
    {
        showEmployees(employeeFilterIds)
        employeesRow.enableClick()
    }


    override fun createView(ui: AnkoContext<MainActivity>): View = with(ui)
    {
        relativeLayout {
            ui.setToolbarTitle(R.string.setFilter)

            backgroundResource = R.color.white

            lparams(
                width = matchParent,
                height = wrapContent
            )

            verticalLayout()
            {
                addEmployeesRow(this@PreplanningBoardFilterUI)
            }

            addResetButton(this@PreplanningBoardFilterUI)
        }.also()
        {
            // Runs after the layout is built, because employeesRow is only assigned inside it.
            refreshEmployeesRow()
        }
    }


    private fun createFilterItem(ui: PreplanningBoardFilterUI) = RegularToolbarItem(
        textResId = R.string.doFilter,
        click =
        {
            val intent = Intent()

            when
            {
                    // No new selection: keep the preselection unless the row was reset to "all"
                    ui.filteredEmployeeIds.isEmpty() ->
                    {
                        when
                        {
                            // Example: with preselection [7, 9] and no dialog use, the row text is
                            // not all, so [7, 9] is returned. After a reset, or if no preselected
                            // id resolves, the row reads all and an empty array is returned.
                            ui.employeesRow.text() != getAppString(R.string.all) ->
                                intent.putExtra(selectedEmployeesExtraKey, ui.preselected )
                            else -> intent.putExtra(selectedEmployeesExtraKey, ui.filteredEmployeeIds.toLongArray() )
                        }
                    }
                    else -> intent.putExtra(selectedEmployeesExtraKey, ui.filteredEmployeeIds.toLongArray() )
            }

            ui.act.setResult(Activity.RESULT_OK, intent)
            ui.act.finish()
        }
    )


    override fun createMenu(activity: MainActivity): List<ToolbarItem> = listOf(
        createFilterItem(ui@this)
    )
}
