/*
 * Uploads oversize measurement values for one document entry in the background and points those
 * measurements at the upload result. initWorker builds the request, whose input data must hold the
 * document id under "docToFetchId". doWork takes a permit from VeroApp.workerSem, then uses a
 * default Realm instance on the main dispatcher. For each measurement child it posts the oversize
 * head named by its first reported value, replaces the values on success and saves the document.
 * Failed ids lead to a retry, or later to removal of those children.
 */
package de.velnenia.scaffolding.app.ui.measurements

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkerParameters
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.database.documentation.DocumentEntry
import de.velnenia.scaffolding.app.utilities.extensions.asRealmList
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAwait
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.OneTimeWorkRequest
import java.util.concurrent.TimeUnit

class UploadOversizesWorker(ctx: Context, params: WorkerParameters) : CoroutineWorker(ctx, params) {

    companion object {
        /**
         * Retries use linear backoff from 10 seconds, so the waits grow as 10 s, 20 s, 30 s.
         */
        fun initWorker(
            docId: Data,
            constraints: Constraints
        ) : OneTimeWorkRequest {
            return OneTimeWorkRequestBuilder<UploadOversizesWorker>()
                .setConstraints(constraints)
                .setInputData(docId)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10, TimeUnit.SECONDS)
                .build()
        }
    }

    /**
     * The permit is held through every upload, which limits how many workers sharing workerSem run
     * at once.
     */
    override suspend fun doWork(): Result = VeroApp.workerSem.withPermit {
        // Realm instances are bound to the thread that opened them, so all access happens inside
        // this Main context.
        withContext(Dispatchers.Main) {
            Realm.getDefaultInstance().use { realm ->
                val docEntryId = inputData.getString("docToFetchId")!!
                // Looks up the server id first, then the offline id; if neither matches, !!
                // throws.
                val docToUpdate =
                    DocumentEntry.fetchDocumentAwait(docEntryId, realm) ?: DocumentEntry.fetchDocumentByOfflineIdAwait(docEntryId, realm)!!

                val measurementEntries = docToUpdate.children.filter { it.isMeasurement() }
                val oversizeEntryIds = measurementEntries.map {
                    // Pairs the first value with the child id so that a failure can be recorded by
                    // id.
                    Pair(it.reportedValues?.firstOrNull(), it.id)
                }

                val failed = mutableListOf<Long>()
                oversizeEntryIds.forEach {
                    // A measurement without a first reported value is skipped and does not count
                    // as a failure, and so is one already uploaded, whose values hold item ids
                    // instead of a head id.
                    val oversizeEntryId = it.first ?: return@forEach
                    OversizesHeadEntry.fetchByIdAwait(oversizeEntryId) ?: return@forEach
                    val oversizeEntry = OversizesSync.postOversizeWithId(oversizeEntryId)

                    if (oversizeEntry == null) {
                        failed.add(it.second)
                    } else {
                        val measurementEntry = docToUpdate.children.firstOrNull { child -> child.id == it.second }!!
                        measurementEntry.reportedValues =
                            oversizeEntry.asRealmList()

                        // Saves after each success, so finished uploads persist even if later ones
                        // fail.
                        docToUpdate.insertOrUpdateAwait(realm)
                    }
                }

                return@withContext if (failed.isNotEmpty()) {
                    // Only when runAttemptCount is exactly 3 are the measurement children that
                    // failed to upload removed; uploaded ones stay.
                    if (runAttemptCount != 3) {
                        // runAttemptCount is 0 on the first run, so the counts 0, 1 and 2 retry
                        // here.
                        Result.retry()
                    } else {
                        docToUpdate.children.removeAll(docToUpdate.children.filter { it.isMeasurement() && it.id in failed })
                        docToUpdate.insertOrUpdateAwait(realm)
                        return@withContext Result.success()
                    }
                } else Result.success()
            }
        }
    }
}
