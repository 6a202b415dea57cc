/*
 * Turns AR measurement results from an activity result Intent into back-end uploads. handleIntent
 * reads the parcelled output list and a project id, then, inside the activity's lifecycle scope,
 * uploads the log file once and, for each measurement, its raw and annotated images. The file ids
 * returned by uploadUri feed uploadShapes, which posts the JSON built by toJsonPayload. That JSON
 * nests from points to lines to shapes to the whole payload. A progress dialog advances one step
 * per upload, and a toast reports whether the shape uploads succeeded.
 */
package de.velnenia.scaffolding.app.ui.armeasurelib

import org.json.JSONArray
import org.json.JSONObject

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import app.ar.measure.ArOutputData
import app.ar.measure.LinePoint
import app.ar.measure.ShapeLineInfo
import app.ar.measure.ShapeSnapshot

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.fuel.core.isSuccessful

import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.features.files.FileApi
import de.velnenia.scaffolding.app.features.files.FilesRepository
import de.velnenia.scaffolding.app.network.UploadFileInfo
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.utilities.body
import de.velnenia.scaffolding.app.utilities.extensions.setProgress
import de.velnenia.scaffolding.app.utilities.view.createProgressDialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object ARMeasurement: KoinComponent {

    /**
     * Resolved lazily from Koin on first access, so the DI graph must be started before any upload
     * runs.
     */
    private val filesRepository: FilesRepository by inject()

    internal fun getFilesRepository(): FilesRepository {
        return filesRepository
    }

    private fun toJsonPoint(point: LinePoint): JSONObject {
        // Builds a JSONObject containing the coordinates of the point
        return JSONObject().put("x", point.x()).put("y", point.y()).put("z", point.z())
    }

    private fun toJsonLines(list: List<ShapeLineInfo>): JSONArray {
        // Builds a JSONArray containing all the given lines on this shape
        return JSONArray(list.map {
            JSONObject()
                .put("index", it.index())
                .put("from", toJsonPoint(it.from()))
                .put("to", toJsonPoint(it.to()))
                .put("distance", it.distance())
        })
    }

    private fun toJsonShape(snapshot: ShapeSnapshot): JSONObject {
        // Builds a JSONObject containing this shape
        return JSONObject()
            .put("id", snapshot.id())
            .put("type", snapshot.type())
            .put("lines2D", toJsonLines(snapshot.lines2D()))
            .put("lines3D", toJsonLines(snapshot.lines3D()))
            .put("perimeter", snapshot.perimeter())
            .put("area", snapshot.area())
            .put("attached", JSONArray(snapshot.attached().map {
                // Each attached item serializes itself through its own toJson.
                it.toJson()
            }))
    }

    internal fun toJsonPayload(output: ArOutputData, fidUnmodified: Long, fidAnnotated: Long, fidLog: Long): JSONObject {
        // Builds a JSONObject containing all shapes in the given output and the file ids of possibly uploaded images/files
        val json = JSONObject()
            .put("fidUnmodified", fidUnmodified)
            .put("fidAnnotated", fidAnnotated)
            .put("fidLog", fidLog)
        // Each shape becomes one array element, and an output with no shapes yields an empty
        // "shapes" array.
        val shapesJson = output.shapes.map {
            toJsonShape(it)
        }
        return json.put("shapes", JSONArray(shapesJson))
    }

    internal suspend fun uploadUri(uri: Uri, fid: Long, label: String): Long {
        return withContext(Dispatchers.IO) {
            val info = UploadFileInfo.getForRelKeys(RelKeys.forProject(fid), "", label)
            // The label separates the log, the raw image and the annotated image under the same
            // project relation keys.
            val result = getFilesRepository().uploadFileAwait(uri, FileApi.UploadParams.UploadInfoParams(info))
            (result as? ApiResponse.Success<*>)?.let {
                (it.body as JSONObject?)?.getLong("fid")
            } ?: -1L
        }
    }

    internal suspend fun uploadShapes(output: ArOutputData, fidUnmodified: Long, fidAnnotated: Long, fidLog: Long): Boolean {
        return withContext(Dispatchers.IO) {
            val json = toJsonPayload(output, fidUnmodified, fidAnnotated, fidLog)
            // response() blocks, which is why this runs on Dispatchers.IO. The second element of
            // the returned triple is the Response, and only a success status counts as true.
            Fuel.post("files/shapes").jsonBody(json.toString()).response().second.isSuccessful
        }
    }

    fun handleIntent(resultCode: Int, data: Intent?, act: AppCompatActivity) {
        // Starts the upload to the back-end when getting an ARMeasurement result
        if (resultCode != Activity.RESULT_OK) {
            // Failure
            return
        }
        if (data == null) {
            // No Intent
            return
        }
        val output = data.getParcelableArrayListExtra<ArOutputData>("Output") ?: return
        val additional = data.getBundleExtra("Additional")
        // Returns when the "Additional" bundle is missing. If the bundle is present but has no
        // "ktr" entry, Bundle.getLong gives 0 and the upload proceeds with that id.
        val id = additional?.getLong("ktr") ?: return
        act.lifecycleScope.launch {

            // One step for the log plus three per measurement, so two measurements give a maximum
            // of 7.
            val progress = createProgressDialog(act, "Messungen werden hochgeladen...", output.size * 3 + 1)

            // Only the first measurement's log URI is used. An empty output list closes the dialog
            // and exits without a toast.
            val uriLog = output.firstOrNull()?.uriLog ?: run {
                progress.dismiss()
                return@launch
            }
            val fidLog = ARMeasurement.uploadUri(uriLog, id, "log")
            var index = 1
            progress.setProgress(index)

            var errorFree = true
            output.forEach {
                val fidUnmodified = ARMeasurement.uploadUri(it.uriRaw, id, "measurement_raw")
                index++
                progress.setProgress(index)
                val fidAnnotated = ARMeasurement.uploadUri(it.uriAnnotated, id, "measurement")
                index++
                progress.setProgress(index)
                // After the first failed shape upload, later measurements still upload their
                // images but skip their shapes. index still advances, so the dialog always reaches
                // its maximum.
                if (errorFree) {
                    errorFree = ARMeasurement.uploadShapes(it, fidUnmodified, fidAnnotated, fidLog)
                }
                index++
                progress.setProgress(index)
            }

            progress.dismiss()

            if (errorFree) {
                Toast.makeText(act, "Messungen wurden erfolgreich hochgeladen", Toast.LENGTH_LONG).show()
            } else {
                Toast.makeText(act, "Messungen konnten nicht hochgeladen werden", Toast.LENGTH_LONG).show()
            }
        }
    }

}
