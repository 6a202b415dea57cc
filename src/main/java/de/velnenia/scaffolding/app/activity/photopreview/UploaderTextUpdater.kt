/*
 * Makes the uploader label visible and fills it with the photoByDescription string formatted with
 * a name looked up beforehand.
 */
package de.velnenia.scaffolding.app.activity.photopreview

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.extensions.getFormattedString
import de.velnenia.scaffolding.app.utilities.extensions.show

class UploaderTextUpdater(private val activity: PhotoPreviewActivity, private val uploaderName: String) : (PhotoPreviewActivity) -> Unit {
    fun updateUploaderText(target: PhotoPreviewActivity) {
        activity.binding.uploader.show()
        activity.binding.uploader.text = getFormattedString(R.string.photoByDescription, uploaderName)
    }

    /**
     * invoke lets the updater be passed wherever a function taking a PhotoPreviewActivity is
     * expected.
     */
    override fun invoke(target: PhotoPreviewActivity) = updateUploaderText(target)
}
