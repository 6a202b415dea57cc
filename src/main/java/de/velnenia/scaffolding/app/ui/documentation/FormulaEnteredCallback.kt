package de.velnenia.scaffolding.app.ui.documentation

/**
 * Substitutes "," with "." in the entered text before passing it on.
 */
internal class FormulaEnteredCallback(
    private val callback: (String)->Unit
): (String) -> Unit {

    private fun onFormulaEntered(text: String){
        // Every comma is replaced, e.g. "1,5" arrives as "1.5" and "1,2,3" as "1.2.3".
        callback(
            text.replace(",", ".")
        )
    }

    override fun invoke(text: String) {
        onFormulaEntered(text)
    }
}
