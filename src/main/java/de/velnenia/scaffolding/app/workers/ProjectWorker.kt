/*
 * Marks project entries as finished or deleted in the local Realm database, then schedules a
 * one-time WorkManager job that sends the matching request for each project once a network
 * connection is available. markProjectsAs writes the new state and calls enqueueUpdate, which
 * packs the project ids and the action name into input data; buildRequest adds the constraint, a
 * tag and linear backoff. doWork reads that data back, looks up each id in Realm and sends FINISH
 * or DELETE on the IO dispatcher. If any call fails it retries until the attempt limit, then shows
 * a toast and gives up.
 */
package de.velnenia.scaffolding.app.workers

import android.content.Context
import android.widget.Toast
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.controller.preferences.PreferenceControl
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.network.projects.deleteProjectAwait
import de.velnenia.scaffolding.app.network.projects.finishProjectAwait
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.UpdateAction
import de.velnenia.scaffolding.app.utilities.exceptionHandler
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAwait
import de.velnenia.scaffolding.app.utilities.extensions.quantityString
import io.realm.Realm
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ProjectWorker(
    val ctx: Context,
    params: WorkerParameters
) : CoroutineWorker(ctx, params) {

    /**********************************************************************************************/

    private val handler by exceptionHandler()
    /**
     * Network calls run on IO and everything else on Main, both with the same exception handler.
     */
    private val networkContext = Dispatchers.IO + handler
    private val mainContext = Dispatchers.Main + handler

    /**********************************************************************************************/

    override suspend fun doWork() = withContext(mainContext) {
        // The Realm instance stays open while every network call runs and is closed by use when
        // the block ends.
        Realm.getDefaultInstance().use { realm ->

            val action = enumValues<UpdateAction>().firstOrNull { action -> action.name == inputData.getString("Update Action") }
                ?: throw IllegalArgumentException("action is null")

            // The ids arrive as strings because enqueueUpdate stores ktr via toString, so each one
            // is parsed back with toLong.
            val projectIds = inputData.getStringArray("PROJECT_IDS")
                ?: throw IllegalArgumentException("projectIds is null")

            // Ids with no local entry are dropped here and so count as failures; for example, 3
            // ids with one missing give at most 2 results, which is never a success.
            val results = projectIds.mapNotNull { projectId ->

                fetchProject(projectId.toLong(), realm)?.let { projectEntry ->

                    withContext(networkContext) {

                        when(action) {
                            UpdateAction.FINISH -> finishProjectAwait(projectEntry)
                            UpdateAction.DELETE -> deleteProjectAwait(projectEntry)
                        }
                    }
                }
            }.filter { it is ApiResponse.Success }

            when {
                // Each retry processes every id again, including ones that succeeded on an earlier
                // attempt.
                results.size == projectIds.size -> Result.success()
                // runAttemptCount starts at 0, so the job stops only after it has run more than
                // MAX_ATTEMPTS_WORKERS times.
                runAttemptCount > PreferenceControl.MAX_ATTEMPTS_WORKERS -> {
                    // This is the number of ids that failed for either action, not only for
                    // deletes.
                    val deletes = projectIds.size - results.size
                    val (message, quantity) = when(action) {
                        UpdateAction.FINISH -> Pair(R.plurals.projectCouldNotFinish, deletes)
                        UpdateAction.DELETE -> Pair(R.plurals.projectCouldNotDelete, deletes)
                    }
                    // The toast can be shown directly because doWork runs in mainContext.
                    Toast.makeText(ctx, quantityString(message, quantity), Toast.LENGTH_SHORT).apply {
                        show()
                    }
                    Result.failure()
                }
                else -> Result.retry()
            }
        }
    }

    private suspend fun fetchProject(id: Long, realm: Realm): ProjectEntry? =
        ProjectEntry.fetchByIdAwait(id, realm)

    /**********************************************************************************************/

    companion object {

        // The local state is written before the job is enqueued, so the database already shows the
        // new state while the request waits for a network connection.
        suspend fun markProjectsAs(action: UpdateAction, vararg entrys: ProjectEntry) {
            withContext(Dispatchers.Main) {
                withContext(Dispatchers.Main) {
                    Realm.getDefaultInstance().use { realm ->
                        entrys.forEach {
                            // apiOrdinal is stored rather than the enum itself.
                            it.state = when(action) {
                                UpdateAction.FINISH -> ProjectEntry.State.FINISHED.apiOrdinal
                                UpdateAction.DELETE -> ProjectEntry.State.DELETED.apiOrdinal
                            }
                            it.insertOrUpdateAwait(realm)
                        }
                    }
                }

                enqueueUpdate(action, *entrys)
            }
        }

        // The keys must match the strings doWork reads, "PROJECT_IDS" and "Update Action", or the
        // worker throws IllegalArgumentException.
        private fun enqueueUpdate(action: UpdateAction, vararg entrys: ProjectEntry) {
            val data = workDataOf(
                Pair("PROJECT_IDS", entrys.map { projectEntry -> projectEntry.ktr.toString() }.toTypedArray()),
                Pair("Update Action", action.name)
            )

            // The job does not start until a network is connected, and WorkManager keeps it queued
            // until then.
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val request = buildRequest(data, constraints)

            VeroApp.workManager.enqueue(request)
        }

        /******************************************************************************************/

        private fun buildRequest(data: Data, constraints: Constraints): OneTimeWorkRequest {
            // With linear backoff, each Result.retry() waits 10 seconds times the attempt count,
            // so 10, 20, 30 seconds and so on.
            return OneTimeWorkRequestBuilder<ProjectWorker>()
                .setConstraints(constraints)
                .setInputData(data)
                .addTag("uploadProjectStateWorkerTag")
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10, TimeUnit.SECONDS)
                .build()
        }
    }
}
