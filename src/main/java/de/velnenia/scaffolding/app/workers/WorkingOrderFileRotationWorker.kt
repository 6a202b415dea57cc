/*
 * Queues and runs a server-side rotation of a working order file. rotateFile stores the new angle
 * locally, then enqueues one unique job per file key. The job uses REPLACE, so a newer rotation
 * cancels one that is still pending. The job waits for the network constraint and retries with
 * linear backoff. doWork reads the file id and angle back from the input data and posts them to
 * the rotate endpoint.
 */
package de.velnenia.scaffolding.app.workers

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.CoroutineWorker
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.salomonbrys.kotson.jsonArray
import com.github.salomonbrys.kotson.jsonObject
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.controller.preferences.PreferenceControl
import de.velnenia.scaffolding.app.database.WorkingOrderFileEntry
import de.velnenia.scaffolding.app.utilities.awaitJson
import de.velnenia.scaffolding.app.utilities.body
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAwait
import de.velnenia.scaffolding.app.utilities.extensions.networkConstraint
import logging.Log2
import java.util.concurrent.TimeUnit

class WorkingOrderFileRotationWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    companion object {
        private fun buildRequest(data: Data, constraints: Constraints): OneTimeWorkRequest {
            return OneTimeWorkRequestBuilder<WorkingOrderFileRotationWorker>()
                .setConstraints(constraints)
                .setInputData(data)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10, TimeUnit.SECONDS)
                .build()
        }

        suspend fun rotateFile(entry: WorkingOrderFileEntry, rotation: Float) {
            // These keys must match the ones doWork reads.
            val data = workDataOf("Fid" to entry.id, "Rotation" to rotation)
            val networkConstraint = networkConstraint()
            val request = buildRequest(data, networkConstraint)
            // The local entry is saved before enqueuing, so the stored angle changes even if the
            // upload never succeeds.
            entry.rotationDegrees = rotation
            entry.insertOrUpdateAwait()
            VeroApp.workManager.enqueueUniqueWork(
                entry.compoundKey,
                ExistingWorkPolicy.REPLACE,
                request
            )
            Log2.e("Rotating ${entry.compoundKey} by $rotation degrees")
        }
    }

    override suspend fun doWork(): Result {
        val fid = inputData.getInt("Fid", -1)
        val float = inputData.getFloat("Rotation", -1f)

        // Fails without retrying when either value is absent, since the -1 defaults stand for a
        // missing key.
        if (fid == -1 || float == -1f) return Result.failure()

        val jsonArray = jsonArray(jsonObject("fid" to fid, "rotationDegree" to float))
        val (_, response) = Fuel.post("v1/files/rotate")
            .body(jsonArray)
            .awaitJson()
        // Non-success responses retry with a linear 10-second backoff until runAttemptCount
        // exceeds MAX_ATTEMPTS_WORKERS, then fail for good.
        return when {
            response.isSuccessful -> Result.success()
            runAttemptCount > PreferenceControl.MAX_ATTEMPTS_WORKERS -> Result.failure()
            else -> Result.retry()
        }
    }
}
