/*
 * Handles a finished image download. It is run with a PhotoPreviewActivity through the function
 * type it implements. It closes the progress dialog first. On success it opens the downloaded file
 * either for cropping or for measurement editing through MeasureLib. On failure it may show a
 * network error toast and clears the activity's download request.
 */
package de.velnenia.scaffolding.app.activity.photopreview

import android.net.Uri
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.result.Result
import de.elrevel.measurelib.MeasureImageView
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.RequestCodes
import de.velnenia.scaffolding.app.utilities.extensions.MeasureLib
import de.velnenia.scaffolding.app.utilities.extensions.getColorRes
import org.jetbrains.anko.AnkoAsyncContext
import app.annotation.CropStyle
import java.io.File

class AnnotateImageResultHandler(private val dialog: AlertDialog, private val response: Response, private val result: Result<ByteArray, FuelError>, private val activity: PhotoPreviewActivity, private val label: String?, private val entityId: Long?, private val file: File, private val context: AnkoAsyncContext<PhotoPreviewActivity>) : (PhotoPreviewActivity) -> Unit {
    fun handleResult(target: PhotoPreviewActivity) {
        try {
            // Dismissing comes before any branch, so the dialog closes whether or not the download
            // worked; if dismiss throws, nothing else runs.
            dialog.dismiss()
        } catch (e: IllegalArgumentException) {
            // The dialog may no longer be attached to a window
            return
        }
        // Both checks must pass: a successful status code paired with a Failure result still takes
        // the error branch.
        if (response.isSuccessful && result is Result.Success) {
            val primaryColor = activity.getColorRes(R.color.primary)
            val primaryDarkColor = activity.getColorRes(R.color.primaryDark)
            val cropStyle = CropStyle(primaryDarkColor, primaryColor, primaryColor)
            // The crop path runs only when label and entityId are both null; one non-null value is
            // enough to go to MeasureLib.
            if (label == null && entityId == null) {
                MeasureImageView.startCrop(activity, Uri.fromFile(file), cropStyle)
            } else {
                val uri = Uri.fromFile(file)
                // Give up if the activity has already been released
                val weakActivity = context.weakRef.get() ?: return
                // MeasureLib receives the activity taken from the weak reference, along with the
                // activity field's relKeys, label and entityId.
                MeasureLib.startWith(uri, RequestCodes.EditMeasurement, weakActivity, activity.relKeys, label, entityId)
            }
        } else {
            // The toast depends on downloadImageRequest still being set, and the field is cleared
            // right after, so a second run of this branch shows no toast.
            if (activity.downloadImageRequest != null) {
                val toast: Toast = Toast.makeText(activity, R.string.networkError, Toast.LENGTH_SHORT)
                toast.show()
            }
            activity.downloadImageRequest = null
        }
    }

    override fun invoke(target: PhotoPreviewActivity) = handleResult(target)
}
