/*
 * Passes the selected items unchanged to the wrapped callback.
 */
package de.velnenia.scaffolding.app.ui.documentation

class SelectorDialogCallback(
    private val callback: (List<Any>) -> Unit
) : (List<Any>) -> Unit {

    override fun invoke(selectedItems: List<Any>) {
        callback(selectedItems)
    }
}
