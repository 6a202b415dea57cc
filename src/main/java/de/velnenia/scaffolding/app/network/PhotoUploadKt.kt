/*
 * Uploads pending photo records and keeps the local Realm store in step with the server when
 * photos are edited or deleted. uploadPhotos selects unsynced PhotoEntry rows, uploads each one
 * through uploadPhoto, and removes each uploaded row through processDatabaseAfterPhotoUploaded,
 * setting Prefs flags and sending local broadcasts around the loop. The PhotoPreviewActivity
 * extensions post a delete or a description change to the server first, and change Realm only
 * after a successful response. Realm work runs on Dispatchers.Main, and async transactions are
 * turned into suspension with suspendCancellableCoroutine so that each one finishes before the
 * next step.
 */
package de.velnenia.scaffolding.app.network

import timber.log.Timber
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper

import androidx.lifecycle.lifecycleScope

import com.afollestad.materialdialogs.MaterialDialog
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.result.Result
import com.github.salomonbrys.kotson.jsonObject
import com.github.salomonbrys.kotson.toJson

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.activity.photopreview.PhotoPreviewActivity
import de.velnenia.scaffolding.app.activity.photopreview.loadPhotos
import de.velnenia.scaffolding.app.database.PhotoEntry
import de.velnenia.scaffolding.app.database.WorkingOrderFileEntry
import de.velnenia.scaffolding.app.database.purgeMissingPhotoEntries
import de.velnenia.scaffolding.app.features.files.FilesRepository
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.provider.Contract
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.awaitJson
import de.velnenia.scaffolding.app.utilities.body
import de.velnenia.scaffolding.app.utilities.notifyChange
import de.velnenia.scaffolding.app.utilities.analytics.Analytics
import de.velnenia.scaffolding.app.utilities.extensions.awaitAll
import de.velnenia.scaffolding.app.utilities.extensions.dismissSafe
import de.velnenia.scaffolding.app.utilities.extensions.isNetworkAvailable
import de.velnenia.scaffolding.app.utilities.extensions.isOnWifi
import de.velnenia.scaffolding.app.utilities.extensions.onPositive_
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.sendLocalBroadcast
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.view.createProgressDialog
import de.velnenia.scaffolding.app.workers.PhotoUploadWorker

import io.realm.Realm
import io.realm.kotlin.oneOf
import io.realm.kotlin.where


import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

import de.velnenia.scaffolding.app.utilities.toISOFormat

import org.jetbrains.anko.toast
import org.jetbrains.anko.uiThread
import org.joda.time.DateTime

/**
 * The index passed to uploadPhoto is i + photos, so numbering can continue from an earlier batch:
 * with photos = 3, the first entry here goes out as index 3. The result is Success(uploadedCount,
 * allUploaded).
 */
suspend fun Context.uploadPhotos(
        paths: List<Uri>? = null,
        photos: Int = 0,
        uploadAll: Boolean = false,
        filesRepository: FilesRepository,
        additionalParams: Map<String, String>? = null,
        uploadProgress: ((Int, Int) -> Unit)? = null): PhotoUploadResult {

    // Matches _filePath against the string form of each URI, keeps only unsynced rows, sorts them
    // oldest first, and passes the list through purgeMissingPhotoEntries with the same realm.
    suspend fun getPhotosForPaths(realm: Realm, photoPaths: List<Uri>): List<PhotoEntry> =
        realm.where(PhotoEntry::class.java)
            .oneOf("_filePath", photoPaths.map { it.toString() }.toTypedArray<String?>())
            .equalTo("synced", false)
            .sort("creationTime")
            .awaitAll()
            .purgeMissingPhotoEntries(realm)

    suspend fun getUnsyncedPhotos(realm: Realm): List<PhotoEntry> = when {
        // Any one of these three conditions lets every unsynced photo through. Otherwise only rows
        // flagged sendOnMobile are taken. For example, on mobile data with the preference off and
        // uploadAll false, a photo with sendOnMobile = false is skipped.
        uploadAll || isOnWifi() || Prefs.uploadPhotosOnMobileByDefault -> {
            realm.where(PhotoEntry::class.java).equalTo("synced", false)
                .sort("creationTime")
                .awaitAll()
        }
        else -> {
            realm.where(PhotoEntry::class.java).equalTo("sendOnMobile", true)
                .equalTo("synced", false)
                .sort("creationTime")
                .awaitAll()
        }
    }.purgeMissingPhotoEntries(realm)

    // A non-null paths always uses the path query, even when it matches nothing. It never falls
    // back to the general unsynced query.
    val photoEntries = withContext(Dispatchers.Main) {
        Realm.getDefaultInstance().use { realm ->
            paths?.let { getPhotosForPaths(realm, it) } ?: getUnsyncedPhotos(realm)
        }
    }

    // With nothing to upload, it returns before any broadcast is sent or any Prefs flag is set; none
    // was left out.
    if (photoEntries.isEmpty()) return PhotoUploadResult.Success(0, true)

    sendLocalBroadcast(Intent("8"))

    Prefs.uploadingPhotos = true

    var photosUploaded = 0
    var anyPhotoUploaded = false

    // A failed upload is logged and the loop moves on. The progress reported after each entry is
    // the running success count, not the loop index.
    photoEntries.forEachIndexed { i, photoEntry ->
        val uploadSuccess = uploadPhoto(photoEntry, i + photos, uploadProgress, filesRepository, additionalParams)

        if (uploadSuccess) {
            // Runs only for successful uploads, so failed rows stay in Realm as unsynced and are
            // picked up again on the next run.
            photoEntry.processDatabaseAfterPhotoUploaded()
            anyPhotoUploaded = true
            photosUploaded++
        } else {
            Timber.tag(Context::class.java.simpleName).w("Upload failed for: $photoEntry")
        }

        PhotoUploadWorker.setProgress(photosUploaded)
    }

    // The "10" broadcast is sent only if at least one upload succeeded. The "9" broadcast is sent
    // after every non-empty run.
    if (anyPhotoUploaded) {
        sendLocalBroadcast(Intent("10"))
    }

    sendLocalBroadcast(Intent("9"))

    notifyChange(Contract.WorkingOrderUri)
    notifyChange(Contract.PhotoEntryUri)

    Prefs.uploadingPhotos = false
    Prefs.currentUploadingPicture = null

    // For example, 5 entries with 4 uploads gives Success(4, false).
    return PhotoUploadResult.Success(photosUploaded, photosUploaded == photoEntries.size)
}

/**
 * Removes rows in a fixed order: first the unmodified original of an annotated photo, matched only
 * by file path, then this entry, matched by path, relType and relKey, and last
 * WorkingOrderFileEntry.removeUnsyncedItems on the same realm. Each transaction is awaited before
 * the next one starts.
 */
private suspend fun PhotoEntry.processDatabaseAfterPhotoUploaded() {
    withContext(Dispatchers.Main) {
        Realm.getDefaultInstance().use { realm ->
            if (isAnnotated && unmodifiedImage != null) {
                val unmodifiedPhoto = unmodifiedImage!!
                withContext(Dispatchers.Main) {
                    suspendCancellableCoroutine<Unit> { continuation ->
                        realm.executeTransactionAsync(
                            { it.where<PhotoEntry>().equalTo("_filePath", unmodifiedPhoto._filePath).findAll().deleteAllFromRealm() },
                            { continuation.resume(Unit) },
                            { continuation.resumeWithException(it) })
                    }
                }
            }
            withContext(Dispatchers.Main) {
                suspendCancellableCoroutine<Unit> { continuation ->
                    realm.executeTransactionAsync(
                        {
                            it.where<PhotoEntry>()
                                .equalTo("_filePath", _filePath)
                                .equalTo("relType", relType)
                                .equalTo("relKey", relKey)
                                .findAll()
                                .deleteAllFromRealm()
                        },
                        { continuation.resume(Unit) },
                        { continuation.resumeWithException(it) })
                }
            }
            WorkingOrderFileEntry.removeUnsyncedItems(realm)
        }
    }
}

fun PhotoPreviewActivity.deleteCurrentImage() {
    // Returns without doing anything when the pager position has no matching photo.
    val photo = photos.getOrNull(binding.viewPager.currentItem) ?: return

    suspend fun deleteImage() {
        val progressDialog = createProgressDialog(R.string.deletingImage.s(), this)

        // The server delete comes first. The local WorkingOrderFileEntry row is removed only when
        // both the HTTP response and the parsed result succeed.
        val (_, response, result) = Fuel.post("files/delete")
            .body(jsonObject("fid" to photo.id.toJson()))
            .awaitJson()

        // Dismissed before the result is checked, so the dialog closes on both the error path and
        // the success path.
        progressDialog.dismiss()

        if (!response.isSuccessful || result !is Result.Success) {
            toast(R.string.networkError)
            return
        }

        withContext(Dispatchers.Main) {
            Realm.getDefaultInstance().use { realm ->
                withContext(Dispatchers.Main) {
                    suspendCancellableCoroutine<Unit> { continuation ->
                        realm.executeTransactionAsync(
                            { it.where<WorkingOrderFileEntry>().equalTo("id", photo.id).findAll().deleteAllFromRealm() },
                            { continuation.resume(Unit) },
                            { continuation.resumeWithException(it) })
                    }
                }
            }
        }

        // Records the deleted id and steps the pager back one page before loadPhotos rebuilds the
        // list.
        deletedPhotos.add(photo.id)
        val viewPager = binding.viewPager
        viewPager.currentItem = viewPager.currentItem - 1
        loadPhotos()
        toast(R.string.deletedImage)
    }

    when {
        // The confirmation dialog appears only when a network is available. The delete then runs
        // in launchWhenStarted, so it is suspended while the activity is not started.
        isNetworkAvailable() -> MaterialDialog.Builder(this)
            .content(R.string.reallyWantToDelete)
            .onPositive_(R.string.delete) {
                lifecycleScope.launchWhenStarted {
                    deleteImage()
                }
            }
            .show()
        else -> toast(R.string.noInternetConnection)
    }
}

/**
 * The body sends the id, the current time in ISO format and the fixed category "profile_picture".
 * Only the HTTP success flag is returned, and the response body is ignored.
 */
suspend fun WorkingOrderFileEntry.postModifiedImageUploadTime(): Boolean {
    val (_, response, _) = Fuel.post("v1/files/edit_info")
        .body(jsonObject("fid" to id, "upload_time" to DateTime.now().toISOFormat(), "category" to "profile_picture"))
        .awaitJson()

    return response.isSuccessful
}

fun PhotoPreviewActivity.postModifiedPhotoDescription(newDesc: String, photo: WorkingOrderFileEntry) {
    val json = jsonObject("fid" to photo.id, "description" to newDesc)
    // The dialog is created before the background work starts and is dismissed on the UI thread in
    // both outcome branches.
    val progressDialog = createProgressDialog(R.string.editingPhotoDesc.s(), this)

    asyn {

        val (_, response, result) = Fuel.post("files/edit_info").body(json).response()

        when {
            response.isSuccessful && result is Result.Success -> {
                // Running on the main thread is reported to Analytics, but the write still goes
                // ahead.
                if (Thread.currentThread() == Looper.getMainLooper().thread) {
                    Analytics.reportException(IllegalStateException("Realm transaction on main-thread"))
                }
                // The update is skipped and reported when the realm is already in a transaction.
                // If no row has this id, findFirst yields null and nothing changes.
                Realm.getDefaultInstance().use { realm ->
                    if (!realm.isInTransaction)
                        realm.executeTransaction {
                            realm.where(WorkingOrderFileEntry::class.java)
                                .equalTo("id", photo.id)
                                .findFirst()
                                ?.apply { desc = newDesc }
                        }
                    else Analytics.reportException(IllegalStateException("Realm is already in write mode"))
                }
                // Runs on every server success, whether or not the Realm write happened. It also
                // updates the passed-in photo object so the activity's copy shows the new
                // description.
                uiThread {
                    binding.desc.setText(newDesc)
                    photo.desc = newDesc
                    binding.desc.show()
                    progressDialog.dismissSafe()
                }
            }
            else -> uiThread {
                progressDialog.dismissSafe()
                toast(R.string.failureUploadingChanges)
            }
        }
    }
}
