package de.velnenia.scaffolding.app.ui.documentation

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData
import de.velnenia.scaffolding.app.utilities.showSnackbar

/**
 * Check necessary data and execute [onComplete] if all information are valid.
 * If any data are missing, inform the user using a snackbar message.
 */
private class DoneMenuItemAction(
      private val optionalSignatures: List<BaseRowData.SignatureRowData>,
      private val signatureRows: List<BaseRowData.SignatureRowData>,
      private val innerSignatureRows: List<BaseRowData.SignatureRowData>,
      private val onComplete: () -> Unit,
      private val ui: CreateDocumentationUI,
      private val rows: List<BaseRowData<*>>
) : () -> Unit {
   override operator fun invoke() {
      // We will set all missing inner signatures to optional. If there are some required they will
      // be caught and missing data will be highlighted.
      optionalSignatures.forEach { signature ->
         signature.dynDocEntry.required = false
         // Each relaxed signature is pushed to the view model before the check below reads the
         // rows.
         ui.vm.updateValueFor(signature)
      }
      // Outer and inner signature rows are checked together; any unfilled required one blocks
      // onComplete.
      if (CreateDocumentationUI.allSignaturesFilled(signatureRows + innerSignatureRows)) {
         onComplete()
      } else {
         ui.act.showSnackbar(R.string.mandatoryFields)
         // On failure onComplete is skipped; the user gets the snackbar and the missing required
         // rows flash.
         ui.flashMissingRequired(rows)
      }
   }
}
