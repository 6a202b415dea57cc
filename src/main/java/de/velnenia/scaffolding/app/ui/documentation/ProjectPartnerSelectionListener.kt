/*
 * Receives the partner relations picked in a project partner selector, replaces the row's
 * selection with that list, and then notifies the view model, in that order.
 */
package de.velnenia.scaffolding.app.ui.documentation

import de.velnenia.scaffolding.app.database.PartnerRelationEntry
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.ProjectPartnerSelectorRowData

class ProjectPartnerSelectionListener(private val rowData: ProjectPartnerSelectorRowData, private val controller: DocumentationController) : (List<PartnerRelationEntry>) -> Unit {

	override fun invoke(selectedItems: List<PartnerRelationEntry>) {
		updateSelection(selectedItems)
	}

	private fun updateSelection(selectedItems: List<PartnerRelationEntry>) {
		// The selection is replaced, not merged, so an empty list leaves the row with no project
		// partners.
		rowData.selectedProjectPartners = selectedItems
		controller.viewModel.updateValueFor(rowData)
	}

}
