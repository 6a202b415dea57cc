/*
 * Receives the contact persons picked in a partner selector, replaces the row's selection with
 * that list, and then notifies the view model, in that order.
 */
package de.velnenia.scaffolding.app.ui.documentation

import de.velnenia.scaffolding.app.database.ContactPersonEntry
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.PartnerSelectorRowData

class PartnerSelectionListener(private val rowData: PartnerSelectorRowData, private val controller: DocumentationController) : (List<ContactPersonEntry>) -> Unit {

	override fun invoke(selectedItems: List<ContactPersonEntry>) {
		updateSelection(selectedItems)
	}

	private fun updateSelection(selectedItems: List<ContactPersonEntry>) {
		// The selection is replaced, not merged, so an empty list leaves the row with no partners.
		rowData.selectedPartners = selectedItems
		controller.viewModel.updateValueFor(rowData)
	}
}
