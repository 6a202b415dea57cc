/*
 * Posts locally stored oversize actions to the server as background work. enqueueWork puts the
 * action ids into the input data and schedules a one-time request that needs a network connection.
 * doWork reads those ids back and loads the actions from the repository. It posts each action and
 * removes the ones that succeeded, then compares the sent and confirmed counts to choose success,
 * retry or failure.
 */
package de.velnenia.scaffolding.app.features.oversizes.worker

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.features.oversizes.repository.OversizesRepository
import de.velnenia.scaffolding.app.features.oversizes.repository.model.OversizePostActions
import de.velnenia.scaffolding.app.rest.ApiResponse
import java.util.concurrent.TimeUnit

class OversizesActionWorker(ctx: Context, params: WorkerParameters, private val oversizeRepo: OversizesRepository) : CoroutineWorker(ctx, params) {

    override suspend fun doWork(): Result {

        // If the id array is absent, the method throws instead of returning a Result.
        val postActionsIds = inputData.getIntArray(EXTRA_POST_ACTION_IDS) ?: throw IllegalArgumentException("Oversize Position ids must not be null")
        val oversizePostActions: List<OversizePostActions> = oversizeRepo.getOversizePostActions(
            *postActionsIds
        )
        // Counts every oversize id across all actions. For example, actions with 3 and 2 ids give
        // 5, and only 5 confirmed entries count as success.
        val expected = oversizePostActions.flatMap { it.oversizeIds }.size
        var actual = 0

        oversizePostActions.forEach {
            val response = oversizeRepo.postOversizeAction(it)
            when (response) {
                is ApiResponse.Success -> {
                    // Only successful responses add to the confirmed count, and each adds the
                    // number of entries in its body.
                    actual += response.body.size
                    oversizeRepo.removePostedData(arrayOf(it))
                }
                is ApiResponse.Error -> Unit
            }
        }
        return when {
            expected == actual -> Result.success()
            // runAttemptCount starts at 0, so a count mismatch retries on the first three runs and
            // fails from the fourth run on.
            runAttemptCount > 2 -> Result.failure()
            else -> Result.retry()
        }
    }
    companion object {
        const val EXTRA_POST_ACTION_IDS = "post_action_ids"

        fun enqueueWork(actionIds: List<Int>) {
            val data = workDataOf(EXTRA_POST_ACTION_IDS to actionIds.toTypedArray())
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            val workRequest = OneTimeWorkRequestBuilder<OversizesActionWorker>()
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10, TimeUnit.SECONDS)
                .setConstraints(constraints)
                .setInputData(data)
                .build()

            VeroApp.workManager.enqueue(workRequest)
        }
    }
}
