/*
 * Downloads the project list in the background, stores it in the local Realm database and then
 * tells the rest of the app that project data changed. doWork fetches the projects, saves them,
 * optionally syncs scaffold items, sends content-change notifications for three URIs plus a local
 * broadcast, and records the outcome in SyncState under the PROJECTS key. The companion object
 * builds a one-time request that needs a network connection. It enqueues that request as unique
 * work only once every work item carrying the checked tag has finished.
 */
package de.velnenia.scaffolding.app.workers

import timber.log.Timber
import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkerParameters
import androidx.work.await
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.database.saveToDb
import de.velnenia.scaffolding.app.network.ScaffoldSync
import de.velnenia.scaffolding.app.network.projects.downloadProjectsAwait
import de.velnenia.scaffolding.app.provider.Contract
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.ui.dialogs.SyncState
import de.velnenia.scaffolding.app.ui.dialogs.SyncStateKey
import de.velnenia.scaffolding.app.utilities.extensions.intentOf
import de.velnenia.scaffolding.app.utilities.extensions.sendLocalBroadcast
import de.velnenia.scaffolding.app.utilities.notifyChange
import io.realm.Realm
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ProjectDownloadWorker(val ctx: Context, params: WorkerParameters) : CoroutineWorker(ctx, params) {

    /**
     * Work runs on the main dispatcher. The Realm instance opened below belongs to that thread,
     * and use closes it on every exit, including the early returns.
     */
    override suspend fun doWork(): Result = withContext(Dispatchers.Main) {
        try {
            withContext(Dispatchers.Main) {
                Realm.getDefaultInstance().use { realm ->
                    val networkCallResult = downloadProjectsAwait()

                    // A stop request during the download ends the run with failure without
                    // touching SyncState or the database.
                    if (isStopped) {
                        Timber.d("Worker has been stopped - exiting...")
                        return@use Result.failure()
                    }

                    // Any non-Success response marks the projects sync as failed and skips the
                    // save, so the existing local data stays as it was.
                    if (networkCallResult !is ApiResponse.Success) {
                        SyncState.markAsFailed(SyncStateKey.PROJECTS)
                        return@use Result.failure()
                    }

                    // update database
                    saveToDb(networkCallResult.body, realm)

                    // sync scaffolding items for the projects
                    if (ScaffoldSync.shouldSyncScaffoldItems()) {
                        ScaffoldSync.syncScaffoldItemsForProjects()
                    }

                    // notify dependents that local sync is done
                    ctx.notifyChange(Contract.WorkingOrderUri)
                    ctx.notifyChange(Contract.ProjectsUri)
                    ctx.notifyChange(Contract.ChatUri)

                    SyncState.markAsSucceeded(SyncStateKey.PROJECTS)

                    ctx.sendLocalBroadcast(intentOf {
                        action = "17"
                    })

                    Result.success()
                }
            }
        } catch (e: Exception) {
            SyncState.markAsFailed(SyncStateKey.PROJECTS)
            Result.failure()
        }
    }

    companion object {

        const val PROJECT_DOWNLOAD_WORKER = "ProjectDownloadWorker"

        private fun createWorkRequest(constraints: Constraints): OneTimeWorkRequest {
            return OneTimeWorkRequestBuilder<ProjectDownloadWorker>()
                .setConstraints(constraints)
                .addTag(PROJECT_DOWNLOAD_WORKER)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10, TimeUnit.SECONDS)
                .build()
        }

        suspend fun setUpWorkManager() {
            val list = VeroApp.workManager
                .getWorkInfosByTag("uploadProjectStateWorkerTag")
                .await()

            // all() is true for an empty list, so an empty result also counts as finished.
            val workIsFinished = list.all {
                it.state == WorkInfo.State.FAILED ||
                    it.state == WorkInfo.State.SUCCEEDED ||
                    it.state == WorkInfo.State.CANCELLED
            }

            if (workIsFinished || list.isEmpty()) {
                val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
                val workRequest = createWorkRequest(constraints)
                // With KEEP, unfinished work already queued under this unique name stays in place
                // and the new request is dropped.
                VeroApp.workManager.enqueueUniqueWork(
                    "downloadWorkerName",
                    ExistingWorkPolicy.KEEP,
                    workRequest
                )
            }
        }

    }
}
