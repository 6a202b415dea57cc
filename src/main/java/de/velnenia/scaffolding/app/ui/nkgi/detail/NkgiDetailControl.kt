/*
 * Extension functions on NkgiDetailUi that fill the detail screen from its data. The working order
 * sets the action bar titles, and image lists drive loading, refreshing and the buttons. Finishing
 * returns the order id and a WOState result to the caller.
 */
package de.velnenia.scaffolding.app.ui.nkgi.detail

import android.app.Activity
import android.net.Uri
import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import de.velnenia.scaffolding.app.database.WorkingOrderFileEntry
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.launchFullscreenDialog
import de.velnenia.scaffolding.app.ui.nkgi.list.NkgiWOAdapter
import de.velnenia.scaffolding.app.utilities.extensions.countOrZero
import de.velnenia.scaffolding.app.utilities.extensions.intentOf

/**
 * The caller reads the extras under the keys workingOrderId and result, and RESULT_OK is set in
 * every case.
 */
fun NkgiDetailUi.finishActivityWithResult(result: NkgiWOAdapter.WOState) {
	act.setResult(Activity.RESULT_OK, intentOf {
		putExtra("workingOrderId", workingOrderId)
		putExtra("result", result)
	})
	act.finish()
}

/**
 * A null entry clears both title and subtitle. The !! throws if the activity has no support action
 * bar.
 */
fun NkgiDetailUi.handleWorkingOrder(entry: WorkingOrderEntry?) {
	act.supportActionBar!!.apply {
		title = entry?.workingOrderTitle
		subtitle = entry?.projectName
	}
}

fun NkgiDetailUi.handleWorkingOrderImages(images: List<WorkingOrderFileEntry>) {
	// When fewer than three images are counted, a refresh is requested, and any images present are
	// still shown. For example, two images cause a refresh and are also displayed.
	if(images.countOrZero() < 3) {
		viewModel.refreshImagesForWorkingOrder()
	}
	if(images.isNotEmpty()) {
		view.loadImages(images.map { it.filePath }) { uri -> openImageFullscreen(uri) }
		view.showButtons()
	}
}

private fun NkgiDetailUi.openImageFullscreen(uri: Uri) {
	launchFullscreenDialog(act, DialogState.SinglePhotoPreview(uri))
}
