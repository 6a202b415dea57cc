/*
 * Runs the given skip callback when the dialog's confirm handler fires.
 */
package de.velnenia.scaffolding.app.ui.documentation

import com.afollestad.materialdialogs.MaterialDialog

private class DisplaySkipSignatureDialogAction(private val onSkip: () -> Unit) {
   fun onConfirm(it: MaterialDialog) {
      onSkip()
   }
}
