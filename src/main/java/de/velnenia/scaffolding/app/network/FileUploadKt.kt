/*
 * Uploads files and photos through FilesRepository and then rewrites local Realm records to match
 * what the server returned. uploadFilesWithDialog checks the network, shows a blocking progress
 * dialog and runs uploadFilesWithoutDialog, which uploads each Uri in turn, deletes the ones that
 * got a body, and reports Success only when every file got one. uploadPhoto handles a single
 * PhotoEntry. A plain photo is uploaded, then its working order file and live ticker entry are
 * rekeyed with the returned fid and a local broadcast announces the result. An annotated photo
 * needs fids for both the original and the modified image before its shapes are posted.
 * Prefs.currentUploadingPicture holds the path of the photo being uploaded and is cleared before
 * each return of uploadPhoto.
 */
package de.velnenia.scaffolding.app.network

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.fuel.moshi.defaultMoshi
import com.github.salomonbrys.kotson.get
import com.github.salomonbrys.kotson.nullArray
import com.github.salomonbrys.kotson.nullString
import com.github.salomonbrys.kotson.set
import com.google.gson.JsonArray

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.database.LiveTickerEntry
import de.velnenia.scaffolding.app.database.PhotoEntry
import de.velnenia.scaffolding.app.database.WorkingOrderFileEntry
import de.velnenia.scaffolding.app.features.files.FileApi
import de.velnenia.scaffolding.app.features.files.FilesRepository
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.utilities.FileUtils
import de.velnenia.scaffolding.app.utilities.asyn
import com.github.kittinunf.fuel.core.awaitResponse
import de.velnenia.scaffolding.app.utilities.closeQuietly
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAwait
import de.velnenia.scaffolding.app.utilities.extensions.isNetworkAvailable
import de.velnenia.scaffolding.app.utilities.extensions.logInfo
import de.velnenia.scaffolding.app.utilities.extensions.logWarning
import de.velnenia.scaffolding.app.utilities.extensions.sendLocalBroadcast

import io.realm.Realm

import java.io.InputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import okio.buffer
import okio.source

import org.jetbrains.anko.toast

fun Context.uploadFilesWithDialog(
    info: UploadFileInfo,
    files: List<Uri>,
    filesRepo: FilesRepository,
    done: (FileUploadResult) -> Unit
) {
    // Without a network nothing is attempted, but done still receives Failure, so the caller gets
    // a result on both branches.
    if (isNetworkAvailable()) {
        // The dialog cannot be cancelled, so the user waits until the upload ends and done has
        // run.
        val dialog = MaterialDialog.Builder(this)
            .content(R.string.uploadingFiles)
            .progressIndeterminateStyle(true)
            .progress(true, 0)
            .cancelable(false)
            .build()

        dialog.show()

        // runBlocking bridges into the suspend upload. Dismissal and the callback then switch to
        // Main, because dialogs and UI callbacks must run on the main thread.
        asyn {
            runBlocking {
                val result = uploadFilesWithoutDialog(this@uploadFilesWithDialog, info, files, filesRepo)

                withContext(Dispatchers.Main) {
                    dialog.dismiss()
                    done(result)
                }
            }
        }
    } else {
        toast(R.string.noInternetConnection)
        done(FileUploadResult.Failure)
    }
}

suspend fun uploadFilesWithoutDialog(
    context: Context,
    uploadFileInfo: UploadFileInfo,
    files: List<Uri>,
    filesRepository: FilesRepository
): FileUploadResult {
    // These three lists grow together, one entry per file whose upload returned a body, so index i
    // in each refers to the same file.
    val uploadedFiles = ArrayList<Pair<String, String>>()
    val uploadedFilePids = ArrayList<Long>()
    val uploadedUris = ArrayList<Uri>()
    val filesToUpload = files
    for (fileUri in filesToUpload) {
        val params = FileApi.UploadParams.UploadInfoParams(uploadFileInfo)
        val response = filesRepository.uploadFileAwait(fileUri, params)
        when (response) {
            is ApiResponse.Success -> {
                val response = response.body
                // A Success without a body is treated like an Error. The file is left out of every
                // list, which makes the count check in executeAndShowToast fail.
                response?.let {
                    uploadedFiles.add(Pair(it.getString("filepath"), it.optString("thumb_path")))
                    uploadedFilePids.add(it.optLong("fid"))
                    uploadedUris.add(fileUri)
                }
            }
            is ApiResponse.Error -> {
                // Uploading failed for some reason
            }
        }
    }

    // Only files whose upload returned a body are deleted here, so a failed file can still be
    // retried from the same Uri.
    FileUtils.deleteUris(*uploadedUris.toTypedArray())

    // For example, with 3 files of which 2 returned a body, the sizes 2 and 3 differ and the
    // result is Failure, although those 2 Uris were already deleted.
    return executeAndShowToast(uploadedFiles, files, uploadedFilePids, context)
}

/**
 * Returns true only when every upload needed for this photo succeeded; progress receives
 * photoIndex so the caller can tell which photo it belongs to.
 */
suspend fun uploadPhoto(
    photoEntry: PhotoEntry,
    photoIndex: Int,
    progress: ((photoIndex: Int, progress: Int) -> Unit)?,
    filesRepository: FilesRepository,
    documentationDescriptions: Map<String, String>? = null
): Boolean {
    Prefs.currentUploadingPicture = photoEntry.path

    if (!photoEntry.isAnnotated) {

        val response = uploadPhotoFile(photoEntry, filesRepository, progress, photoIndex, false)
        val fileResponse = response.bodyOrNull

        if (fileResponse != null) {
            // The Realm instance is opened on Main and closed by use. liveTickerEntry is the value
            // of the block's last call, which is null when no live ticker entry exists for this
            // uid.
            val liveTickerEntry = withContext(Dispatchers.Main) {
                Realm.getDefaultInstance().use {
                    updateWorkingOrderFileWithResponse(photoEntry.uid, fileResponse, it)
                    updateLiveTickerEntryWithResponse(photoEntry.uid, fileResponse, it)
                }
            }

            // Receivers get the photo's uid, the parsed response and the new live ticker id, which
            // may be null.
            VeroApp.context.sendLocalBroadcast(
                Intent("12").apply {
                    putExtra("FileUID", photoEntry.uid)
                    putExtra("UploadFileResponse", fileResponse)
                    putExtra("LiveTickerId", liveTickerEntry?.id)
                }
            )

            Prefs.currentUploadingPicture = null
            return true

        } else {
            Prefs.currentUploadingPicture = null
            return false
        }
    } else {
        // An annotated photo needs two fids: the unmodified original, uploaded only if no fid is
        // stored yet, and the modified image. The shapes are then posted against both. The
        // original's fid is stored at once, as its file is deleted after the upload.
        val unmodifiedPhotoPid =
            if (needsUnmodifiedUpload(photoEntry))
                // A null here means either there is no unmodified image or its upload failed.
                // Nothing is stored in that case, and the method returns false.
                uploadUnmodifiedPhoto(photoEntry, filesRepository, progress, photoIndex)
                    ?.also { photoEntry.unmodifiedFid = it; photoEntry.insertOrUpdateAwait() }
            else
                photoEntry.unmodifiedFid

        // If an earlier attempt uploaded the original and stored its fid but failed later, a retry
        // skips the original and uploads only the modified image.
        if (unmodifiedPhotoPid != null) {
            val modifiedPhotoResponse = uploadPhotoFile(photoEntry, filesRepository, progress, photoIndex, false)
            val modifiedPhotoPid = modifiedPhotoResponse.bodyOrNull?.fid

            if (modifiedPhotoPid != null) {
                val shapes = photoEntry.shapesJson
                // The documentId values in the shapes are rewritten through the map before the
                // shapes are posted with both fids.
                shapes.updateWithDocuments(documentationDescriptions)
                val response = filesRepository.uploadShapes(unmodifiedPhotoPid, modifiedPhotoPid, shapes)

                Prefs.currentUploadingPicture = null
                // The result depends only on posting the shapes; both file uploads have already
                // succeeded at this point.
                return response is ApiResponse.Success
            }
        }

        Prefs.currentUploadingPicture = null
        return false
    }
}

private suspend fun uploadUnmodifiedPhoto(
    photoEntry: PhotoEntry,
    filesRepository: FilesRepository,
    progress: ((photoIndex: Int, progress: Int) -> Unit)?,
    photoIndex: Int
): Long? {
    val unmodifiedImage = photoEntry.unmodifiedImage
    return if (unmodifiedImage != null) {
        val response = uploadPhotoFile(unmodifiedImage, filesRepository, progress, photoIndex, true)
        response.bodyOrNull?.fid
    } else {
        null
    }
}

/**
 * fileResponse stays null on every failure path and is set only after a successful HTTP response
 * whose body parsed.
 */
private suspend fun uploadPhotoFile(
    photoEntry: PhotoEntry,
    filesRepository: FilesRepository,
    progress: ((photoIndex: Int, progress: Int) -> Unit)?,
    photoIndex: Int,
    isUnmodifiedImage: Boolean
): ApiResponse<UploadFileResponse> {
    var fileResponse: UploadFileResponse? = null

    val uploadFileInfo = UploadFileInfo.createParamsForPhoto(isUnmodifiedImage, photoEntry)
    val uploadParams = FileApi.UploadParams.PlainParams(uploadFileInfo)

    val uploadRequest = filesRepository.getUploadFileRequest(photoEntry.path, uploadParams) { data ->
        if (progress != null && data.written != 0) {
            // For example, written 512 of total 2048 gives 0.25 × 100, which is 25. Callbacks
            // where nothing has been written are skipped.
            val progressPercentage = (data.written.toFloat() / data.total * 100).toInt()
            progress(photoIndex, progressPercentage)
        }
    }

    // When the repository cannot build a request, no upload is attempted and the result is built
    // from null.
    if (uploadRequest != null) {
        var uploadedResponse: UploadFileResponse? = null
        try {
            val moshi = defaultMoshi.build()
            val responseAdapter = moshi.adapter(UploadFileResponse::class.java)
            // Parses the body with a Moshi adapter for UploadFileResponse, from either a string or
            // a stream.
            val deserializer = object : ResponseDeserializable<UploadFileResponse> {
                override fun deserialize(content: String): UploadFileResponse? {
                    return responseAdapter.fromJson(content)
                }

                override fun deserialize(inputStream: InputStream): UploadFileResponse? {
                    return responseAdapter.fromJson(inputStream.source().buffer())
                }
            }

            val (_, response, result) = uploadRequest.awaitResponse(deserializer)

            // A non-successful status leaves uploadedResponse null even if a body was parsed.
            if (response.isSuccessful) {
                uploadedResponse = result
            }
        } catch (fuelError: FuelError) {
            // The error's response is closed. Both catch blocks swallow the failure, so it shows
            // up only as a null result.
            fuelError.response.closeQuietly()
            // Uploading failed
        } catch (e: Exception) {
            // Uploading failed
        }

        if (uploadedResponse != null) {
            // The local photo file is deleted only after a successful upload, so a failed photo
            // can be retried from the same path.
            FileUtils.deletePhoto(photoEntry)
            fileResponse = uploadedResponse
        }
    }

    return ApiResponse.of(fileResponse)
}

private suspend fun executeAndShowToast(
    uploadedFiles: List<Pair<String, String>>,
    files: List<Uri>,
    uploadedFilePids: List<Long>,
    context: Context
) = withContext(Dispatchers.Main) {
    // Success requires a body for every input file; a single missing file turns the whole result
    // into Failure.
    return@withContext if (uploadedFiles.size == files.size) {
        showUploadToast(context, true)
        FileUploadResult.Success(uploadedFiles, uploadedFilePids)

    } else {
        showUploadToast(context, false)
        FileUploadResult.Failure
    }
}

private fun needsUnmodifiedUpload(photoEntry: PhotoEntry): Boolean {
    // Only an annotated photo without a stored original fid needs its original uploaded.
    return photoEntry.isAnnotated && photoEntry.unmodifiedFid == null
}

private fun showUploadToast(context: Context, success: Boolean) {
    if (success) {
        context.toast(R.string.filesWereUploaded)
    } else {
        context.toast(R.string.errorUploadingFiles)
    }
}

private suspend fun updateWorkingOrderFileWithResponse(
    fileUid: String,
    fileResponse: UploadFileResponse,
    realm: Realm
) {
    (PhotoEntry.fetchByUid(fileUid)?.toWorkingOrderFileEntry())?.let {
        // The stored record is deleted under its old compound key before the key changes, so the
        // later insert does not leave a second copy under the old key.
        WorkingOrderFileEntry.deleteByCompoundKeyAwait(it.compoundKey, realm)
        it.id = fileResponse.fid.toInt()
        // When the server sends no compound key, one is built from the entry's fields; relType
        // "a", relKey "7" and fid 42 give "a-7-42".
        it.compoundKey = fileResponse.compoundKey ?: "${it.relType}-${it.relKey}-${fileResponse.fid}"
        it.filePath = fileResponse.filepath
        it.thumbPath = fileResponse.thumbnail ?: ""
        it.fileName = fileResponse.filename ?: it.fileName

        it.insertOrUpdateAwait(realm)
    }
}

private suspend fun updateLiveTickerEntryWithResponse(
    fileUid: String,
    fileResponse: UploadFileResponse,
    realm: Realm
): LiveTickerEntry? {

    // With no live ticker entry for this photo, nothing is changed and null is returned.
    val liveTickerEntry = LiveTickerEntry.fetchForPhotoUidAwait(fileUid, realm) ?: return null
    // This is the same delete-then-insert as for the working order file, because id is the key and
    // is about to change.
    LiveTickerEntry.deleteByIdAwait(liveTickerEntry.id, realm)
    liveTickerEntry.id = fileResponse.compoundKey ?: "${liveTickerEntry.getRelKeys()}-${fileResponse.fid}"
    liveTickerEntry.targetId = fileResponse.fid.toString()
    liveTickerEntry.filePath = fileResponse.filepath
    liveTickerEntry.thumbPath = fileResponse.thumbnail ?: ""
    // The entry now points at the server's file and is marked synced.
    liveTickerEntry.isSynced = true

    liveTickerEntry.insertOrUpdateAwait(realm)
    return liveTickerEntry
}

/**
 * For every shape, each entry in relations.documentation whose documentId is a key of the map gets
 * the mapped value. Entries not in the map, or every entry when the map is null, keep their ids.
 * An exception for one shape is logged, and the remaining shapes are still processed.
 */
private fun JsonArray.updateWithDocuments(documents: Map<String, String>?) {
    logInfo("Updating ${size()} shapes with documents ($documents)")
    asSequence()
        .forEach {
            try {
                val shapeDocuments = it["relations"]["documentation"].nullArray

                shapeDocuments?.let {
                    // Iterate over all documents in a shape
                    it.forEach {
                        val documentId = it["documentId"].nullString
                        val newDescription = documents?.get(documentId)

                        // Old document
                        if (documentId != null && newDescription != null) {
                            // Update documentId to match newly added document
                            it["documentId"] = newDescription
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                logWarning("Failed to update shape: $Unit")
            }
        }
}
