/*
 * Replaces the row's selected employees with the chosen list, then has the controller's view model
 * update that row.
 */
package de.velnenia.scaffolding.app.ui.documentation

import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.TeamSelectorRowData

class TeamSelectorCallback(
    private val row: TeamSelectorRowData,
    private val controller: DocumentationController
) : (List<EmployeeEntry>) -> Unit{
    override fun invoke(selectedItems: List<EmployeeEntry>) {
        row.selectedEmployees = selectedItems
        controller.viewModel.updateValueFor(row)
    }
}
