/*
 * Uploads the local files of document entries, whose ids arrive as a string array under
 * "innerDocToFetchId", and writes the returned file ids back into Realm. doWork loads each entry,
 * builds payloads from its local-file children and posts every path through postPhoto. A success
 * stores the fid on the child, and a FileNotFoundException removes that path from reportedValues.
 * Per entry, reported and uploaded counts are compared and 401 responses are tracked; children and
 * entries are then saved. The work succeeds only if every entry fully uploaded without a 401;
 * otherwise it fails at the attempt limit or retries with the linear backoff that initWorker sets.
 */
package de.velnenia.scaffolding.app.network

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkerParameters
import de.velnenia.scaffolding.app.controller.preferences.PreferenceControl
import de.velnenia.scaffolding.app.database.documentation.DocumentEntry
import de.velnenia.scaffolding.app.features.files.FilesRepository
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.ui.dialogs.ProgressNotifier
import de.velnenia.scaffolding.app.utilities.exceptionHandler
import de.velnenia.scaffolding.app.utilities.extensions.countOrZero
import de.velnenia.scaffolding.app.utilities.extensions.indexOrNull
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAllAwait
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAwait
import io.realm.Realm
import java.io.FileNotFoundException
import java.util.concurrent.TimeUnit
import timber.log.Timber
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The extra fileRepo constructor parameter means WorkManager's default reflective factory cannot
 * build this worker, so creation needs a factory that supplies the repository.
 */
internal class UploadInnerDocumentFilesWorker(
    ctx: Context,
    params: WorkerParameters,
    private val fileRepo: FilesRepository
) : CoroutineWorker(ctx, params), ProgressNotifier {

    private val errorHandler by exceptionHandler()

    /**
     * Both contexts carry errorHandler, so uncaught coroutine exceptions in either one reach the
     * same handler.
     */
    private val ioContext = Dispatchers.IO + errorHandler

    private val mainContext = Dispatchers.Main + errorHandler

    override suspend fun doWork(): Result {
        // The inner Dispatchers.Main context keeps errorHandler from this outer context. The value
        // of the when at the end becomes the worker's Result.
        return withContext(mainContext) {
            var hasUploadedAllFiles = true

            // Realm instances are thread-bound, so the whole realm work stays on the main thread
            withContext(Dispatchers.Main) {
                // use closes the Realm after the Result is computed, and also when an exception is
                // thrown.
                Realm.getDefaultInstance().use { realm ->
                    val entriesToFetchIds = inputData.getStringArray("innerDocToFetchId")
                        ?: throw IllegalArgumentException("innerDocIds is null")

                    // Ids with no stored entry are dropped, so they never count against success.
                    val entriesToUploadFiles = entriesToFetchIds.mapNotNull {
                        DocumentEntry.fetchDocumentAwait(it, realm)
                    }

                    entriesToUploadFiles.forEach { entry ->
                        val localFiles = entry.children.filter { it.isLocalFile() }

                        val dynamicFileData = localFiles
                            .mapNotNull { PhotoPostableData.fromDynamicDocumentation(it) }

                        // The total counts every reported value of every local child, including
                        // children that fromDynamicDocumentation skips. For example, 3 reported
                        // values with 1 existing fid start the run at 1 of 3.
                        val reportedFilesCount = localFiles.sumBy { it.reportedValues.countOrZero() }
                        // Files that already have a fid count as uploaded
                        var uploadedFilesCount = localFiles.sumBy { it.getFids().countOrZero() }

                        // Reset for each entry, so a 401 or an incomplete upload is judged per
                        // entry before it is folded into hasUploadedAllFiles.
                        var uploadImageResult = UploadImageResult(false, false)
                        notifyProgress(this@UploadInnerDocumentFilesWorker, uploadedFilesCount)

                        // Payloads are matched back to their child by rowId; a payload with no
                        // matching child is skipped.
                        dynamicFileData.forEach { fileDataItem ->
                            val childToUpload = entry.children
                                .firstOrNull { it.id == fileDataItem.rowId } ?: return@forEach

                            val uploadFileInfo =
                                UploadFileInfo.getForDocumentation(entry.schemaId)

                            Timber.tag(UploadInnerDocumentFilesWorker::class.java.simpleName)
                                .d("Going to upload ${fileDataItem.values.size} files")
                            fileDataItem.values.forEach { filePath ->
                                Timber.tag(UploadInnerDocumentFilesWorker::class.java.simpleName)
                                    .d("Uploading file ($filePath)")

                                val responseFid = postPhoto(
                                    filePath,
                                    uploadFileInfo,
                                    fileRepo,
                                    ioContext
                                )

                                when (responseFid) {
                                    is ApiResponse.Success -> {
                                        val fileId = responseFid.body
                                        // This index is used only in the log message below.
                                        val filePathIndex = childToUpload.reportedValues?.indexOrNull(filePath)

                                        childToUpload.updateFidToCopiedDocuments(
                                            filePath,
                                            fileId
                                        )

                                        // Continuing the example, two successful uploads bring the
                                        // count to 3 of 3, which lets hasUploadedAll become true.
                                        uploadedFilesCount++
                                        uploadImageResult =
                                            uploadImageResult.copy(uploadedCount = uploadedFilesCount)
                                        Timber.tag(UploadInnerDocumentFilesWorker::class.java.simpleName)
                                            .d("$filePathIndex has been uploaded ($fileId)")
                                    }
                                    is ApiResponse.Error -> {
                                        Timber.tag(UploadInnerDocumentFilesWorker::class.java.simpleName)
                                            .d("$filePath could not be uploaded with responseCode = ${responseFid.responseCode}")

                                        // A missing file is dropped from reportedValues.
                                        // reportedFilesCount was already computed, so this run
                                        // stays incomplete and retries; the next run counts the
                                        // shorter list.
                                        if (responseFid.exception is FileNotFoundException) {
                                            val filePathIndex =
                                                childToUpload.reportedValues?.indexOrNull(filePath)
                                            if (filePathIndex != null) {
                                                childToUpload.reportedValues?.removeAt(filePathIndex)
                                            }
                                        } else {
                                            // Each non-missing-file error overwrites the flag, so
                                            // it reflects the latest such error for this entry.
                                            uploadImageResult = uploadImageResult.copy(
                                                hasThrown401 = responseFid.responseCode == 401
                                            )
                                        }
                                    }
                                }

                                // Progress is reported after every path, whether it failed or
                                // succeeded.
                                notifyProgress(this@UploadInnerDocumentFilesWorker, uploadedFilesCount)
                            }

                            // Saved once all of its paths are processed, persisting new fids and
                            // removed paths.
                            childToUpload.insertOrUpdateAwait(realm)
                        }

                        uploadImageResult =
                            uploadImageResult.copy(hasUploadedAll = reportedFilesCount == uploadedFilesCount)

                        hasUploadedAllFiles =
                            hasUploadedAllFiles && uploadImageResult.hasUploadedAll && !uploadImageResult.hasThrown401
                    }

                    // The parent entries are saved after all their children.
                    entriesToUploadFiles.insertOrUpdateAllAwait(realm)

                    when {
                        hasUploadedAllFiles -> Result.success()
                        // runAttemptCount starts at 0 and rises with each retry; only an exact
                        // match with the limit turns a retry into a failure.
                        runAttemptCount == PreferenceControl.MAX_ATTEMPTS_WORKERS -> Result.failure()
                        else -> Result.retry()
                    }
                }
            }
        }
    }

    companion object {
        /**
         * With LINEAR backoff and a 10-second base, retries wait about 10, 20, 30 seconds and so
         * on. Input data must contain the id array, or doWork throws.
         */
        fun initWorker(data: Data, constraints: Constraints): OneTimeWorkRequest {
            return OneTimeWorkRequestBuilder<UploadInnerDocumentFilesWorker>()
                .setConstraints(constraints)
                .setInputData(data)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10, TimeUnit.SECONDS)
                .build()
        }
    }
}
