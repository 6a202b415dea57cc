/*
 * Applies the result of the fullscreen signature dialog: it stores the returned signature URI on
 * the row, then notifies the view model.
 */
package de.velnenia.scaffolding.app.ui.documentation

import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.SignatureRowData
import de.velnenia.scaffolding.app.ui.fullscreendialogs.FullscreenDialogData
import de.velnenia.scaffolding.app.ui.fullscreendialogs.SignatureResult

internal class SignatureDialogListener(
	private val rowData: SignatureRowData,
	private val controller: DocumentationController
) : Function1<FullscreenDialogData, Unit> {

	override fun invoke(data: FullscreenDialogData) { applySignature(data) }

	private fun applySignature(data: FullscreenDialogData) {
		// Only a SignatureResult is expected here, and any other FullscreenDialogData makes this
		// cast throw ClassCastException before the row is touched.
		val result = data as SignatureResult
		rowData.signatureUri = result.uri
		controller.viewModel.updateValueFor(rowData)
	}

}
