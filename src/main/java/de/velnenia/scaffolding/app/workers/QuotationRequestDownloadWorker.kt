/*
 * Downloads quotation requests from the server as a WorkManager job, stores them in Realm and
 * records the outcome in SyncState. The companion's setUpWorkManager looks up work tagged
 * "uploadRequestWorker" and enqueues a request from buildWorkRequest under a unique name only when
 * none of that work is still pending or running. doWork opens the default Realm on the main
 * thread, fetches on workerContext, parses the JSON into entries and inserts or updates them. A
 * non-success response, an unparsed result or any exception marks the sync as failed and returns
 * failure.
 */
package de.velnenia.scaffolding.app.workers

import timber.log.Timber
import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkerParameters
import androidx.work.await
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.result.Result
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.database.QuotationRequestEntry
import de.velnenia.scaffolding.app.features.quotationRequest.QuotationRequestApi
import de.velnenia.scaffolding.app.ui.dialogs.SyncState
import de.velnenia.scaffolding.app.ui.dialogs.SyncStateKey
import de.velnenia.scaffolding.app.utilities.analytics.Analytics
import de.velnenia.scaffolding.app.utilities.awaitJson
import de.velnenia.scaffolding.app.utilities.exceptionHandler
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAllAwait
import io.realm.Realm
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

class QuotationRequestDownloadWorker(
        val ctx: Context,
        params: WorkerParameters
) : CoroutineWorker(ctx, params) {

    private val exceptionHandler: CoroutineExceptionHandler by exceptionHandler()
    /**
     * IO dispatcher plus the handler, used only around the network call so the blocking fetch
     * stays off the main thread.
     */
    internal val workerContext = Dispatchers.IO + exceptionHandler

    companion object {

        const val QUOTATION_REQUEST_DOWNLOAD_WORKER = "RequestDownloadWorker"

        /**
         * Linear backoff adds 10 seconds per attempt (10 s, 20 s, 30 s…), but it only applies when
         * a run returns retry.
         */
        private fun buildWorkRequest(constraints: Constraints): OneTimeWorkRequest {
            return OneTimeWorkRequestBuilder<QuotationRequestDownloadWorker>()
                    .setConstraints(constraints)
                    .addTag(QUOTATION_REQUEST_DOWNLOAD_WORKER)
                    .setBackoffCriteria(
                            BackoffPolicy.LINEAR,
                            10,
                            TimeUnit.SECONDS
                    )
                    .build()
        }

        suspend fun setUpWorkManager() {
            val requestWorkersInfo = VeroApp.workManager.getWorkInfosByTag("uploadRequestWorker").await()

            val constraints = Constraints
                    .Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()

            val request = buildWorkRequest(constraints)

            // True for an empty list or when every entry is FAILED, SUCCEEDED or CANCELLED; a
            // single ENQUEUED or RUNNING entry makes it false, and nothing is enqueued.
            val isNoWorkerRunning: Boolean =
                    requestWorkersInfo.isEmpty() || requestWorkersInfo.all {
                        it.state == WorkInfo.State.FAILED || it.state == WorkInfo.State.SUCCEEDED || it.state == WorkInfo.State.CANCELLED
                    }

            // check if any of the workers is running, otherwise start it
            if (isNoWorkerRunning) {
                // With KEEP, a still-pending unique work of this name keeps its place and the new
                // request is dropped.
                VeroApp.workManager.enqueueUniqueWork(
                        "uniqueDownloadRequestWorker",
                        ExistingWorkPolicy.KEEP,
                        request
                )
            }
        }
    }

    override suspend fun doWork(): ListenableWorker.Result = try {
        // Realm is opened and used on the main thread
        withContext(Dispatchers.Main) {
            Realm.getDefaultInstance().use { realm ->
                val (_, response, result) = withContext(workerContext) {
                    Fuel.get(QuotationRequestApi.quotationRequestsUrl(DateTime()))
                            .timeout(40000)
                            .awaitJson()
                }

                // Checked after the slow fetch so a stopped worker writes nothing to Realm or
                // SyncState.
                if (isStopped) {
                    Timber.d("Worker has been stopped - exiting...")
                    return@use ListenableWorker.Result.failure()
                }

                // Both the HTTP status and the JSON result must succeed; either failing alone
                // still counts as a failed sync.
                if (!response.isSuccessful || result !is com.github.kittinunf.result.Result.Success) {
                    SyncState.markAsFailed(SyncStateKey.QUOTATION_REQUESTS)
                    return@use ListenableWorker.Result.failure()
                }

                // Entries are written through the main-thread realm, and success is marked only
                // after the write completes.
                val entries = QuotationRequestEntry.fromJson(result.value)
                entries.insertOrUpdateAllAwait(realm)

                SyncState.markAsSucceeded(SyncStateKey.QUOTATION_REQUESTS)

                return@use ListenableWorker.Result.success()
            }
        }
    } catch (e: Exception) {
        SyncState.markAsFailed(SyncStateKey.QUOTATION_REQUESTS)

        // Cancellations still mark the sync as failed but are not reported to analytics; every
        // other exception is.
        if (e !is CancellationException)
            Analytics.reportException(e)

        ListenableWorker.Result.failure()
    }
}
