/*
 * Receives the employees picked in a selector, replaces the row's selection with that list, and
 * then notifies the view model, in that order.
 */
package de.velnenia.scaffolding.app.ui.documentation

import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.EmployeeSelectorRowData

class EmployeeSelectionListener(private val rowData: EmployeeSelectorRowData, private val controller: DocumentationController) : (List<EmployeeEntry>) -> Unit {

	override fun invoke(selectedItems: List<EmployeeEntry>) {
		updateSelection(selectedItems)
	}

	private fun updateSelection(selectedItems: List<EmployeeEntry>) {
		// The selection is replaced, not merged, so an empty list leaves the row with no
		// employees.
		rowData.selectedEmployees = selectedItems
		controller.viewModel.updateValueFor(rowData)
	}
}
