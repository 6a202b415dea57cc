/*
 * Prepares an input dialog for an integer row before it opens. It sets the title from the row's
 * subject, the input type, the current value as initial text, and a done callback.
 */
package de.velnenia.scaffolding.app.ui.documentation

import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.IntRowData
import de.velnenia.scaffolding.app.utilities.dialogs.InputDialogData

internal class IntDialogConfigurer(
	private val rowData: IntRowData,
	private val controller: DocumentationController
) : Function1<InputDialogData, Unit> {

	override fun invoke(dialogData: InputDialogData) { configureDialog(dialogData) }

	private fun configureDialog(dialogData: InputDialogData) {
		dialogData.dialogTitle = rowData.getSubject()
		// This callback runs later, when the dialog is confirmed. It writes the entered text to
		// the row and only then reports the row to the view model.
		dialogData.doneCallback = { rowData.value = it; controller.viewModel.updateValueFor(rowData) }
		// An unset value opens the dialog with an empty field.
		dialogData.initial = rowData.value ?: ""
		dialogData.inputType = rowData.inputType
	}

}
