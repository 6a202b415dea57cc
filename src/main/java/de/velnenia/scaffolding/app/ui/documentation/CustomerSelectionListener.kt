/*
 * Receives the customers picked in a selector, replaces the row's selection with that list, and
 * then notifies the view model, in that order.
 */
package de.velnenia.scaffolding.app.ui.documentation

import de.velnenia.scaffolding.app.database.CustomerEntry
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.CustomerSelectorRowData

class CustomerSelectionListener(private val rowData: CustomerSelectorRowData, private val controller: DocumentationController) : (List<CustomerEntry>) -> Unit {

	override fun invoke(selectedItems: List<CustomerEntry>) {
		updateSelection(selectedItems)
	}

	private fun updateSelection(selectedItems: List<CustomerEntry>) {
		// The selection is replaced, not merged, so an empty list leaves the row with no
		// customers.
		rowData.selectedCustomers = selectedItems
		controller.viewModel.updateValueFor(rowData)
	}

}
