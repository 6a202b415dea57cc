/*
 * Sets up an input dialog for one text row: title from the row's subject, starting text from its
 * value, input type from the row. A StringRowEnteredCallback writes the entered text back.
 */
package de.velnenia.scaffolding.app.ui.documentation

import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.StringRowData
import de.velnenia.scaffolding.app.utilities.dialogs.InputDialogData

internal class StringRowDialogConfigurator(
    private val row: StringRowData,
    private val controller: DocumentationController,
    ) : (InputDialogData) -> Unit {

    private fun configureDialog(inputDialogData: InputDialogData){
        with(inputDialogData) {
            this.dialogTitle = row.getSubject()
            this.doneCallback = StringRowEnteredCallback(row, controller)
            // A null value opens the dialog with an empty field.
            this.initial = row.value ?: ""
            this.inputType = row.inputType
        }
    }

    override fun invoke(inputDialogData: InputDialogData) {
        configureDialog(inputDialogData)
    }
}
