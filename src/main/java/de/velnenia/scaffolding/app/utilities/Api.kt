/*
 * Creates a working order through the API, then attaches any photos to the new order, queues them
 * for background upload, starts a working-order sync and returns the new ids to the caller as the
 * activity result. After that it either opens a dialog to link the order to a scaffold or finishes
 * the activity. The progress dialog is made before the request and passed down, so both the
 * success path and the error path dismiss it. Invoice media goes up separately as a blocking
 * multipart POST to the principal's external URL, which reports only whether the response
 * succeeded.
 */
package de.velnenia.scaffolding.app.utilities

import android.app.Activity
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.net.toFile

import com.afollestad.materialdialogs.MaterialDialog
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FileDataPart
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Method
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.fuel.json.FuelJson
import com.github.kittinunf.result.Result

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.PhotoEntry
import de.velnenia.scaffolding.app.database.PrincipalEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.database.invoices.InvoiceMediaEntry
import de.velnenia.scaffolding.app.features.workingOrder.WorkingOrderRepository
import de.velnenia.scaffolding.app.network.WorkingOrderCreation
import de.velnenia.scaffolding.app.sync.SyncAdapter
import de.velnenia.scaffolding.app.ui.dialogs.CreateScaffoldFromWoDialog
import de.velnenia.scaffolding.app.utilities.extensions.dismissSafe
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAllAwait
import de.velnenia.scaffolding.app.utilities.extensions.intentOf
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.showSafe
import de.velnenia.scaffolding.app.utilities.extensions.toArrayWithJsonObjects
import de.velnenia.scaffolding.app.workers.PhotoUploadWorker

private suspend fun handleApiResponse(
    photos: List<PhotoEntry>,
    activity: AppCompatActivity,
    projectId: Long,
    linkToScaffold: Boolean,
    repository: WorkingOrderRepository,
    response: Response,
    result: Result<FuelJson, FuelError>,
    progressDialog: MaterialDialog?
) {
    // The HTTP status and the JSON parse must both succeed. Anything else, including a 2xx with
    // unreadable JSON, takes the error path.
    if (response.isSuccessful && result is Result.Success) {
        // The API answers with the created working orders; the first one's number is used
        val woIds = result.get().toArrayWithJsonObjects().map { it!!.getLong("workingOrderNo") }

        // first() throws if the API returns an empty array, so a successful response has to
        // contain at least one order.
        finishWorkingOrderCreation(
            photos,
            activity,
            projectId,
            progressDialog,
            linkToScaffold,
            repository,
            woIds.first()
        )
    } else {
        showCreateError(progressDialog, activity)
    }
}

/**
 * The dialog is nullable, so it is dismissed with a safe call. The snackbar is shown on the
 * activity either way.
 */
private fun showCreateError(dialog: MaterialDialog?, activity: AppCompatActivity) {
    dialog?.dismiss()

    activity.showSnackbar(R.string.errorCreatingWorkingOrder, Duration.Short)
}

private suspend fun finishWorkingOrderCreation(
    photos: List<PhotoEntry>,
    activity: AppCompatActivity,
    projectId: Long,
    progressDialog: MaterialDialog?,
    linkToScaffold: Boolean,
    repository: WorkingOrderRepository,
    woId: Long
) {
    // With no photos, the database write and the worker scheduling are skipped, but the sync and
    // the result still happen.
    if (photos.isNotEmpty()) {
        activity.queuePhotosForUpload(photos, projectId, woId)
    }

    activity.sync(SyncAdapter.SyncType.WorkingOrders)
    progressDialog?.let { it.dismissSafe() }

    // These extras let the calling screen find the new order by its number and project.
    activity.setResult(Activity.RESULT_OK, intentOf {
        putExtra("createdWoId", woId)
        putExtra("createdWoProjectId", projectId)
    })

    // When linking, the activity stays open and the dialog's callback triggers onBackPressed.
    // Otherwise the activity finishes at once.
    if (linkToScaffold) {
        openLinkToScaffoldItemDialog(activity, repository, projectId, woId)
    } else {
        activity.finish()
    }
}

suspend fun AppCompatActivity.createWorkingOrder(
    repository: WorkingOrderRepository,
    creation: WorkingOrderCreation,
    photos: List<PhotoEntry>,
    projectId: Long,
    linkToScaffold: Boolean = false,
    scaffoldId: Long? = null
) {
    // The dialog cannot be cancelled, so the user cannot leave while the request is running.
    val progressDialog = createProgressDialog()

    // awaitJson yields a triple of request, response and result. The request part is not used.
    Fuel.post("v3/workingorders").body(creation.toJson(scaffoldId)).awaitJson().let { (_, response, result) ->
        handleApiResponse(
            photos,
            this,
            projectId,
            linkToScaffold,
            repository,
            response,
            result,
            progressDialog
        )
    }
}

private suspend fun openLinkToScaffoldItemDialog(
    activity: AppCompatActivity,
    repository: WorkingOrderRepository,
    projectId: Long,
    woId: Long
) {
    Toast.makeText(
        activity,
        R.string.workingOrderDetailsLinkToScaffoldToast.s(),
        Toast.LENGTH_SHORT
    ).show()

    // The order is fetched first so the dialog gets current data. A null from syncById shows the
    // error toast instead of the dialog.
    repository.syncById(projectId, woId)?.let {
        CreateScaffoldFromWoDialog(
            it,
            activity
        ) { activity.onBackPressed() }
    }
    ?: run {
        Toast.makeText(
            activity,
            R.string.workingOrderDetailsLinkToScaffoldToastError.s(),
            Toast.LENGTH_SHORT
        ).show()
    }
}

private fun AppCompatActivity.createProgressDialog(): MaterialDialog? {
    return MaterialDialog.Builder(this)
        .content(R.string.creatingWorkingOrder)
        .progressIndeterminateStyle(true)
        .progress(true, 0)
        .cancelable(false)
        .showSafe()
}

/**
 * The file travels with these form fields. rel_type and category are fixed for invoices, and the
 * ids are sent as strings.
 */
private fun InvoiceMediaEntry.buildInvoiceMediaFormParams(): List<Pair<String, Any?>> =
    listOf(
        "rel_key" to invoiceId.toString(),
        "rel_type" to "inv",
        "category" to "invoice",
        "filename" to filename,
        "uploader" to uploader.toString(),
        "description" to description
    )

suspend fun Activity.queuePhotosForUpload(photos: List<PhotoEntry>, projectId: Long, woId: Long) {
    // The project id and the order number together make the relation key that ties each photo to
    // the new order.
    val relKeys = RelKeys.fromKtrAanr(projectId, woId)

    photos.forEach {
        it.relType = relKeys.relType.rawType
        it.relKey = relKeys.compoundKey
        it.sendOnMobile = true
        it.sendOnMobile = true
    }

    // The entries are saved with their new keys before the worker is scheduled with their paths.
    photos.insertOrUpdateAllAwait()

    PhotoUploadWorker.setUpWorkManager(photos.map { it.path }.toTypedArray())
}

/**
 * response() without a handler blocks, so callers must stay off the main thread. externalUrl is
 * joined directly to "files", so it needs a trailing slash to form a separate path segment.
 */
fun uploadInvoiceMedia(media: InvoiceMediaEntry, principalEntry: PrincipalEntry): Boolean {
    return Fuel.upload(
        "${principalEntry.externalUrl}files",
        Method.POST,
        media.buildInvoiceMediaFormParams()
    )
        .add(FileDataPart(media.path.toFile(), name = "file-form-data"))
        .header(principalEntry.toHeader())
        .response()
        .second
        .isSuccessful
}
