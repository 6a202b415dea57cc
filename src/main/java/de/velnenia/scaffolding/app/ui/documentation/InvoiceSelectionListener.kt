/*
 * Receives the invoices picked in a selector, replaces the row's selection with that list, and
 * then notifies the view model, in that order.
 */
package de.velnenia.scaffolding.app.ui.documentation

import de.velnenia.scaffolding.app.database.invoices.InvoiceEntry
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.InvoiceSelectorRowData

class InvoiceSelectionListener(private val rowData: InvoiceSelectorRowData, private val controller: DocumentationController) : (List<InvoiceEntry>) -> Unit {

	override fun invoke(selectedItems: List<InvoiceEntry>) {
		updateSelection(selectedItems)
	}

	private fun updateSelection(selectedItems: List<InvoiceEntry>) {
		// The selection is replaced, not merged, so an empty list leaves the row with no invoices.
		rowData.selectedInvoices = selectedItems
		controller.viewModel.updateValueFor(rowData)
	}

}
