/*
 * Offers camera, gallery and, when a picture exists, delete options for the profile picture in a
 * list dialog that is shown as soon as the class is constructed. Camera and gallery dispatch
 * intents through the activity, while delete runs in the activity's lifecycle scope.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.ProfilePictureEntry
import de.velnenia.scaffolding.app.network.deleteProfilePicture
import de.velnenia.scaffolding.app.provider.Contract
import de.velnenia.scaffolding.app.utilities.RequestCodes
import de.velnenia.scaffolding.app.utilities.dispatchSelectPictureIntent
import de.velnenia.scaffolding.app.utilities.dispatchTakePictureIntent
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.notifyChange

class ChangeProfilePictureDialog(val picture: ProfilePictureEntry?, val act: FragmentActivity, val onDelete: (Boolean) -> Unit) {

	init {
		MaterialDialog.Builder(act)
				.title(R.string.changeProfilePictureTitle)
				.items(buildOptions())
				.itemsColorRes(R.color.primaryText)
				.itemsCallback { _, _, which, _ ->
					// request codes: 109 camera, 110 gallery
					when (which) {
						0 -> act.dispatchTakePictureIntent(RequestCodes.TakeProfilePicture)
						1 -> act.dispatchSelectPictureIntent(RequestCodes.SelectProfilePicture)
						2 -> onDeletePicture()
					}
				}.show()
	}

	private fun buildOptions() = listOfNotNull(
			R.string.fromCamera.s(),
			R.string.fromGallery.s(),
			picture?.run { R.string.deleteImage.s() }
	    )

	private fun onDeletePicture() = act.lifecycleScope.launchWhenStarted {
		deleteProfilePicture(picture!!).let {
			// Observers of the profile picture URI are notified before onDelete receives the
			// Boolean result.
			act.notifyChange(Contract.ProfilePictureUri)
			onDelete(it)
		}
	}
}
