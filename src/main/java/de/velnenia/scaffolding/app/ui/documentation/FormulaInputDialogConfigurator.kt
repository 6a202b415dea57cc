/*
 * Fills an InputDialogData for a formula prompt, taking title, initial text and input type from
 * the constructor. onEntered is wrapped in FormulaEnteredCallback, so it receives the text with
 * commas turned into dots.
 */
package de.velnenia.scaffolding.app.ui.documentation

import de.velnenia.scaffolding.app.utilities.dialogs.InputDialogData

internal class FormulaInputDialogConfigurator(
    private val title: String,
    private val initial: String,
    private val inputType: Int,
    private val onEntered: (String) -> Unit
) : (InputDialogData) -> Unit {

    private fun configureDialog(inputDialogData: InputDialogData) {
        with(inputDialogData) {
            this.dialogTitle = title
            this.doneCallback = FormulaEnteredCallback(onEntered)
            // Qualified because InputDialogData has its own initial; without it the value would be
            // assigned to itself.
            this.initial = this@FormulaInputDialogConfigurator.initial
            this.inputType = this@FormulaInputDialogConfigurator.inputType
        }
    }

    override fun invoke(inputDialogData: InputDialogData) {
        configureDialog(inputDialogData)
    }
}
