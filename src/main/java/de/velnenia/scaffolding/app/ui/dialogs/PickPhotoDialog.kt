/*
 * Shows a titled list with camera and gallery options as soon as it is constructed. Picking an
 * entry dispatches the matching picture intent on the given activity with a profile-picture
 * request code.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import android.app.Activity
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.RequestCodes
import de.velnenia.scaffolding.app.utilities.dispatchSelectPictureIntent
import de.velnenia.scaffolding.app.utilities.dispatchTakePictureIntent
import de.velnenia.scaffolding.app.utilities.extensions.s

class PickPhotoDialog(val act: Activity) {
    init {
        MaterialDialog.Builder(act)
            .title(R.string.pickPhoto)
            .items(buildPhotoOptions())
            .itemsCallback { dialog, view, i, sequence ->
                onPhotoOptionSelected(this@PickPhotoDialog, dialog, view, i, sequence)
            }
            .show()
    }

    private fun buildPhotoOptions(): List<String> = listOf(
        R.string.fromCamera.s(),
        R.string.fromGallery.s(),
    )

    private fun onPhotoOptionSelected(pickPhotoDialog: PickPhotoDialog, dialog: MaterialDialog, view: View?, i: Int, sequence: CharSequence?) {
        // Index order must follow buildPhotoOptions: 0 is the camera entry, 1 is the gallery
        // entry, and any other index does nothing.
        when (i) {
            0 -> pickPhotoDialog.act.dispatchTakePictureIntent(RequestCodes.TakeProfilePicture)
            1 -> pickPhotoDialog.act.dispatchSelectPictureIntent(RequestCodes.SelectProfilePicture)
        }
    }
}
