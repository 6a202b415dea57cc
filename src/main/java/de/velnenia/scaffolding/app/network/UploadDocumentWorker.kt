/*
 * Uploads locally stored documents to the server as a WorkManager job. It handles either the
 * single document named in the input data or every unsynced document for one workflow tag. For
 * each document, doWork posts its JSON, replaces the local record with the server's copy under the
 * server id, records the local-to-server id pair and reports progress. A 401 stops the run at
 * once; other upload errors let the loop continue and then end in a retry or, after too many
 * attempts, a failure. The companion builds the one-time request, which needs a network connection
 * and backs off linearly.
 */
package de.velnenia.scaffolding.app.network

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkerParameters
import androidx.work.hasKeyWithValueOfType
import androidx.work.workDataOf
import de.velnenia.scaffolding.app.controller.preferences.PreferenceControl
import de.velnenia.scaffolding.app.database.documentation.DocumentEntry
import de.velnenia.scaffolding.app.features.document.DocumentRepository
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.ui.dialogs.ProgressNotifier
import de.velnenia.scaffolding.app.ui.dialogs.SyncState
import de.velnenia.scaffolding.app.ui.dialogs.SyncStateKey
import de.velnenia.scaffolding.app.utilities.analytics.Analytics
import de.velnenia.scaffolding.app.utilities.extensions.plus
import de.velnenia.scaffolding.app.utilities.extensions.sendLocalBroadcast
import de.velnenia.scaffolding.app.utilities.extensions.toWorkData
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.yield

class UploadDocumentWorker(
    ctx: Context,
    params: WorkerParameters,
    private val documentRepo: DocumentRepository
) : CoroutineWorker(ctx, params), ProgressNotifier {

    /**
     * Holds the id of the last successful upload only, so a batch reports just its final document;
     * it stays null if nothing succeeded.
     */
    private var uploadedDocumentId: String? = null
    private var localToRemoteIds: MutableMap<String, String> = mutableMapOf()

    /**
     * initWorker() stores a null value for the key, so the type check fails and the tagged
     * unsynced documents are loaded instead.
     */
    private suspend fun loadDocumentIds(): List<String> {
        val docToFetchId = inputData.hasKeyWithValueOfType<String>("docToFetchId")
        return if (docToFetchId) {
            listOf(inputData.getString("docToFetchId")!!)
        } else {
            documentRepo.fetchUnsyncedForTag("TAG_WORKFLOW_AUTOMATION").map { it.id }
        }
    }

    override suspend fun doWork(): Result {
        // Progress starts from the stored value and is published before any upload.
        var progress = lastProgress(this)
        notifyProgress(this, progress)
        var hasError = false
        try {
            for (localDocumentId in loadDocumentIds()) {

                // A missing document throws, which the catch below turns into a failure of the
                // whole run.
                val document = requireNotNull(documentRepo.fetchById(localDocumentId))

                // replace the origin document id with the id of the stored origin document
                document.originDocumentId?.let {
                    // The origin id becomes null if the origin document is no longer stored.
                    document.originDocumentId =
                        documentRepo.fetchById(it)?.id
                }

                when (val response = postDocumentAwait(
                    document.toJson(),
                    document.schemaId
                )) {

                    is ApiResponse.Error -> response.responseCode.let { statusCodeError ->
                        if (statusCodeError == 401) {
                            // This returns before the remaining documents are tried and keeps the
                            // original input, so a restarted worker targets the same document or
                            // tag.
                            return Result.failure(
                                inputData + workDataOf(
                                    "restartWorkerDue401" to true
                                )
                            )
                        }
                        // Other errors do not stop the loop; they are only acted on after every
                        // document has been tried.
                        hasError = true
                    }

                    is ApiResponse.Success -> {
                        // Remember which server ID replaced each local ID.
                        val serverId = response.body.id
                        localToRemoteIds[document.id] = serverId

                        val docFromResponse = document.copyForDocumentation(
                            id = serverId,
                            localId = response.body.localId,
                            printOptions = response.body.printOptions,
                            groupIds = response.body.groupIds,
                            labelIds = response.body.labelIds,
                            unmanagedDoc = document,
                            availableActions = response.body.availableActions
                        )

                        uploadedDocumentId = docFromResponse.id

                        // The record under the local id is removed before the server copy is
                        // inserted under the server id.
                        documentRepo.delete(document.id, docFromResponse)
                        documentRepo.insert(docFromResponse)

                        // Progress counts successful uploads only, so failed documents leave it
                        // unchanged.
                        progress++
                        notifyProgress(this, progress)
                    }
                }
                // This gives cancellation a chance to take effect between documents; it then
                // surfaces as CancellationException in the catch.
                yield()
            }

            if (hasError) {
                // runAttemptCount starts at 0, so with a limit of 3 the attempts counted 0 to 3
                // retry and the fifth run fails.
                return if (runAttemptCount > PreferenceControl.MAX_ATTEMPTS_WORKERS) {
                    Result.failure(ProgressNotifier.progressDataOf(progress))
                } else {
                    Result.retry()
                }
            }

            // The broadcast is sent only when no document failed.
            applicationContext.sendLocalBroadcast("16")

            val progressData = ProgressNotifier.progressDataOf(progress)
            return Result.success(
                workDataOf(
                    OUTPUT_DATA_EXTRA to uploadedDocumentId,
                    OUTPUT_LOCAL_TO_REMOTE_DOCUMENT_ID to localToRemoteIds.toWorkData()
                ) + progressData
            )
        } catch (e: Exception) {
            // Any exception marks the upload sync as failed, but cancellations are not reported to
            // analytics.
            SyncState.markAsFailed(SyncStateKey.DOCUMENT_UPLOAD)
            if (e !is CancellationException) Analytics.reportException(e)
            return Result.failure(ProgressNotifier.progressDataOf(progress))
        }
    }

    companion object {
        const val DOCUMENT_UPLOAD_WORKER_TAG = "DocumentUploadWorker"
        const val OUTPUT_DATA_EXTRA = "UploadDocOutputExtra"
        const val OUTPUT_LOCAL_TO_REMOTE_DOCUMENT_ID = "LocalToRemoteDocumentId"

        /**
         * With LINEAR backoff of 10 seconds, retries wait about 10, 20, 30 seconds and so on,
         * growing with the attempt count.
         */
        private fun buildRequest(docId: String? = null): OneTimeWorkRequest {
            return OneTimeWorkRequestBuilder<UploadDocumentWorker>()
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .setInputData(
                    workDataOf(
                        "docToFetchId" to docId
                    )
                )
                .addTag(DOCUMENT_UPLOAD_WORKER_TAG)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10, TimeUnit.SECONDS)
                .build()
        }

        /**
         * Queues the upload of one document by its local id.
         */
        fun initWorker(docId: String): OneTimeWorkRequest {
            return buildRequest(docId)
        }

        /**
         * Queues the upload of all unsynced documents carrying the workflow tag.
         */
        fun initWorker(): OneTimeWorkRequest {
            return buildRequest()
        }
    }
}
