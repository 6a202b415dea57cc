/*
 * Downloads the activity's entity when it is needed, with the progress dialog shown, and changes
 * the empty-state text when the download finds nothing.
 */
package de.velnenia.scaffolding.app.activity.photopreview

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.extensions.getFormattedString
import io.realm.Realm

class DownloadEntityRealmBlock(private val activity: PhotoPreviewActivity) {
    suspend fun run() {
        // use closes this Realm when the block ends or throws; here it serves only the
        // needsDownload check.
        Realm.getDefaultInstance().use { realm ->
            if (activity.needsDownload(realm)) {
                activity.progressDialog?.show()
                if (!activity.downloadAndPersistEntity()) {
                    // Tell the user that no media was found for this entity
                    activity.binding.noImagesPhotoPreview.isClickable = false
                    activity.binding.noImagesPhotoPreview.text = getFormattedString(R.string.photoPreviewNoMediaFound, activity.getEntityName())
                }
            }
        }
    }
}
