/*
 * Lists picture sources (camera, gallery and, when an image uri exists, delete). The tapped
 * position starts a camera or gallery intent with its request code, or calls onDelete.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import android.app.Activity
import android.net.Uri
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.RequestCodes
import de.velnenia.scaffolding.app.utilities.dispatchSelectPictureIntent
import de.velnenia.scaffolding.app.utilities.dispatchTakePictureIntent
import de.velnenia.scaffolding.app.utilities.extensions.s

class SelectPictureDialog(
	act: Activity,
	uri: Uri? = null,
	onDelete: () -> Unit = {}
) {

	init {
		MaterialDialog.Builder(act)
			.title(R.string.changeProfilePictureTitle)
			.items(buildOptions(uri))
			.itemsColorRes(R.color.primaryText)
			.itemsCallback { _, _, option, _ -> onOptionSelected(act, onDelete, option) }
			.show()
	}

	// The delete entry is only appended when uri is non-null, so camera and gallery always keep
	// positions 0 and 1.
	private fun buildOptions(uri: Uri?) =
		listOfNotNull(
			R.string.fromCamera.s(),
			R.string.fromGallery.s(),
			if (uri != null) R.string.deleteImage.s() else null
		)

	private fun onOptionSelected(act: Activity, onDelete: () -> Unit, option: Int) {
		// The positions match the order in buildOptions, and position 2 only exists when a uri was
		// given.
		when (option) {
			0 -> act.dispatchTakePictureIntent(RequestCodes.TakeProfilePicture)
			1 -> act.dispatchSelectPictureIntent(RequestCodes.SelectProfilePicture)
			2 -> onDelete()
		}
	}
}
