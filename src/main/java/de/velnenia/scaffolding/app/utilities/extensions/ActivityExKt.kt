/*
 * Routes media picked or captured in an activity through cropping, optional measurement and an
 * upload dialog, and turns the confirmed files into photo entries that go to upload workers or to
 * a documentation chain. handleMediaResult is the entry point for activity results: it dispatches
 * on the request code to handleMeasurementResult, onMediaSelected or displayFileUploadDialog. The
 * measurement branch passes through the crop and measure screens before it reaches the dialog.
 * Confirmed uploads get creation times one second apart, go to enqueueWorkers, and may stamp a
 * last image comment on the project or working order in Realm. The other extensions open filter
 * and sort dialogs, start detail screens, style crops and action bars from intent extras,
 * recompose a team and write its crew states, and show tap targets and a restart dialog for new
 * permissions. State is shared through Prefs and VeroApp.photoOrigin.
 */
package de.velnenia.scaffolding.app.utilities.extensions

import android.app.Activity
import de.velnenia.scaffolding.app.utilities.RequestCodes
import org.json.JSONArray
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.database.ContentObserver
import android.net.Uri
import android.os.Looper
import android.view.Menu
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.net.toUri
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import com.wdullaer.materialdatetimepicker.time.Timepoint
import com.yalantis.ucrop.UCrop
import de.elrevel.measurelib.MeasureActivity
import de.elrevel.measurelib.MeasureImageView
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.activity.workingorderdetail.DetailActivity
import de.velnenia.scaffolding.app.activity.workingorderdetail.presenters.MediaButtonPresenter
import de.velnenia.scaffolding.app.activity.workingorderlist.WorkingOrderListActivity
import de.velnenia.scaffolding.app.database.CommentType
import de.velnenia.scaffolding.app.database.CustomerType
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.database.LiveTickerEntry
import de.velnenia.scaffolding.app.database.PhotoEntry
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.TeamEntry
import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.database.documentation.RelType
import de.velnenia.scaffolding.app.database.generateEndTrackEvent
import de.velnenia.scaffolding.app.database.generateCrewJoinState
import de.velnenia.scaffolding.app.database.generateTrackEventCrewStates
import de.velnenia.scaffolding.app.features.document.DocumentRepository
import de.velnenia.scaffolding.app.features.user.UserWeblink
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.network.canAny
import de.velnenia.scaffolding.app.network.forbidden
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.prefs.ProjectWo
import de.velnenia.scaffolding.app.prefs.isSplitViewEnabledInPrefs
import de.velnenia.scaffolding.app.provider.Contract
import de.velnenia.scaffolding.app.sync.SyncAdapter
import de.velnenia.scaffolding.app.ui.armeasurelib.ARMeasurement
import de.velnenia.scaffolding.app.ui.detailview.DetailFragment
import de.velnenia.scaffolding.app.ui.detailview.DetailFragmentType
import de.velnenia.scaffolding.app.ui.dialogs.CrewLeaveDialog
import de.velnenia.scaffolding.app.ui.dialogs.DialogResult
import de.velnenia.scaffolding.app.ui.dialogs.SortTypeDialog
import de.velnenia.scaffolding.app.ui.dialogs.TeamInfoDialog
import de.velnenia.scaffolding.app.ui.documentation.CreateDocumentationUI
import de.velnenia.scaffolding.app.ui.fullscreendialogs.BasicFilterWrapper
import de.velnenia.scaffolding.app.ui.fullscreendialogs.ComposeTeamData
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.FullscreenDialogActivity
import de.velnenia.scaffolding.app.ui.fullscreendialogs.WorkingOrderFilterDialog
import de.velnenia.scaffolding.app.ui.fullscreendialogs.launchFullscreenDialog
import de.velnenia.scaffolding.app.ui.photos.createPhotoEntry
import de.velnenia.scaffolding.app.ui.share.dialog.UploadFilesDialog
import de.velnenia.scaffolding.app.utilities.MonthYear
import de.velnenia.scaffolding.app.utilities.Photos
import de.velnenia.scaffolding.app.utilities.ToastShortDuration
import de.velnenia.scaffolding.app.utilities.analytics.Analytics
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.displayIconToast
import de.velnenia.scaffolding.app.utilities.imageMimeTypes
import de.velnenia.scaffolding.app.utilities.notifyChange
import de.velnenia.scaffolding.app.utilities.onUiThreadDelayed
import de.velnenia.scaffolding.app.utilities.processTakenPhoto
import de.velnenia.scaffolding.app.utilities.sync
import de.velnenia.scaffolding.app.utilities.toCalendar
import de.velnenia.scaffolding.app.utilities.toUtc
import de.velnenia.scaffolding.app.workers.PhotoUploadWorker
import de.velnenia.scaffolding.databinding.BottomSheetMediaBinding
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import libs.kodatimes.KodaTimex
import app.annotation.CropStyle
import app.annotation.ImageResult
import org.jetbrains.anko.toast
import org.jetbrains.anko.uiThread
import org.joda.time.DateTime
import org.joda.time.LocalTime
import org.koin.android.ext.android.get
import timber.log.Timber
import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt

/**
 * Shows the upload dialog for the given files and reacts to how it closes. On confirm, the photo
 * entries are created and uploaded with measurementData attached. On dismiss, the files are
 * deleted if they are local. Any other dialog result does nothing, so the files are kept. source
 * decides whether a last comment is written, and onUploadComplete receives the new entries as live
 * ticker entries.
 */
fun FragmentActivity.displayFileUploadDialog(
    uris: Array<Uri>,
    keys: RelKeys,
    source: PhotoUploadSource = PhotoUploadSource.ProjectWorkingOrder,
    measurementData: MeasurementData? = null,
    onUploadComplete: (suspend (List<LiveTickerEntry>) -> Unit)? = null
) {
    UploadFilesDialog.show(this, ArrayList(uris.toList()), keys) { resultData, _ ->
        if (resultData is DialogResult.Confirmed) {
            // launchWhenStarted holds the work back until the activity is at least STARTED, so a
            // confirm that arrives while the activity is stopped runs once it is visible again.
            // The activity is passed explicitly because onFileUploadConfirmed is not an extension.
            lifecycleScope.launchWhenStarted { onFileUploadConfirmed(resultData, source, onUploadComplete, this@displayFileUploadDialog, measurementData, keys) }
        } else if (resultData == DialogResult.Dismissed) {
            // GlobalScope is not bound to the activity lifecycle, so the cleanup still finishes if
            // the activity is destroyed right after the dialog is dismissed.
            GlobalScope.launch(Dispatchers.Default) { uris.forEach { it.deleteIfLocal() } }
        }
    }
}

/**
 * Turns the confirmed dialog output into photo entries, schedules their upload, optionally updates
 * the last comment and reports the entries. Each entry's creation time is the shared start time
 * plus its index in seconds, so the order selected in the dialog is kept. For example, three
 * uploads confirmed at a start time T get T, T+1s and T+2s. Every entry carries the same
 * measurementData and the dialog's uploadOnMobile flag.
 */
private suspend fun onFileUploadConfirmed(
    result: DialogResult.Confirmed<UploadFilesDialog.OutputData>,
    source: PhotoUploadSource,
    onUploadComplete: (suspend (List<LiveTickerEntry>) -> Unit)?,
    activity: FragmentActivity,
    measurementData: MeasurementData?,
    keys: RelKeys
) {
    val output = result.selection
    val creationTime = DateTime.now()
    val photos = output.uploadData.mapIndexed { index, upload ->
        createPhotoEntry(
            upload.uri, keys, output.uploadOnMobile, upload.description, upload.selectedLabels,
            upload.selectedGroupPermission, measurementData, creationTime.plusSeconds(index)
        )
    }
    // enqueueWorkers chooses between a plain upload and a documentation chain, depending on
    // whether the measurement shapes reference documents.
    activity.enqueueWorkers(measurementData, photos.toTypedArray())
    // Only uploads that come from a project or working order stamp a last comment. Other sources
    // skip the Realm update entirely.
    if (source == PhotoUploadSource.ProjectWorkingOrder) {
        // use closes the default Realm instance after the update, even if the update throws.
        Realm.getDefaultInstance().use { updateLastComment(keys, it) }
    }
    // A null callback simply skips the report. The entries are converted only when a callback
    // exists.
    onUploadComplete?.invoke(photos.map { it.toLiveTickerEntry() })
}

/**
 * Handles files chosen in the gallery. An empty selection is ignored. A single image is sent to
 * the cropper under CropImageWithoutMeasurements first, and its crop result reaches the upload
 * dialog through handleMediaResult. Anything else, whether several files or one non-image file,
 * opens the upload dialog directly. On confirm, the dialog is closed, the entries are created and
 * uploaded, and the last comment is updated. On dismiss, the local files are deleted.
 */
private fun AppCompatActivity.onMediaSelected(
    uris: List<Uri>,
    keys: RelKeys,
    onUploadComplete: (suspend (List<LiveTickerEntry>) -> Unit)?
) {
    if (uris.isEmpty()) return
    // For example, one file whose mime type is in imageMimeTypes is cropped. Two images, or one
    // file of another type, skip cropping.
    if (uris.size == 1 && imageMimeTypes.contains(uris.first().mimeType())) {
        startCroppingActivity(uris.first(), RequestCodes.CropImageWithoutMeasurements)
    } else {
        UploadFilesDialog.show(this, uris, keys, false) { result, dialog ->
            if (result is DialogResult.Confirmed) {
                // Unlike displayFileUploadDialog, this path attaches no measurement data and
                // updates the last comment whatever the source is. lifecycleScope cancels the work
                // if the activity is destroyed.
                lifecycleScope.launch {
                    val output = result.selection
                    val photos = createPhotosAndStartUpload(dialog, output.uploadData, keys, output.uploadOnMobile)
                    Realm.getDefaultInstance().use { updateLastComment(keys, it) }
                    onUploadComplete?.invoke(photos.map { it.toLiveTickerEntry() })
                }
            } else if (result == DialogResult.Dismissed) {
                deleteFiles(dialog, uris)
            }
        }
    }
}

/**
 * Closes the dialog first, then creates one photo entry per upload and hands all their paths to
 * PhotoUploadWorker in one call. No measurement data is attached; the named time argument skips
 * that parameter. The returned list keeps the dialog's order, and the one-second spacing of
 * creation times keeps that order in the stored entries as well.
 */
internal suspend fun AppCompatActivity.createPhotosAndStartUpload(
    dialog: DialogFragment,
    uploads: List<UploadFilesDialog.UploadData>,
    keys: RelKeys,
    isPublic: Boolean
): List<PhotoEntry> {
    dialog.dismiss()
    val creationTime = DateTime.now()
    // consecutive creation times keep the selected order
    val photos = uploads.mapIndexed { index, upload ->
        createPhotoEntry(
            upload.uri, keys, isPublic, upload.description, upload.selectedLabels,
            upload.selectedGroupPermission, time = creationTime.plusSeconds(index)
        )
    }
    PhotoUploadWorker.setUpWorkManager(photos.map { it.path }.toTypedArray())
    return photos
}

/**
 * The dialog is dismissed at once while the local files are deleted in the background. The
 * deletion is not tied to the activity and outlives it.
 */
private fun deleteFiles(dialog: DialogFragment, uris: List<Uri>) {
    GlobalScope.launch(Dispatchers.Default) {
        uris.forEach { it.deleteIfLocal() }
    }
    dialog.dismiss()
}

/**
 * Picks the entity whose last comment is stamped from the relation type of the keys. Projects and
 * subprojects are looked up by relKey1, and working orders by compoundKey. Every other relation
 * type is only logged, so nothing is written for it.
 */
internal suspend fun updateLastComment(keys: RelKeys, realm: Realm) {
    when (keys.relType) {
        RelType.Project, RelType.SubProject -> updateLastCommentForProject(keys.relKey1, realm)
        RelType.WorkingOrder -> updateLastCommentForWo(keys.compoundKey, realm)
        else -> logDebug("RelType(${keys.relType}) is not handled yet")
    }
}

/**
 * Returns quietly when the project is not in Realm. The comment is attributed to the employee
 * number stored in Prefs, is stamped with the current time converted to UTC, is typed as an image
 * comment, and is then saved back to the same Realm.
 */
private suspend fun updateLastCommentForProject(projectId: Long, realm: Realm) {
    val project = ProjectEntry.fetchByIdAwait(projectId, realm) ?: return
    val timestamp = KodaTimex.now().toUtc()
    val pnr = Prefs.pnr
    val name = EmployeeEntry.fetchNameForChat(pnr)
    project.updateLastCommentAwait(pnr, name, timestamp, commentType = CommentType.Image)
    project.saveToDb(realm)
}

private suspend fun updateLastCommentForWo(compoundKey: String, realm: Realm) {
    // A missing working order ends the update with no write. The author name is looked up with the
    // awaiting variant of the name fetch.
    val workingOrder = WorkingOrderEntry.fetchByIdAwait(compoundKey, realm) ?: return
    val timestamp = KodaTimex.now().toUtc()
    val pnr = Prefs.pnr
    val name = EmployeeEntry.fetchNameForChatAwait(pnr)
    workingOrder.updateLastCommentAwait(pnr, name, timestamp, aType = CommentType.Image)
}

/**
 * Decides how the photos are uploaded by reading the measurement shapes JSON. Every (schemaId,
 * documentId) pair found in a shape's relations.documentation array is collected. If no pair is
 * found, every photo goes to PhotoUploadWorker. Otherwise the referenced documents are marked as
 * not pending, loaded and chained with the first photo, so this branch works on a single photo.
 */
internal suspend fun FragmentActivity.enqueueWorkers(
    measurementData: MeasurementData?,
    photos: Array<PhotoEntry>,
    docRepo: DocumentRepository = get()
) {
    // pairs of schema id and document id referenced by the measured shapes
    val documentIdSchemaIdMap = mutableListOf<Pair<Long, String>>()
    // A null measurementData, or one without shapes, parses as an empty array and leads to the
    // plain upload branch below.
    val shapes = measurementData?.jsonShapes ?: "[]"
    // A shape without relations or without a documentation array adds nothing. Entries lacking
    // either field are dropped. For example,
    // [{"relations":{"documentation":[{"documentId":"a","schemaId":3},{"documentId":"b"}]}}]
    // yields only (3, "a").
    JSONArray(shapes).toArrayWithJsonObjects().forEach { shape ->
        documentIdSchemaIdMap += shape.optJSONObject("relations")?.optJSONArray("documentation")?.toArrayWithJsonObjects()?.mapNotNull { relation ->
            val documentId = relation.getStringOrNull("documentId")
            val schemaId = relation.getLongOrNull("schemaId")
            if (documentId != null && schemaId != null) schemaId to documentId else null
        }?.toList() ?: emptyList()
    }
    // No document references means a plain upload of every photo's path, with no link to
    // documentation.
    if (documentIdSchemaIdMap.isEmpty()) {
        val uri = photos.map { it.path }.toTypedArray()
        PhotoUploadWorker.setUpWorkManager(uri)
        return
    }
    (photos.size > 1).derrorIf { IllegalArgumentException("enqueueWorkers() must receive 1 photo (got ${photos.size})") }

    // Only the document ids (the second element of each pair) are marked. The full pairs are then
    // used to fetch the documents.
    val pendingDocumentIds = documentIdSchemaIdMap.map { it.second }.toTypedArray()
    docRepo.markDocsAsNotPending(pendingDocumentIds)
    val docs = docRepo.fetchByIds(documentIdSchemaIdMap.toTypedArray())
    // Only photos.first() is linked to the fetched documents, which is why the photo count is
    // checked above.
    CreateDocumentationUI.enqueueDocumentPhotoChain(docs, photos.first())
}

/**
 * Profile crops are locked to a 1:1 ratio, use a circular dimmed overlay and hide the crop frame
 * and grid, so only the circle marks the result.
 */
private fun UCrop.applyProfilePictureCrop(): UCrop {
    val crop = this.withAspectRatio(1f, 1f)
    return crop.withOptions(UCrop.Options().apply {
        setToolbarTitle(R.string.cropProfilePicture.s())
        setCircleDimmedLayer(true);
        setShowCropFrame(false);
        setShowCropGrid(false);
    })
}

/**
 * General picture crops show the frame and grid and allow free-style cropping, so the user can
 * change the aspect ratio.
 */
private fun UCrop.applyPictureCrop(): UCrop {
    return this.withOptions(UCrop.Options().apply {
        setToolbarTitle(R.string.cropPicture.s())
        setShowCropFrame(true)
        setShowCropGrid(true)
        setFreeStyleCropEnabled(true)
    })
}

/**
 * pair.first is read as a string resource and pair.second is passed on as the icon. Nothing is
 * shown while the activity is finishing.
 */
fun Activity.displayIconToast(pair: Pair<Int, Int>, showDuration: Boolean = false) {
    if (!isFinishing) {
        val text = pair.first.s(this)
        displayIconToast(text, pair.second, ToastShortDuration(), showDuration)
    }
}

/**
 * Employee names are resolved in the background through asyn, and the toast is built on the UI
 * thread. The "team" extra holds employee numbers, which become one name per line. Without the
 * extra, the names are empty, and a missing icon extra falls back to 0.
 */
fun Activity.displaySingleEventIconToast(intent: Intent) {
    asyn {
        val names = intent.getLongArrayExtra("team")?.joinToString("\n") { EmployeeEntry.fetchNameForChat(it) } ?: ""
        uiThread { activity ->
            val text = activity.endBookingText(intent.getBoolean("standaloneTravel", false), names)
            activity.displayIconToast(text, intent.getInt("icon", 0), ToastShortDuration(), false)
        }
    }
}

/**
 * The standaloneTravel flag picks between the two string resources, and the names are formatted
 * into whichever is chosen.
 */
internal fun Activity.endBookingText(isStandaloneTravel: Boolean, names: String) =
    if (isStandaloneTravel) R.string.endStandaloneTravel.s(this, names)
    else R.string.endBooking.s(this, names)

/**
 * Shows a standard DatePickerDialog,
 * shows the dialog on callers fragmentManager with tag "dpd"
 */
@Deprecated("")
fun AppCompatActivity.displayDatePicker(
    initialDate: DateTime,
    maximumDate: DateTime? = null,
    @StringRes title: Int? = null,
    @StringRes setButton: Int? = null,
    selected: (selection: DateTime) -> Unit
) {
    // The picker counts months from zero, so one is subtracted when passing the initial date in
    // and one is added to the result. For example, picker month 0 becomes month 1 in the parsed
    // string, and the result is moved to the start of that day.
    DatePickerDialog.newInstance(
        { _, year, month, dayOfMonth -> selected(DateTime.parse("$year-${month + 1}-$dayOfMonth").withTimeAtStartOfDay()) },
        initialDate.year, initialDate.monthOfYear - 1, initialDate.dayOfMonth
    ).apply {
        title?.let { setTitle(it.s()) }
        maximumDate?.let { setMaxDate(it.toCalendar()) }
        setButton?.let { setOkText(it.s()) }
        show(this@displayDatePicker.supportFragmentManager, "dpd")
    }
}

/**
 * Shows a standard TimePickerDialog,
 * shows the dialog on callers fragmentManager with tag "tpd"
 */
fun AppCompatActivity.displayTimePicker(title: String, initialTime: LocalTime = LocalTime.now(), selected: (selection: LocalTime) -> Unit) {
    // The picker runs in 24-hour mode. The initial selection carries only hour and minute, so
    // seconds in initialTime are dropped, while the seconds the picker reports are kept in the
    // result.
    TimePickerDialog.newInstance(
        { _, hourOfDay, minute, second -> selected(LocalTime(hourOfDay, minute, second)) },
        initialTime.hourOfDay, initialTime.minuteOfHour, true
    ).apply {
        setTitle(title)
        setInitialSelection(Timepoint(initialTime.hourOfDay, initialTime.minuteOfHour))
        show(this@displayTimePicker.supportFragmentManager, "tpd")
    }
}

/**
 * notifyForDescendants is false, so the observer hears only changes notified for this exact uri.
 * It must be released with unregisterObserver.
 */
fun Activity.registerObserver(uri: Uri, observer: ContentObserver) = this.contentResolver
    .registerContentObserver(uri, false, observer)

fun Activity.unregisterObserver(observer: ContentObserver) = this.contentResolver
    .unregisterContentObserver(observer)

/**
 * Steps through the measurement chain by request code. A camera or gallery picture goes to the
 * crop screen, a finished crop (UCrop.REQUEST_CROP) starts the measure screen, and a measure
 * result calls onSuccess. The crop style uses primaryDark and primary colors. Request codes not
 * listed are ignored.
 */
fun AppCompatActivity.handleMeasurementResult(requestCode: Int, resultCode: Int, intent: Intent?, keys: RelKeys, onSuccess: (success: ImageResult.Success) -> Unit) {
    val primaryColor = getColorRes(R.color.primary)
    val primaryDarkColor = getColorRes(R.color.primaryDark)
    val cropStyle = CropStyle(primaryDarkColor, primaryColor, primaryColor)
    when (requestCode) {
        RequestCodes.TakePictureMeasurements -> handleCameraMeasureResult(resultCode, this, keys, cropStyle)
        RequestCodes.SelectPictureMeasurements -> handleGalleryMeasureResult(resultCode, intent, this, cropStyle)
        UCrop.REQUEST_CROP -> handleCroppedImageResult(resultCode, intent, this, keys)
        RequestCodes.TakeMeasurement, RequestCodes.EditMeasurement -> handleMeasureLibResult(resultCode, intent, onSuccess, this)
    }
}

/**
 * On an OK result with a successful image, the measure configuration is stored in Prefs, documents
 * of deleted shapes are removed, and then onSuccess runs. An OK result without success shows an
 * error toast. Any other result code wipes all pending documents, because the flow was left.
 */
private fun handleMeasureLibResult(resultCode: Int, intent: Intent?, onSuccess: (success: ImageResult.Success) -> Unit, appCompatActivity: AppCompatActivity) {
    if (resultCode == Activity.RESULT_OK) {
        val result = MeasureActivity.extractResult(intent)
        if (result is ImageResult.Success) {
            Prefs.measurelibConfig = result.config
            wipeDocumentsForDeletedShapes(appCompatActivity, result)
            onSuccess(result)
        } else appCompatActivity.toast(R.string.errorSavingMeasurements)
    } else wipeAllPendingDocuments(appCompatActivity)
}

/**
 * Runs on lifecycleScope, so the deletion is cancelled if the activity is destroyed before it
 * completes.
 */
private fun wipeAllPendingDocuments(activity: AppCompatActivity) {
    activity.lifecycleScope.launch {
        Timber.d("flow has been cancelled --> wiping pending documentations transitively")
        val docRepo = activity.get<DocumentRepository>()
        docRepo.deletePendingDocsTransitive()
    }
}

/**
 * Gathers the document ids of every shape flagged as deleted. For example, two deleted shapes with
 * one documentation relation each produce two ids, which are deleted together with their
 * dependants.
 */
private fun wipeDocumentsForDeletedShapes(activity: AppCompatActivity, result: ImageResult.Success) {
    activity.lifecycleScope.launch {
        val deletedDocumentIds = result.shapes
            .filter { it.isDeleted }
            .flatMap { shape -> shape.relations.documentation().map { it.documentId } }
        Timber.d("wiping ${deletedDocumentIds.size} deleted shape documentations transitively")
        val docRepo = activity.get<DocumentRepository>()
        docRepo.deleteDocsTransitive(deletedDocumentIds.toTypedArray())
    }
}

private fun handleCroppedImageResult(resultCode: Int, intent: Intent?, appCompatActivity: AppCompatActivity, keys: RelKeys) {
    if (resultCode == Activity.RESULT_OK) {
        // The intent is asserted non-null whenever the crop result is OK. A null output uri shows
        // an error toast instead of starting the measurement, and non-OK results are ignored.
        val uri = UCrop.getOutput(intent!!)
        if (uri != null) MeasureLib.startWith(uri, RequestCodes.TakeMeasurement, appCompatActivity, keys) else appCompatActivity.toast(R.string.errorCroppingImage)
    }
}

private fun handleGalleryMeasureResult(resultCode: Int, intent: Intent?, appCompatActivity: AppCompatActivity, cropStyle: CropStyle) {
    if (resultCode == Activity.RESULT_OK) {
        // A temp copy is written for every returned uri (mapNotNull runs eagerly). Only the first
        // successful copy is cropped, and uris whose copy fails are skipped.
        intent?.extractUris()?.mapNotNull { it.writeTempCopy() }?.firstOrNull()?.let { MeasureImageView.startCrop(appCompatActivity, it, cropStyle) }
    }
}

private fun handleCameraMeasureResult(resultCode: Int, appCompatActivity: AppCompatActivity, keys: RelKeys, cropStyle: CropStyle) {
    // The OK flag is passed to getLastPhotoFile. A null file means no crop is started.
    Photos.getLastPhotoFile(resultCode == Activity.RESULT_OK)?.let {
        val lastPhotoUri = Uri.fromFile(it)
        MeasureImageView.startCrop(appCompatActivity, lastPhotoUri, cropStyle)
    }
}

/**
 * Entry point for media activity results. UCrop.REQUEST_CROP and TakeMeasurement belong to the
 * measurement chain and go there first. A successful measurement opens the upload dialog with the
 * annotated image, and the original uri, timestamp and shapes JSON are carried as MeasurementData.
 * Every other request code is handled by the branches below, and unmatched codes are ignored.
 */
fun AppCompatActivity.handleMediaResult(requestCode: Int, resultCode: Int, intent: Intent?, keys: RelKeys, source: PhotoUploadSource = PhotoUploadSource.ProjectWorkingOrder, onUploadComplete: (suspend (List<LiveTickerEntry>) -> Unit)? = null) {
    if (requestCode == UCrop.REQUEST_CROP || requestCode == RequestCodes.TakeMeasurement) {
        this.handleMeasurementResult(requestCode, resultCode, intent, keys) { success ->
            displayFileUploadDialog(arrayOf(success.annotatedUri), keys, source, MeasurementData(success.originalUri, success.timestamp, success.jsonString), onUploadComplete)
        }
    } else when (requestCode) {
        // AR measurement
        RequestCodes.TakeARMeasurement -> {
            ARMeasurement.handleIntent(resultCode, intent, this)
        }
        // cropped picture
        RequestCodes.CropImageWithoutMeasurements -> {
            // The intent is asserted non-null on an OK result. A missing crop output, or a non-OK
            // result, shows no dialog.
            if (resultCode == Activity.RESULT_OK) UCrop.getOutput(intent!!)?.let { displayFileUploadDialog(arrayOf(it), keys, source, null, onUploadComplete) }
        }
        // measurement photo from camera or gallery
        RequestCodes.TakePictureMeasurements, RequestCodes.SelectPictureMeasurements -> {
            this.handleMeasurementResult(requestCode, resultCode, intent, keys) { success ->
                displayFileUploadDialog(arrayOf(success.annotatedUri), keys, source, MeasurementData(success.originalUri, success.timestamp, success.jsonString), onUploadComplete)
            }
        }
        // files picked from the gallery
        RequestCodes.SelectPicture -> {
            // The gallery origin is stored in the app-wide VeroApp.photoOrigin before the
            // selection is processed. A missing intent ends the handling here.
            VeroApp.photoOrigin = PhotoEntry.Origin.FromGallery
            val list = intent?.extractUris() ?: return
            onMediaSelected(list, keys, onUploadComplete)
        }
        // file taken with the camera
        RequestCodes.WoProjectTakePictureSkipCrop -> {
            // The function returns silently if no photo was taken or the temp copy could not be
            // written. In that case the origin is not set.
            val lastPhotoFile = Photos.getLastPhotoFile(resultCode == Activity.RESULT_OK) ?: return
            VeroApp.photoOrigin = PhotoEntry.Origin.FromCamera
            val tempPhoto = lastPhotoFile.toUri().writeTempCopy() ?: return
            displayFileUploadDialog(arrayOf(tempPhoto), keys, source, null, onUploadComplete)
        }
        // file from the intent data or else the last taken photo
        RequestCodes.TakePicture, RequestCodes.TakeVideo -> {
            // The file comes from the intent data, then from the last taken photo, and otherwise
            // the result is dropped. Images go through processTakenPhoto with
            // CropImageWithoutMeasurements, so they return through the crop branch. Other files,
            // such as videos, are copied and offered for upload directly, and only this branch
            // records the camera origin.
            val fileUri = intent?.data ?: Photos.getLastPhotoFile(resultCode == Activity.RESULT_OK)?.toUri() ?: return
            if (imageMimeTypes.contains(fileUri.mimeType())) processTakenPhoto(resultCode, RequestCodes.CropImageWithoutMeasurements)
            else {
                VeroApp.photoOrigin = PhotoEntry.Origin.FromCamera
                val tempPhoto = fileUri.writeTempCopy() ?: return
                displayFileUploadDialog(arrayOf(tempPhoto), keys, source, null, onUploadComplete)
            }
        }
    }
}

/**
 * Prompts the user to filter or sort, via a popup menu if both are permitted
 */
fun Activity.showFilterSortDialog(
    filterSortView: View?,
    menu: Menu,
    hideActualHours: Boolean,
    hasPermissionToAddWO: Boolean,
    preselection: FilterSortPreselection,
    onFilterSort: (result: FilterSortCallback) -> Unit
) {

    // Either sort permission is enough to offer sorting.
    val hasSortPermission = canAny(Permission.wo_sort_position, Permission.wo_sort_distance)
    val hasFilterPermission = can(Permission.wo_filter)

    // With both permissions the user picks filter or sort from a popup. With one permission the
    // matching dialog opens directly. With neither permission only an error is logged and nothing
    // is shown.
    when {
        hasSortPermission && hasFilterPermission -> {
            this.showFilterAndSortPopup(filterSortView, menu, hideActualHours, hasPermissionToAddWO, preselection, onFilterSort)
        }
        hasSortPermission -> {
            displaySortTypeDialog(hideActualHours, hasPermissionToAddWO, preselection.sort, onFilterSort)
        }
        hasFilterPermission -> {
            displayFilterDialog(preselection.filter, onFilterSort)
        }
        else -> {
            Timber.e("filter/sort menu item should not be visible!")
        }
    }
}

/**
 * The first flag wins if both are true and yields nine sort types. The second flag yields the four
 * request sort types. Otherwise only the default and position sort types are offered.
 */
private fun sortTypesFor(isValidWoPlace: Boolean, isValidRequestPlace: Boolean) = when {
    isValidWoPlace -> arrayOf(
        SortTypeDialog.SortType.DEFAULT_ASCENDING,
        SortTypeDialog.SortType.POSITION_ASCENDING,
        SortTypeDialog.SortType.POSITION_DESCENDING,
        SortTypeDialog.SortType.DISTANCE_ASCENDING,
        SortTypeDialog.SortType.DISTANCE_DESCENDING,
        SortTypeDialog.SortType.RECENT_ACTIVITY_ASCENDING,
        SortTypeDialog.SortType.RECENT_ACTIVITY_DESCENDING,
        SortTypeDialog.SortType.PROJECT_DATE_ASCENDING,
        SortTypeDialog.SortType.PROJECT_DATE_DESCENDING,
    )
    isValidRequestPlace -> arrayOf(
        SortTypeDialog.SortType.REQUEST_DATE_ASCENDING,
        SortTypeDialog.SortType.REQUEST_DATE_DESCENDING,
        SortTypeDialog.SortType.REQUEST_ID_ASCENDING,
        SortTypeDialog.SortType.REQUEST_ID_DESCENDING
    )
    else -> arrayOf(
        SortTypeDialog.SortType.DEFAULT_ASCENDING,
        SortTypeDialog.SortType.POSITION_ASCENDING,
        SortTypeDialog.SortType.POSITION_DESCENDING
    )
}

/**
 * The popup anchors to filterSortView, or else to the view whose id matches the first menu item.
 * If neither exists, no popup is shown. The sort entry opens the sort dialog with the preselected
 * sort, and the filter entry opens the filter dialog with the preselected filters.
 */
private fun Activity.showFilterAndSortPopup(
    filterSortView: View?,
    menu: Menu,
    isValidWoPlace: Boolean,
    isValidRequestPlace: Boolean,
    filterSortPreselection: FilterSortPreselection,
    filterSortCallback: (result: FilterSortCallback) -> Unit
) {
    val popupAnchorView = filterSortView
        ?: this.findViewById<View>(menu.getItem(0).itemId) // open popup menu upon clicking the filter/sort icon
        ?: return //view could not be found

    popupAnchorView.createPopupMenu(R.menu.popup_filter_sort) { itemId ->
        when (itemId) {
            R.id.sort -> {
                displaySortTypeDialog(
                    isValidWoPlace = isValidWoPlace,
                    isValidRequestPlace = isValidRequestPlace,
                    preSelectedSortType = filterSortPreselection.sort,
                    filterSortCallback
                )
            }
            R.id.filter -> {
                displayFilterDialog(filterSortPreselection.filter, filterSortCallback)
            }
        }
    }.let { popupMenu ->
        val filterMenuItem = popupMenu.menu.findItem(R.id.filter)

        filterMenuItem.disableIf(isValidWoPlace)
        popupMenu.show()
    }
}

/**
 * The selection is wrapped as OnFilter before the callback receives it.
 */
private fun Activity.displayFilterDialog(
    preSelectedFilter: List<BasicFilterWrapper>,
    callback: (FilterSortCallback.OnFilter) -> Unit
) {
    WorkingOrderFilterDialog.start(this, preSelectedFilter) { filterSelection ->
        FilterSortCallback.OnFilter(filterSelection)
            .also { callback(it) }
    }
}

private fun Activity.displaySortTypeDialog(
    isValidWoPlace: Boolean,
    isValidRequestPlace: Boolean,
    preSelectedSortType: SortTypeDialog.SortType,
    filterSortCallback: (FilterSortCallback.OnSort) -> Unit
) {
    // The offered sort types depend on the two flags (see sortTypesFor). isValidWoPlace is also
    // passed on to the dialog itself.
    val sortTypes = sortTypesFor(isValidWoPlace, isValidRequestPlace)

    SortTypeDialog.show(
        this,
        preSelectedSortType,
        isValidWoPlace,
        sortTypes
    ) { sortSelection ->
        filterSortCallback(FilterSortCallback.OnSort(sortSelection))
    }
}

/**
 * The detail screen is shown inside the list activity when split view is enabled in Prefs, and as
 * a separate DetailActivity otherwise.
 */
fun Context.startDetailActivity(keys: RelKeys, type: DetailFragmentType, clearTop: Boolean = false) {
    Intent(
        this, if (isSplitViewEnabledInPrefs()) WorkingOrderListActivity::class.java else DetailActivity::class.java
    ).apply {

        // Prefs keep one selection at a time. A quotation request stores relKey1 and clears the
        // working order. Any other type stores relKey1 and relKey2 as the working order and resets
        // the request to -1.
        when (keys.relType) {
            RelType.QuotationRequest -> {
                Prefs.lastSelectedQuotationRequestInList = keys.relKey1.toInt()
                Prefs.lastSelectedWorkingOrderId = null
            }
            else -> {
                Prefs.lastSelectedWorkingOrderId = ProjectWo(keys.relKey1.toInt(), keys.relKey2?.toInt())
                Prefs.lastSelectedQuotationRequestInList = -1
            }
        }

        putExtra("rel_keys", keys)
        putExtra("fragmentType", type)
        // Assigning flags replaces any flags already on the intent with FLAG_ACTIVITY_CLEAR_TOP
        // alone.
        if (clearTop) flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        this@startDetailActivity.startActivity(this)
    }
}

fun Activity.startProjectDetail(projectId: Long, lazyLoadFakeWo: Boolean = false) {
    // Always opens DetailActivity, even with split view enabled, as a standalone project screen
    // with its own action bar.
    val intent = Intent(this, DetailActivity::class.java)
    intent.putExtra("rel_keys", RelKeys.forProject(projectId))
    intent.putExtra("fragmentType", DetailFragmentType.Project)
    intent.putExtra("DisplayActionBar", true)
    intent.putExtra("IsStandAlone", true)
    intent.putExtra("LazyLoadFakeWo", lazyLoadFakeWo)
    startActivity(intent)
}

/**
 * reified lets the class of T be read at runtime to build the explicit intent.
 */
inline fun <reified T : Activity> Context.startActivity() {
    startActivity(Intent(this, T::class.java))
}

/**
 * Starts the crop activity for the given picture, styled for a profile picture if requested
 */
fun Activity.startCroppingActivity(sourceUri: Uri, requestCode: Int = UCrop.REQUEST_CROP, isProfilePic: Boolean = false) {
    val crop = createUCrop(this, sourceUri)
    // For profile pictures the requestCode argument is ignored, and the result always arrives
    // under RequestCodes.CropProfilePicture.
    if (isProfilePic) crop.applyProfilePictureCrop().start(this, RequestCodes.CropProfilePicture)
    else crop.applyPictureCrop().start(this, requestCode)
}

fun Fragment.startCroppingActivity(sourceUri: Uri, requestCode: Int = UCrop.REQUEST_CROP, isProfilePic: Boolean = false) {
    // The Fragment variant delivers the crop result to the fragment instead of its activity.
    val crop = createUCrop(requireContext(), sourceUri)
    if (isProfilePic) crop.applyProfilePictureCrop().start(requireContext(), this, RequestCodes.CropProfilePicture)
    else crop.applyPictureCrop().start(requireContext(), this, requestCode)
}

/**
 * Source and destination are the same uri, so the cropped image overwrites the input file. The
 * toolbar and controls use the primary color, and the status bar uses primaryDark.
 */
private fun createUCrop(context: Context, uri: Uri): UCrop {
    val primaryColor = context.getColorRes(R.color.primary)
    val primaryColorDark = context.getColorRes(R.color.primaryDark)
    val options = UCrop.Options().apply {
        setToolbarColor(primaryColor)
        setActiveControlsWidgetColor(primaryColor)
        setStatusBarColor(primaryColorDark)
        setToolbarWidgetColor(context.getColorRes(R.color.white))
    }
    return UCrop.of(uri, uri).withOptions(options)
}

fun Activity.startCustomerCreation() = startAs(ActivityState.CreateCustomerState(CustomerType.Customer))

fun Activity.startWebView(weblink: UserWeblink) {
    startAs(ActivityState.WebViewState(weblink.targetUrl, weblink.title))
}

/**
 * Year, month and employee are bundled under the keys the time entries sync receives.
 */
fun Activity.syncHoursForHoursOverview(monthYear: MonthYear, employee: Long) {
    val bundle = bundleOf(
        "HoursYear" to monthYear.year,
        "HoursMonth" to monthYear.month,
        "HoursEmployee" to employee
    )
    sync(SyncAdapter.SyncType.TimeEntries, bundle = bundle)
}

/**
 * Each option starts its action and then dismisses the sheet, and cancel only dismisses it. The
 * sheet is built anew on every call.
 */
fun Activity.showMediaBottomSheet(fragment: DetailFragment?) {
    val dialog = BottomSheetDialog(this)
    val binding = BottomSheetMediaBinding.inflate(layoutInflater)
    binding.takePicture.setOnClickListener {
        // The presenter fallback runs whenever the left side is null, which includes a call
        // without a fragment.
        fragment?.startAs(ActivityState.CustomCameraState()) ?: MediaButtonPresenter.pictureClicked(this)
        dialog.dismiss()
    }
    binding.takeVideo.setOnClickListener {
        MediaButtonPresenter.videoClicked(this)
        dialog.dismiss()
    }
    binding.fromGallery.setOnClickListener {
        MediaButtonPresenter.galleryClicked(this)
        dialog.dismiss()
    }
    binding.cancel.setOnClickListener {
        dialog.dismiss()
    }
    dialog.setContentView(binding.root)
    dialog.show()
}

/**
 * Opens the team composer without the current user, in offline mode if no network is available.
 * The chosen members are stored first. If a booking is active and member authentication is not
 * forbidden but some members are unauthenticated, a prompt follows after 200 ms. Otherwise the
 * crew leave flow continues.
 */
fun FragmentActivity.launchTeamComposerByToolbar(team: TeamEntry) {
    val activeBooking = team.getActiveBooking()
    val members = team.getMembers().filter { it != Prefs.pnr }
    launchFullscreenDialog(
        if (isNetworkAvailable()) DialogState.ComposeTeam(members, R.string.composeGroup, false)
        else DialogState.ComposeTeamOffline(members)
    ) { result ->
        val data = result as ComposeTeamData
        team.updateTeam(data.selected)
        team.saveToRealm()
        activeBooking?.let { booking ->
            if (!forbidden(Permission.hours_add_member_auth) && !team.areMembersAuthenticated()) {
                onUiThreadDelayed(200L) { showMembersMissingAuthentication() }
            } else {
                displayCrewLeaveDialog(data, booking.project, booking.wo, team)
            }
        }
    }
}

internal fun FragmentActivity.showMembersMissingAuthentication() {
    // A TeamInfoDialog is constructed for this activity, and a toast about missing authentication
    // follows.
    TeamInfoDialog(this)
    toast(R.string.membersMissingAuthentication)
}

/**
 * deselected is the initial list minus the selected list. For example, initial [1, 2, 3] and
 * selected [1, 3] give [2]. If members left and a booking is active, the leave dialog is shown
 * unless authentication is missing, and the team is stored again in either case. If nobody left,
 * crew join states are sent directly for the active booking.
 */
private fun FragmentActivity.displayCrewLeaveDialog(data: ComposeTeamData, project: Int, wo: Int, team: TeamEntry) {
    val deselected = data.initial - data.selected
    if (deselected.isNotEmpty()) {
        if (team.getActiveBooking() != null) {
            if (!forbidden(Permission.hours_add_member_auth) && !team.areMembersAuthenticated()) {
                onUiThreadDelayed(200L) { showMembersMissingAuthentication() }
            } else {
                runOnUiThread { displayDialog(project, wo, team, data.initial, data.selected, deselected) }
            }
        }
        team.updateTeam(data.selected)
        team.saveToRealm()
    } else {
        val activeBooking = team.getActiveBooking()
        if (activeBooking != null) {
            if (!forbidden(Permission.hours_add_member_auth) && !team.areMembersAuthenticated()) {
                onUiThreadDelayed(200L) { showMembersMissingAuthentication() }
            } else {
                sendCrewJoinStates(data, project, wo, team, activeBooking.toProjectWo())
            }
        }
    }
}

/**
 * The first callback ends tracking for the leaving members before rebuilding the crew states. The
 * second callback only rebuilds them. Both then write the join state, sync time entries and notify
 * TimeUri, all in the background.
 */
private fun FragmentActivity.displayDialog(
    project: Int,
    wo: Int,
    team: TeamEntry,
    initial: List<Long>,
    selected: List<Long>,
    deselected: List<Long>
) {
    val projectWo = ProjectWo(project, wo)
    CrewLeaveDialog.show(deselected, this, {
        asyn {
            generateEndTrackEvents(project, wo, deselected)
            generateCrewStatesDb(project, wo, initial, selected)
            writeCrewJoinStates(projectWo, team)
            sync(SyncAdapter.SyncType.TimeEntries)
            notifyChange(Contract.TimeUri)
        }
    }, {
        asyn {
            generateCrewStatesDb(project, wo, initial, selected)
            writeCrewJoinStates(projectWo, team)
            sync(SyncAdapter.SyncType.TimeEntries)
            notifyChange(Contract.TimeUri)
        }
    })
}

/**
 * The crew states are written first so that the sync started afterwards carries them, and TimeUri
 * observers are notified last.
 */
private fun FragmentActivity.sendCrewJoinStates(data: ComposeTeamData, project: Int, wo: Int, team: TeamEntry, projectWo: ProjectWo) {
    asyn {
        generateCrewStatesDb(project, wo, data.initial, data.selected)
        writeCrewJoinStates(projectWo, team)
        sync(SyncAdapter.SyncType.TimeEntries)
        notifyChange(Contract.TimeUri)
    }
}

/**
 * A call on the main thread is reported but still proceeds. If Realm is already in a transaction,
 * the write is skipped and reported, because a nested executeTransaction is not allowed.
 */
private inline fun writeCrewJoinStates(projectWo: ProjectWo, team: TeamEntry) {
    if (Thread.currentThread() == Looper.getMainLooper().thread) {
        Analytics.reportException(IllegalStateException("Realm transaction on main-thread"))
    }
    Realm.getDefaultInstance().use { realm ->
        if (!realm.isInTransaction) {
            realm.executeTransaction { generateCrewJoinState(realm, team.getLeaderAndMembers(), projectWo, DateTime.now(), team.leader) }
        } else {
            Analytics.reportException(IllegalStateException("Realm is already in write mode"))
        }
    }
}

internal fun FragmentActivity.generateCrewStatesDb(project: Int, wo: Int, initial: List<Long>, selected: List<Long>) {
    // runBlocking blocks the calling thread until the crew states are written. The callers in this
    // file call it from asyn blocks.
    runBlocking {
        generateTrackEventCrewStates(initial.toHashSet(), selected.toHashSet(), project, wo)
    }
}

// the own employee is not ended together with the leaving members
internal fun generateEndTrackEvents(project: Int, wo: Int, deselected: List<Long>) {
    // The hash set also drops duplicates. For example, [own pnr, 5, 5] becomes {5}.
    generateEndTrackEvent(deselected.filter { it != Prefs.pnr }.toHashSet(), project, wo)
}

/**
 * Applies a custom theme based on the given intent's extras.
 */
fun Activity.applyCustomTheme(intent: Intent) {
    // The default theme applies when only useCustomActionBar is set. setTheme must run before the
    // activity inflates its views.
    val containsCustomTheme = intent.hasExtra("customTheme")
    //checks the intent for extras containing information on how to theme the activity bar
    if (intent.getBoolean("useCustomActionBar", false) || containsCustomTheme) {
        setTheme(intent.getIntExtra("customTheme", R.style.AppCompatThemeNoActionBarDarkStatusbar))
    }
}

fun AppCompatActivity.applyCustomUpButton(intent: Intent) {
    // hideUpButton slides the screen in and removes the up arrow. Otherwise the upButton extra
    // (default -1) styles a FullscreenDialogActivity as a dialog and any other activity as a main
    // screen.
    if (intent.getBoolean("hideUpButton", false)) {
        overridePendingTransition(R.anim.slide_in_up, R.anim.stay)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
    } else {
        val imageResId = intent.getInt("upButton", -1)
        when (this) {
            is FullscreenDialogActivity -> styleAsFullScreenDialog(imageResId)
            else -> styleAsMainActivity(imageResId)
        }
    }
}

fun AppCompatActivity.styleAsFullScreenDialog(iconImageId: Int = -1) {
    overridePendingTransition(R.anim.slide_in_up, R.anim.stay)
    // -1 means no custom icon, so the close drawable is used.
    supportActionBar?.setHomeAsUpIndicator(if (iconImageId == -1) R.drawable.close else iconImageId)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
}

fun AppCompatActivity.styleAsMainActivity(upIconId: Int = -1) {
    // The screen opens without a transition, and -1 keeps the default up indicator.
    overridePendingTransition(0, 0)
    if (upIconId != -1) supportActionBar?.setHomeAsUpIndicator(upIconId)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
}

/**
 * Applies the screen orientation contained in the intent to the given activity, if there is one.
 */
fun Activity.applyCustomOrientation(intent: Intent) {
    // Without the extra, the orientation is left untouched. The portrait fallback applies only
    // when the extra exists but is not an int.
    if (intent.hasExtra("customScreenOrientation")) {
        requestedOrientation = intent.getIntExtra(
            "customScreenOrientation",
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        )
    }
}

/**
 * Shows a tap target for [target] with the given content,
 * if the activity is not finishing and tap targets are permitted.
 *
 * @param onDismissed which is invoked if the tap target is being dismissed.
 */
fun Activity?.displayTapTarget(target: View, content: TapTargetContent, useRectangle: Boolean = false, onDismissed: () -> Unit) {
    if (isNotFinishing(this) && can(Permission.user_help_tap_targets)) {
        // The non-null assertion relies on isNotFinishing returning false for a null activity.
        val color = this!!.getColorRes(R.color.primaryDark, 244)

        // onDismissed fires only for prompt states 6 and 4, and every other state change is
        // ignored.
        MaterialTapTargetPrompt.Builder(this)
            .setTarget(target)
            .setPrimaryText(content.titleRes)
            .setSecondaryText(content.bodyRes)
            .setIcon(content.iconRes)
            .setFocalColor(content.focalColor)
            .setIconColor(content.iconColor)
            .setBackgroundColour(color)
            .setUseRectangle(useRectangle)
            .setPromptStateChangeListener { _, state ->
                if (listOf(6, 4).contains(state)) onDismissed()
            }
            .show()
    }
}

/**
 * A null activity counts as finishing.
 */
internal fun isNotFinishing(activity: Activity?) = if (activity == null) false else !activity.isFinishing

internal fun Activity.isLandscape() = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

/**
 * Any orientation other than landscape, including undefined, counts as portrait.
 */
internal fun Activity.isPortrait() = !isLandscape()

fun Activity?.whenNotFinishing(block: (activity: Activity) -> Unit) {
    // The block runs only for a non-null activity that is not finishing, and it receives that
    // activity as non-null.
    if (isNotFinishing(this)) block(this!!)
}

/**
 * The dialog cannot be cancelled and offers only the restart button. Restarting promotes the
 * pending permissions to the active set, clears the pending set, and starts the list activity in a
 * new task with the back stack cleared.
 */
fun Activity.displayNewPermissionsDialog() {
    MaterialDialog.Builder(this)
        .title(R.string.newPermissions)
        .content(R.string.newPermissionsRestartRequired)
        .cancelable(false)
        .onPositive_(R.string.restart) {
            Prefs.permissions = Prefs.nextPermissions
            Prefs.nextPermissions = emptySet()
            val intent = Intent(this, WorkingOrderListActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                action = Intent.ACTION_VIEW
                data = null
            }
            startActivity(intent)
        }.show()
}
