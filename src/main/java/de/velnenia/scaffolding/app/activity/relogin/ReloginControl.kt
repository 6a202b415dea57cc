/*
 * After a successful re-login, this code re-enqueues background uploads that failed because of an
 * expired session and then starts a sync if none is running. It asks WorkManager for all FAILED
 * work, keeps the entries flagged for restart, and hands that list to one restart step per worker
 * type, which picks its own entries by tag. Each restart builds fresh work requests from the
 * stored document id instead of retrying the old ones.
 */
package de.velnenia.scaffolding.app.activity.relogin

import android.app.Activity
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.WorkInfo
import androidx.work.WorkQuery
import androidx.work.await
import androidx.work.workDataOf
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.network.UploadDocumentWorker
import de.velnenia.scaffolding.app.network.UploadPhotosWorker
import de.velnenia.scaffolding.app.ui.documentation.workers.UploadGraphicalMeasurementWorker
import de.velnenia.scaffolding.app.utilities.App
import de.velnenia.scaffolding.app.utilities.sync
import de.velnenia.scaffolding.app.workers.WorkingOrderWorker
import timber.log.Timber

object ReloginControl {

    private suspend fun handleFailedWorkersRestart() {
        val workInfos =
            VeroApp.Companion.workManager.getWorkInfos(
                WorkQuery.Builder.fromStates(
                    listOf(
                        WorkInfo.State.FAILED
                    )
                ).build()
            ).await()


        // Only workers that failed because of an expired session are restarted
        val list = workInfos.filter {
            it.outputData.getBoolean("restartWorkerDue401", false)
        }
        // Each restart step filters the same list by its own tag, so they run one after another
        // over the same list.
        restartWorkingOrderWorker(list)
        restartPhotoWorkers(list)
        restartGMeasurementWorkers(list)
        restartDocumentWorkers(list)
        // Prunes finished work records, including the failed ones just handled, so a later
        // re-login does not find and restart them again.
        VeroApp.Companion.workManager.pruneWork()
    }

    suspend fun restartDocumentWorkers(list: List<WorkInfo>) {
        val docWorkers = list.filter {
            it.tags.contains("DocumentUploadWorker")
        }
        // Example: three document workers, two with a document id, one without: two single uploads
        // are enqueued and the upload task is restarted once.
        val (successfulWorkers, failedWorkers) = docWorkers.partition {
            val docToFetch = it.outputData.getString("docToFetchId")
            docToFetch != null
        }
        successfulWorkers.forEach { workInfo ->
            val docToFetch = workInfo.outputData.getString("docToFetchId") ?: return@forEach
            val docUploadWorker = UploadDocumentWorker.initWorker(docToFetch)
            VeroApp.Companion.workManager.beginWith(
                docUploadWorker
            ).enqueue().result.await()
            Timber.i("Restarted UploadDocumentWorker for $docToFetch")
        }
        if (failedWorkers.isNotEmpty()) {
            // Called once, however many workers lacked a document id.
            WorkingOrderWorker.restartDocumentUploadTask()
        }

    }

    private suspend fun restartGMeasurementWorkers(list: List<WorkInfo>) {
        val gWorkers = list.filter {
            it.tags.contains("UploadGraphicalMeasurementWorker")
        }
        val constraints =
            Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()

        gWorkers.forEach { workInfo ->
            val docToFetch = workInfo.outputData.getString("docToFetchId") ?: return@forEach
            // Only the document id is carried over into the new input; the rest of the old output
            // data is dropped.
            val data = workDataOf("docToFetchId" to docToFetch)
            val gMeasurementWorker = UploadGraphicalMeasurementWorker.initWorker(
                data,
                constraints
            )
            val docUploadWorker = UploadDocumentWorker.initWorker(docToFetch)

            // The document upload is chained after the measurement upload, so it starts only once
            // that upload has succeeded.
            VeroApp.Companion.workManager
                .beginWith(gMeasurementWorker)
                .then(docUploadWorker)
                .enqueue().result.await()
            Timber.i("Restarted GraphicalMeasurementWorker for $docToFetch")
        }
    }


    suspend fun restartPhotoWorkers(list: List<WorkInfo>) {
        val photoWorkers = list.filter {
            it.tags.contains("PhotoUploadWorker")
        }
        val constraints =
            Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()

        photoWorkers.forEach { workInfo ->
            val docToFetch = workInfo.outputData.getString("docToFetchId") ?: return@forEach
            val data = workDataOf("docToFetchId" to docToFetch)

            val photoWorker = UploadPhotosWorker.initWorker(
                data,
                constraints
            )
            val gMeasurementWorker = UploadGraphicalMeasurementWorker.initWorker(
                data,
                constraints
            )
            val docUploadWorker = UploadDocumentWorker.initWorker(docToFetch)

            // Rebuilds the whole photo, measurement and document chain for the same document.
            VeroApp.Companion.workManager
                .beginWith(photoWorker)
                .then(gMeasurementWorker)
                .then(docUploadWorker)
                .enqueue().result.await()
            Timber.i("Restarted UploadPhotosWorker for $docToFetch")
        }
    }

    private suspend fun restartWorkingOrderWorker(list: List<WorkInfo>) {
        // One restart, however many failed entries carry the tag.
        if (list.any { it.tags.contains("workerUploadTag") }) {
            WorkingOrderWorker.restartWork()
        }

    }

    suspend fun onReloginSuccess(activity: Activity) {
        // The failed work is re-enqueued first; the sync is started only if none is already
        // active.
        handleFailedWorkersRestart()
        if (!App.isSyncActive()) {
            VeroApp.Companion.shouldShowSyncDialog = true
            activity.sync()
        }
    }

}
