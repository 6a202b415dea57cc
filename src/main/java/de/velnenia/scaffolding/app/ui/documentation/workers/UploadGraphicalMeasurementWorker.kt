/*
 * Uploads the pending graphical measurements of one stored document in the background. Each
 * graphical-measurement child's reported values that split on "~" into at least three parts are
 * sent as a raw image, a scaled image and a shapes JSON array. doWork loads the document and hands
 * each child's pending triples to uploadData. uploadData calls uploadFile twice and uploadShapes
 * once per triple, then rewrites that child's reportedValues so that successes become file ids and
 * failures stay pending, and saves the document. A 401 stops the run at once; other failures are
 * retried until run attempt 3.
 */
package de.velnenia.scaffolding.app.ui.documentation.workers

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import de.velnenia.scaffolding.app.database.documentation.DocumentEntry
import de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.features.document.DocumentRepository
import de.velnenia.scaffolding.app.features.files.FileApi
import de.velnenia.scaffolding.app.features.files.FilesRepository
import de.velnenia.scaffolding.app.network.UploadFileInfo
import de.velnenia.scaffolding.app.network.UploadImageResult
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.ui.dialogs.ProgressNotifier
import de.velnenia.scaffolding.app.utilities.SemanticResult
import de.velnenia.scaffolding.app.utilities.analytics.Analytics
import de.velnenia.scaffolding.app.utilities.extensions.asRealmList
import de.velnenia.scaffolding.app.utilities.extensions.getLongOrNull
import de.velnenia.scaffolding.app.utilities.extensions.indexOfFirstOrNull
import de.velnenia.scaffolding.app.utilities.extensions.plus
import de.velnenia.scaffolding.app.utilities.extensions.toUri
import logging.Log2
import com.google.gson.JsonParser
import java.io.FileNotFoundException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

/**
 * Because of the two repository arguments, WorkManager's default reflection-based factory cannot
 * build this worker; a WorkerFactory has to supply filesRepo and documentRepo.
 */
class UploadGraphicalMeasurementWorker(
    ctx: Context, params: WorkerParameters,
    private val filesRepo: FilesRepository,
    private val documentRepo: DocumentRepository,
) : CoroutineWorker(ctx, params), ProgressNotifier {

    /**
     * The parser is created only when the first shapes string is parsed.
     */
    private val jsonParser by lazy { JsonParser() }

    override suspend fun doWork(): Result {
        // Progress resumes from lastProgress rather than zero, so counts from an earlier run are
        // continued.
        var progress = lastProgress(this)
        notifyProgress(this@UploadGraphicalMeasurementWorker, progress)

        try {
            // A missing id or an unknown document throws here, which the catch below turns into a
            // failure that carries the current progress.
            val docId = requireNotNull(inputData.getString("docToFetchId"))
            val docEntry = requireNotNull(documentRepo.fetchById(docId))

            val filters = docEntry.children.filter { it.isGraphicalMeasurement() }
            val callbackShapeData = filters.mapNotNull {
                // Each reported value is split on "~". Values with fewer than three parts
                // (original path, scaled path, shapes JSON) are already uploaded fids and are skipped.
                // Children with null reportedValues are skipped.
                Pair(it, it.reportedValues?.map { it.split("~") }?.filter { it.size >= 3 } ?: return@mapNotNull null)
            }.toMap()

            var failMode = false

            for ((entry, shapeData) in callbackShapeData) {
                val result = uploadData(shapeData, entry, docEntry) {
                    when (it) {
                        // With a pre-increment, a lastProgress of 4 reports 5 for the first
                        // successful triple.
                        SemanticResult.Success -> notifyProgress(this@UploadGraphicalMeasurementWorker, ++progress)
                        SemanticResult.Failure -> failMode = true
                        else -> Unit
                    }
                }

                // The output copies the whole input, docToFetchId included, and adds
                // restartWorkerDue401, so the same request input can be rebuilt from it. The
                // remaining entries are not attempted.
                if (result.hasThrown401) return Result.failure(
                    inputData + workDataOf("restartWorkerDue401" to true)
                )
            }

            val data = ProgressNotifier.progressDataOf(progress)
            return if (failMode) {
                // runAttemptCount is 0 on the first run, so runs 0, 1 and 2 retry and run 3 gives
                // up.
                if (runAttemptCount != 3) {
                    Result.retry()
                } else {
                    // This takes every graphical-measurement child, not only the failed ones, so
                    // all of them are removed from the saved document.
                    val affectedEntries = docEntry.children.filter { it.isGraphicalMeasurement() }
                    docEntry.children.removeAll(affectedEntries)

                    documentRepo.insert(docEntry)
                    Result.success(data)
                }
            } else {
                Result.success(data)
            }

        } catch (e: Exception) {
            // Kotlin's coroutine CancellationException is an alias of this class, so worker
            // cancellation is not reported; any exception still ends in the failure below.
            if (e !is CancellationException) Analytics.reportException(e)
        }

        return Result.failure(ProgressNotifier.progressDataOf(progress))
    }

    private fun cleanUpBadValue(entry: DynamicDocumentationEntry, path: String) {
        // This matches by substring and removes only the first value that contains the path.
        val index = entry.reportedValues?.indexOfFirstOrNull { it.contains(path) }
        if (index != null) entry.reportedValues?.removeAt(index)
    }

    private suspend fun uploadData(
        list: List<List<String>>,
        entry: DynamicDocumentationEntry,
        documentEntry: DocumentEntry,
        onSemantic: suspend (SemanticResult) -> Unit,
    ): UploadImageResult {
        // Without relKeys nothing is uploaded and no Failure is signalled, so doWork counts this
        // entry as neither failed nor 401.
        val relKeys = documentEntry.getRelKeys() ?: return UploadImageResult(false, false)
        // The rebuilt list starts from values that are already file ids. A pending triple is added
        // back only if it fails, so after a success it is replaced by its fid.
        val reportedValues = entry.reportedValues?.filter { it.split("~").size < 3 }.orEmpty().toMutableList()
        val defaultResult = UploadImageResult(false, false)
        var successful = 0
        for (parts in list) {
            // Only the first three parts are read, but joinToString below keeps any extra parts
            // when a triple is re-queued.
            val (original, scaled, shapes) = parts
            Log2.e("Uploading $original $scaled ${shapes.length} for ${entry.id}")
            val originalFid = when (val originalFile = uploadFile(original, relKeys, true)) {
                is ApiResponse.Error -> {
                    if (originalFile.exception is FileNotFoundException) {
                        // The triple is never added to reportedValues, so it is dropped when the
                        // list is written back, and no Failure is signalled for it.
                        cleanUpBadValue(entry, original)
                        continue
                    }

                    // abort and retry if auth token needs refresh
                    if (originalFile.responseCode == 401) return defaultResult.copy(hasThrown401 = true)

                    // The triple is re-added in its original "~" form so that a retried run finds
                    // it pending again.
                    reportedValues.add(parts.joinToString("~"))
                    onSemantic(SemanticResult.Failure)
                    continue
                }
                is ApiResponse.Success -> originalFile.body
            }

            // If this step fails, the original's fid is not recorded, and a retry uploads the
            // original again.
            val measurementFid = when (val measurementFile = uploadFile(scaled, relKeys)) {
                is ApiResponse.Error -> {
                    if (measurementFile.exception is FileNotFoundException) {
                        cleanUpBadValue(entry, scaled)
                    } else {
                        if (measurementFile.responseCode == 401) return defaultResult.copy(hasThrown401 = true)

                        reportedValues.add(parts.joinToString("~"))
                        onSemantic(SemanticResult.Failure)
                    }
                    continue
                }
                is ApiResponse.Success -> measurementFile.body
            }

            // TODO: measurements should be deleted if analysis fails, retry logic could be handled in task complete on backend
            val measurementUploaded = when (val uploadRes = uploadShapes(originalFid, measurementFid, shapes)) {
                is ApiResponse.Error -> {
                    if (uploadRes.exception is FileNotFoundException) {
                        cleanUpBadValue(entry, shapes)
                        continue
                    }

                    if (uploadRes.responseCode == 401) return defaultResult.copy(hasThrown401 = true)

                    // A non-401 shapes error still continues below: the scaled fid is stored and
                    // the triple counts as a success.
                    false
                }
                is ApiResponse.Success -> true
            }

            Log2.e("Uploaded $originalFid $measurementFid $measurementUploaded for ${entry.id}")
            // Only the scaled file's fid is kept; the raw file's fid is not stored in the entry.
            reportedValues.add(measurementFid.toString())
            successful++
            onSemantic(SemanticResult.Success)
        }

        // clear out and replace failed or not yet uploaded files
        documentEntry.children.find { it.id == entry.id }!!.reportedValues = reportedValues.asRealmList()
        // The whole document is saved, with this child's list replaced by the rebuilt one.
        documentRepo.insert(documentEntry)
        // For example, with 3 triples where one has a missing file, 2 succeed and hasUploadedAll
        // is false.
        return defaultResult.copy(hasUploadedAll = list.size == successful)
    }

    private suspend fun uploadFile(
        path: String,
        relkeys: RelKeys,
        raw: Boolean = false,
    ): ApiResponse<Long> {
        // This error has no response code or exception, so the caller treats it as an ordinary
        // failure and re-queues the triple.
        val uri = path.toUri() ?: return ApiResponse.error("Could not convert path to uri")

        // Only the original image is uploaded with raw set, giving it the raw category.
        val fileLabelValue = if (raw) "measurement_raw" else
            "measurement"

        val uploadInfo = UploadFileInfo.getForRelKeys(relkeys, category = fileLabelValue)
        val uploadParams = FileApi.UploadParams.UploadInfoParams(uploadInfo)
        // A successful response without a readable "fid" becomes an error, which is handled like
        // any other failed upload.
        return when (val response = filesRepo.uploadFileAwait(uri, uploadParams)) {
            is ApiResponse.Success -> response.body?.getLongOrNull("fid")?.let { ApiResponse.success(it) }
                ?: ApiResponse.error("Could not parse fid")
            is ApiResponse.Error -> ApiResponse.error(response.message, response.responseCode, response.exception)
        }
    }

    private suspend fun uploadShapes(rawFileId: Long, measurementFileId: Long, shapes: String): ApiResponse<Unit> {
        // Invalid JSON or a non-array value throws here, and the exception reaches doWork's catch.
        val shapesArr = jsonParser.parse(shapes).asJsonArray
        return filesRepo.uploadShapes(rawFileId, measurementFileId, shapesArr)
    }

    companion object {
        const val UPLOAD_GMEASUREMENT_WORKER = "UploadGraphicalMeasurementWorker"

        /**
         * The argument is the complete input Data and must hold the "docToFetchId" string. With
         * linear backoff, retries wait about 10, 20 and 30 seconds.
         */
        fun initWorker(docId: Data, constraints: Constraints): OneTimeWorkRequest {
            return OneTimeWorkRequestBuilder<UploadGraphicalMeasurementWorker>().apply {
                setConstraints(constraints)
                addTag(UPLOAD_GMEASUREMENT_WORKER)
                setInputData(docId)
                setBackoffCriteria(BackoffPolicy.LINEAR, 10L, TimeUnit.SECONDS)
            }.build()
        }
    }
}
