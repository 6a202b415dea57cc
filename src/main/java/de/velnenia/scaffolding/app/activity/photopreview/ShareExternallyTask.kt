/*
 * After a download for sharing, opens EditImageShareTextDialog with the file and the entry's
 * description when the response and result both succeeded; otherwise it may toast a network error.
 */
package de.velnenia.scaffolding.app.activity.photopreview

import android.widget.Toast
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.result.Result
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.WorkingOrderFileEntry
import de.velnenia.scaffolding.app.ui.dialogs.EditImageShareTextDialog
import java.io.File

class ShareExternallyTask(private val entry: WorkingOrderFileEntry, private val response: Response, private val result: Result<ByteArray, FuelError>, private val file: File, private val activity: PhotoPreviewActivity) {
    suspend fun run() {
        // The description is read before the outcome is checked, so it is fetched even when the
        // download failed.
        val description = activity.getDescription(entry)

        if (response.isSuccessful && result is Result.Success) {
            EditImageShareTextDialog(file, description, activity)
        } else {
            if (activity.downloadImageRequest != null) {
                val toast: Toast = Toast.makeText(activity, R.string.networkError, Toast.LENGTH_SHORT)
                toast.show()
            }
        }
        // Cleared on both branches, unlike the failure-only clearing in
        // AnnotateImageResultHandler.
        activity.downloadImageRequest = null
    }
}
