/*
 * Uploads the photo values stored on one documentation entry's local-file child rows, then records
 * the returned file ids on those rows. Under the shared worker semaphore, it runs on the main
 * dispatcher inside a Realm scope. It loads the entry from the input key "docToFetchId", posts
 * each value, reports progress and saves each child row. If a 401 is seen it fails with a restart
 * flag. Otherwise it succeeds once every counted value has an id, fails when the attempt count
 * reaches the maximum, and retries in any other case.
 */
package de.velnenia.scaffolding.app.network

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.controller.preferences.PreferenceControl
import de.velnenia.scaffolding.app.database.documentation.DocumentEntry
import de.velnenia.scaffolding.app.features.files.FilesRepository
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.ui.dialogs.ProgressNotifier
import de.velnenia.scaffolding.app.utilities.exceptionHandler
import de.velnenia.scaffolding.app.utilities.extensions.countOrZero
import de.velnenia.scaffolding.app.utilities.extensions.inRealmAwait
import de.velnenia.scaffolding.app.utilities.extensions.indexOrNull
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAwait
import de.velnenia.scaffolding.app.utilities.extensions.plus
import java.io.FileNotFoundException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Passes itself to notifyProgress as the ProgressNotifier, so progress updates come from this
 * worker.
 */
class UploadPhotosWorker(ctx: Context, params: WorkerParameters, private val fileRepo: FilesRepository) : CoroutineWorker(ctx, params), ProgressNotifier {
    private val exceptionHandler by exceptionHandler()
    /**
     * Both contexts carry the same exception handler; defaultContext is handed to postPhoto so the
     * network calls run off the main thread.
     */
    private val defaultContext = Dispatchers.Default + exceptionHandler
    private val mainContext = Dispatchers.Main + exceptionHandler

    /**
     * The permit is held for the whole run, so concurrent runs are limited by the size of
     * VeroApp.workerSem.
     */
    override suspend fun doWork(): Result = VeroApp.workerSem.withPermit {
        withContext(mainContext) {
            inRealmAwait { realm ->
                val docToFetchId = inputData.getString("docToFetchId") ?: throw IllegalArgumentException("DOC_ID is null")

                // Looks up the server id first and falls back to the offline id, so the same input
                // keeps working after the entry gets a server id.
                val dbItem = DocumentEntry.fetchDocumentAwait(docToFetchId, realm)
                        ?: DocumentEntry.fetchDocumentByOfflineIdAwait(docToFetchId, realm)
                        ?: throw IllegalArgumentException("dbItem is null")

                val localFiles = dbItem.children
                        .filter { dyn -> dyn.isLocalFile() }

                val photos = localFiles
                        .mapNotNull { dyn -> PhotoPostableData.fromDynamicDocumentation(dyn) }

                // Counts every value on the local-file children, including ones already uploaded;
                // for example, 3 + 2 values with one existing fid gives maxFiles 5 and a starting
                // uploadedFiles of 1.
                val maxFiles = localFiles
                        .sumBy { dyn -> dyn.reportedValues.countOrZero() }

                // values that already have a fid count as uploaded
                var uploadedFiles = localFiles
                        .sumBy { dyn -> dyn.getFids().countOrZero() }

                var uploadImageResult = UploadImageResult(false, false)
                // Reports the already-uploaded count before any request, so a retried run does not
                // start its progress at zero.
                notifyProgress(this@UploadPhotosWorker, uploadedFiles)

                photos
                        .forEach { photo ->
                            val dynDoc = dbItem.children
                                    .firstOrNull { doc -> doc.id == photo.rowId }
                                    ?: return@forEach

                            // Upload info depends only on the entry's schema, yet it is looked up
                            // once per photo row.
                            val uploadFileInfo = UploadFileInfo.getForDocumentation(dbItem.schemaId)
                            Timber.tag(UploadPhotosWorker::class.java.simpleName).v("Going to upload ${photo.values.size} files")

                            photo.values.forEach {
                                Timber.tag(UploadPhotosWorker::class.java.simpleName).v("Uploading file ($it)")

                                // Suspends until the post completes, so the values are uploaded
                                // one after another.
                                val response = postPhoto(it, uploadFileInfo, fileRepo, defaultContext)
                                when (response) {
                                    is ApiResponse.Error -> {
                                        Timber.tag(UploadPhotosWorker::class.java.simpleName).v("$it could not be uploaded with responseCode = ${response.responseCode}")

                                        // A missing file drops only that value; maxFiles was
                                        // already counted, so this run cannot end as all uploaded,
                                        // but a retry recounts without it.
                                        if (response.exception is FileNotFoundException) {
                                            // -> remove just the failed value from the list
                                            val index = dynDoc.reportedValues?.indexOrNull(it)
                                            if (index != null) {
                                                dynDoc.reportedValues?.removeAt(index)
                                            }
                                        } else {
                                            // The flag is replaced on each such error, so only the
                                            // last non-missing-file error decides whether a 401 is
                                            // reported.
                                            uploadImageResult = uploadImageResult.copy(hasThrown401 = response.responseCode == 401)
                                        }
                                    }

                                    is ApiResponse.Success -> {
                                        val id = response.body
                                        val fileIndex = dynDoc.reportedValues?.indexOrNull(it)
                                        // The returned id is written through
                                        // updateFidToCopiedDocuments, which is what makes this
                                        // value count as uploaded on the next run.
                                        dynDoc.updateFidToCopiedDocuments(it, id)
                                        uploadedFiles++
                                        uploadImageResult = uploadImageResult.copy(uploadedCount = uploadedFiles)
                                        Timber.tag(UploadPhotosWorker::class.java.simpleName).v("$fileIndex has been uploaded ($id)")
                                    }
                                }

                                notifyProgress(this@UploadPhotosWorker, uploadedFiles)
                            }

                            // Saves the child after all its values, keeping both removed values
                            // and new fids.
                            dynDoc.insertOrUpdateAwait(realm)
                        }

                uploadImageResult = uploadImageResult.copy(hasUploadedAll = maxFiles == uploadedFiles)

                if (uploadImageResult.hasThrown401) {
                    // Merges the original input with the flag, so the failure result still carries
                    // the document id.
                    Result.failure(inputData + workDataOf("restartWorkerDue401" to true))
                } else {
                    val finalData = ProgressNotifier.progressDataOf(uploadImageResult.uploadedCount)

                    when {
                        uploadImageResult.hasUploadedAll -> Result.success(finalData)
                        // An exact match, so only the run whose attempt count equals
                        // MAX_ATTEMPTS_WORKERS gives up.
                        runAttemptCount == PreferenceControl.MAX_ATTEMPTS_WORKERS -> Result.failure(finalData)
                        else -> Result.retry()
                    }
                }
            }
        }
    }

    companion object {
        const val PHOTO_UPLOAD_WORKER_TAG = "PhotoUploadWorker"

        /**
         * The uris Data must contain "docToFetchId"; with linear backoff, retries wait 10, 20, 30
         * seconds and so on.
         */
        fun initWorker(uris: Data, constraints: Constraints) =
                OneTimeWorkRequestBuilder<UploadPhotosWorker>().setConstraints(constraints)
                        .setInputData(uris)
                        .setBackoffCriteria(BackoffPolicy.LINEAR, 10, TimeUnit.SECONDS)
                        .addTag(PHOTO_UPLOAD_WORKER_TAG)
                        .build()
    }
}
