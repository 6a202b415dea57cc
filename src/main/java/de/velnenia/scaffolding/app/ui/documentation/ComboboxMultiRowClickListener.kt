/*
 * Callback for a multi-select combobox row: it stores the chosen strings on the row, then reports
 * the row to the view model.
 */
package de.velnenia.scaffolding.app.ui.documentation

import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.ComboboxMultiRowData

internal class ComboboxMultiRowClickListener(
	private val rowData: ComboboxMultiRowData,
	private val controller: DocumentationController
) : Function1<List<String>, Unit> {

	override fun invoke(selection: List<String>) { updateValues(selection) }

	private fun updateValues(selection: List<String>) {
		rowData.values = selection
		// This runs after the assignment, so the view model sees the new values.
		controller.viewModel.updateValueFor(rowData)
	}

}
