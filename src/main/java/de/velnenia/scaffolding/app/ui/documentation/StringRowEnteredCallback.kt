/*
 * Stores the entered text as the row's value, then has the controller's view model update that
 * row.
 */
package de.velnenia.scaffolding.app.ui.documentation

import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.StringRowData

internal class StringRowEnteredCallback(
    private val row: StringRowData,
    private val controller: DocumentationController
) : (String) -> Unit {

    private fun onTextEntered(text: String) {
        row.value = text
        controller.viewModel.updateValueFor(row)
    }

    override fun invoke(text: String) {
        onTextEntered(text)
    }
}
