/*
 * Callback for a single-choice combobox row: it writes the picked string into the row, then tells
 * the view model that the row changed.
 */
package de.velnenia.scaffolding.app.ui.documentation

import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.ComboboxRowData

internal class ComboboxRowClickListener(
	private val rowData: ComboboxRowData,
	private val controller: DocumentationController
) : Function1<String, Unit> {

	override fun invoke(selection: String) { applySelection(selection) }

	private fun applySelection(selection: String) {
		rowData.value = selection
		// This comes after the write, so the update carries the new value.
		controller.viewModel.updateValueFor(rowData)
	}

}
