/*
 * Turns a no-argument callback into a MaterialDialog listener; the dialog passed in is ignored.
 */
package de.velnenia.scaffolding.app.ui.documentation

import com.afollestad.materialdialogs.MaterialDialog

class ExitDialogConfirmListener(
    private val onConfirm: () -> Unit
) : (MaterialDialog) -> Unit {

    override fun invoke(it: MaterialDialog) = onDialogConfirmed(it)

    private fun onDialogConfirmed(it: MaterialDialog) = onConfirm.invoke()
}
