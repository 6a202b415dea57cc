/*
 * A WorkManager job that uploads oversize items for one head id and then resyncs oversizes for the
 * given RelKeys. initWorker packs the keys and the head id into input data, requires network and
 * enqueues under one fixed unique name with APPEND_OR_REPLACE, so successive requests chain behind
 * one another. doWork rebuilds the keys, calls the repository and maps the outcome to success or
 * retry.
 */
package de.velnenia.scaffolding.app.ui.measurements

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkerParameters
import androidx.work.workDataOf

import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.controller.preferences.PreferenceControl
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.features.oversizes.repository.OversizesRepository
import de.velnenia.scaffolding.app.utilities.extensions.networkConstraint

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import androidx.work.BackoffPolicy
import androidx.work.ExistingWorkPolicy

/**
 * WorkManager's default factory only passes Context and WorkerParameters, so the repository
 * argument has to come from a custom WorkerFactory.
 */
class PostOversizeItemsWorker (ctx: Context, params: WorkerParameters, private val oversizeRepo: OversizesRepository) :
    CoroutineWorker(ctx, params) {

    companion object {
        const val EXTRA_REL_TYPE = "RelType"
        const val EXTRA_COMPOUND_KEY = "CompoundKey"
        const val EXTRA_HEAD_ID_KEY = "HeadIdKey"

        fun initWorker(keys: RelKeys, headId: String) {
            // Linear backoff of 10 seconds makes the n-th retry wait about n times 10 s, so the
            // third retry waits about 30 s.
            OneTimeWorkRequestBuilder<PostOversizeItemsWorker>()
                .setConstraints(networkConstraint())
                .setInputData(
                    workDataOf(
                        EXTRA_REL_TYPE to keys.relType.rawType,
                        EXTRA_COMPOUND_KEY to keys.compoundKey,
                        EXTRA_HEAD_ID_KEY to headId
                    )
                )
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10L, TimeUnit.SECONDS)
                .build()
                .also { VeroApp.workManager.enqueueUniqueWork("UniqueName", ExistingWorkPolicy.APPEND_OR_REPLACE, it) }
        }

    }

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        // Missing or unparsable input throws, which ends the work as failed instead of retrying.
        val type = inputData.getString(EXTRA_REL_TYPE) ?: throw IllegalArgumentException("RelType raw must not be null")
        val compoundKey = inputData.getString(EXTRA_COMPOUND_KEY) ?: throw IllegalArgumentException("Compound Key must not be null")
        val relKey = RelKeys.fromRaw(type, compoundKey) ?: throw IllegalArgumentException("RelKeys must not be null")
        val headIdKey = inputData.getString(EXTRA_HEAD_ID_KEY) ?: throw IllegalArgumentException("Head Id must not be null")

        val wasSent = oversizeRepo.postOversizeItemsForHeadId(headIdKey)
        // The resync runs only after the items were sent, and its outcome does not change the
        // result.
        val result = if (wasSent) {
            oversizeRepo.syncOversizes(relKey)
            true
        }
        else false

        // An unsent attempt retries until runAttemptCount equals MAX_ATTEMPTS_WORKERS, then
        // reports success so the unique chain can move on.
        return@withContext when {
            result -> Result.success()
            // stop retrying after the third attempt
            runAttemptCount == PreferenceControl.MAX_ATTEMPTS_WORKERS -> Result.success()
            else -> Result.retry()
        }
    }
}
