/*
 * Marks working orders as finished or deleted on the device, stores the change as a pending row in
 * the status-change DAO, and uploads those rows from a background WorkManager job. Callers use
 * markWorkingOrdersAs, which stamps and hides the entries, can run on-finish workflow automations
 * that attach template documents and schedule a document upload, saves the entries and then
 * enqueues the unique "UploadStatusChanges" work. When that work runs, doWork goes through every
 * pending row and posts each working order id, shrinking or deleting the row as ids are accepted,
 * so a row stays stored until the server has accepted all its ids. Progress goes to
 * MultiSelectProgressDialog while marking and through ProgressNotifier while uploading.
 */
package de.velnenia.scaffolding.app.workers

import de.velnenia.scaffolding.app.controller.preferences.PreferenceControl
import timber.log.Timber
import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkerParameters
import androidx.work.await
import androidx.work.workDataOf
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.controller.manageworkingorder.deleteWorkingOrderAwait
import de.velnenia.scaffolding.app.database.PERSIST_STATE
import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import de.velnenia.scaffolding.app.database.WorkingOrderEntryApiState
import de.velnenia.scaffolding.app.database.documentation.DocumentEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.database.workflowautomation.DefaultDocument
import de.velnenia.scaffolding.app.database.workflowautomation.WorkflowAutomation
import de.velnenia.scaffolding.app.network.UploadDocumentWorker
import de.velnenia.scaffolding.app.network.finishWorkingOrderAwait
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.ui.dialogs.MultiSelectProgressDialog
import de.velnenia.scaffolding.app.ui.dialogs.ProgressNotifier
import de.velnenia.scaffolding.app.ui.dialogs.ProgressNotifier.Companion.progressDataOf
import de.velnenia.scaffolding.app.ui.dialogs.SyncState
import de.velnenia.scaffolding.app.ui.dialogs.SyncStateKey
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.UpdateAction
import de.velnenia.scaffolding.app.utilities.exceptionHandler
import de.velnenia.scaffolding.app.utilities.analytics.Analytics
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAllAwait
import de.velnenia.scaffolding.app.utilities.extensions.toRealmList
import de.velnenia.scaffolding.app.utilities.toUtc
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import org.joda.time.DateTime
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

/**
 * Runs one upload pass over all pending status changes; the returned WorkManager Result decides
 * whether the job is retried, finished or failed.
 */
class WorkingOrderWorker(val ctx: Context, params: WorkerParameters) :
    CoroutineWorker(ctx, params), ProgressNotifier {

    private val exceptionHandler: CoroutineExceptionHandler by exceptionHandler()
    /**
     * Network calls in postWoStatusChange run on the IO dispatcher with this handler attached.
     */
    private val workContext = Dispatchers.IO + exceptionHandler

    companion object {
        /**
         * Output data key set to true when the server answered 401, so an observer of the work
         * result can tell this failure apart from the others.
         */
        const val RESTART = "restartWorkerDue401"

        /**
         * Linear backoff makes each retry wait 10 seconds times the attempt count, e.g. 30 seconds
         * before the third attempt.
         */
        private fun createWorkRequest(network: Constraints) =
            OneTimeWorkRequest.Builder(WorkingOrderWorker::class.java)
                .setConstraints(network)
                .addTag("workerUploadTag")
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10, TimeUnit.SECONDS)
                .build()

        private suspend fun enqueueWork(
            action: UpdateAction,
            now: String,
            woIds: Array<String>
        ) {
            // The row is written before the work is enqueued, so a run that is already waiting
            // still finds it when it reads the pending rows.
            val change = VeroApp.woStatusDao.insert(
                WorkingOrderStatusChange(
                    timestamp = now,
                    action = action.name,
                    woIds = woIds.asList()
                )
            )

            Timber.i("WorkingOrderStatusChange($change) for " +
                    "${woIds.size} WOs at $now")

            val worker = createWorkRequest(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            )

            // restartWork uses the same unique name, so both paths feed one chain of upload runs.
            val uniqueName = "UploadStatusChanges"
            val policy = workPolicyFor(uniqueName)

            VeroApp.workManager.enqueueUniqueWork(
                uniqueName, policy, worker
            ).result.await()

            Timber.i("Enqueued $action for ${woIds.size} WOS at $now " +
                    "with policy($policy)")
        }

        /**
         * A waiting run (ENQUEUED or BLOCKED) will read all pending rows when it starts, so KEEP
         * avoids a duplicate; otherwise APPEND_OR_REPLACE chains a new run after a running one, or
         * replaces a finished, failed or cancelled chain, so rows added after a running pass read
         * its list still get uploaded.
         */
        private suspend fun workPolicyFor(uniqueName: String): ExistingWorkPolicy {
            val keep = VeroApp.workManager.getWorkInfosForUniqueWork(uniqueName)
                .await().any { workinfo ->
                    workinfo.state == WorkInfo.State.ENQUEUED
                            || workinfo.state == WorkInfo.State.BLOCKED
                }
            return when {
                // true in setOf(keep) is true exactly when keep is true.
                true in setOf(keep) -> ExistingWorkPolicy.KEEP
                else -> ExistingWorkPolicy.APPEND_OR_REPLACE
            }
        }

        /**
         * Shares the UploadDocuments unique name and the keep-or-append rule with
         * restartDocumentUploadTask; docs only feeds the count in the log line.
         */
        private suspend fun enqueueDocumentUploadTask(docs: List<DocumentEntry>) {
            val worker = UploadDocumentWorker.initWorker()
            val uniqueName = "UploadDocuments"
            val policy = workPolicyFor(uniqueName)
            VeroApp.workManager.enqueueUniqueWork(
                uniqueName, policy, worker
            ).result.await()

            Timber.i(
                "Enqueued DocumentWorker for ${docs.size} documents" +" " +
                        "with policy($policy)"
            )
        }

        /**
         * entries is a shallow copy, so the document and rating changes made here land on the
         * caller's objects and are saved again by markWorkingOrdersAs.
         */
        private suspend fun invokeOnFinishAutomations(
            now: String,
            entries: Array<WorkingOrderEntry>
        ) {
            // For one automation, turns each template id into a new document tied to the working
            // order by its ktr and aanr keys; ids without a loaded template are skipped. Every
            // document is appended to wo.documents and to the returned list, and wo.lastRating is
            // set again for each document, so the last one decides, null if it has no status
            // rating child.
            fun buildDocuments(
                automation: WorkflowAutomation,
                templatesById: Map<String, DefaultDocument>,
                now: String,
                wo: WorkingOrderEntry
            ): List<DocumentEntry> = mutableListOf<DocumentEntry>().also { list ->
                val relKeys = RelKeys.forWorkingOrder(wo.ktr, wo.aanr)
                automation.createDefaultDocuments.forEach { templateId ->
                    val docEntry = templatesById[templateId]?.toDocument(now, relKeys) ?: return@forEach
                    val lastRating = docEntry.children
                        .firstOrNull { it.isStatusRating() }
                        ?.getStatusRating()
                    wo.lastRating = lastRating
                    wo.documents = wo.documents.orEmpty().plus(docEntry).toRealmList()
                    list += docEntry
                }
            }

            // Only working orders with at least one automation id take part, each mapped to its
            // ids, e.g. {A: [x, y], B: [y]}.
            val updatableEntries = entries
                .filter { it.workflowAutomationIds.isNotEmpty() }
                .associateWith { it.workflowAutomationIds }
            // Flattened and deduplicated to [x, y] for that example, so each automation is queried
            // once.
            val automationIds = updatableEntries.values.flatten().distinct()
            // Only ON_FINISH automations come back, so ids with another trigger find no entry in
            // automationsById and are skipped below.
            val automations = WorkflowAutomation.queryFor(
                ids = automationIds,
                trigger = WorkflowAutomation.Trigger.ON_FINISH
            )
            val automationsById = automations.associateBy { it.id }
            val documentsToUpload = mutableListOf<DocumentEntry>()

            // Templates are queried one id at a time; distinct fetches a template shared by
            // several automations once, and mapNotNull drops ids with no stored template.
            val templatesById = automations
                .flatMap { it.createDefaultDocuments }.distinct()
                .mapNotNull { id ->
                    val specificTemplates = DefaultDocument.queryByIdsAwait(listOf(id))
                    specificTemplates.firstOrNull()?.let { id to it }
                }
                .toMap()

            Timber.i("Computed ${templatesById.size} many templates")

            Timber.i(
                "Triggering FINISH automation for ${entries.size} WOs"
            )

            // an unknown automation id is skipped, the remaining ids of that working order still run
            updatableEntries.forEach entries@{ (wo, automationIds) ->
                automationIds.forEach { id ->
                    val automation = automationsById[id] ?: return@forEach
                    // A working order with two automations gets the documents of both, and
                    // documentsToUpload collects them across all working orders.
                    documentsToUpload += buildDocuments(
                        automation, templatesById, now, wo
                    )
                }
            }

            // create/update docs & its childs
            updatableEntries.keys.toList().insertOrUpdateAllAwait()

            // in the documents child collections are already documents added/assigned
            enqueueDocumentUploadTask(documentsToUpload)
        }

        /**
         * Re-enqueues the document upload without creating documents, using the same
         * keep-or-append rule.
         */
        suspend fun restartDocumentUploadTask() {
            val worker = UploadDocumentWorker.initWorker()
            val uniqueName = "UploadDocuments"
            val policy = workPolicyFor(uniqueName)
            VeroApp.workManager.enqueueUniqueWork(
                uniqueName, policy, worker
            ).result.await()
            Timber.i("Restarted DocumentWorker with policy($policy)")
        }

        /**
         * Schedules another status upload pass without adding a row, so it only picks up rows that
         * are still pending.
         */
        suspend fun restartWork() {
            val worker = createWorkRequest(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            )
            val uniqueName = "UploadStatusChanges"
            val policy = workPolicyFor(uniqueName)
            VeroApp.workManager.enqueueUniqueWork(
                uniqueName, policy, worker
            ).result.await()
            Timber.i("Restarted WorkingOrderWorker with policy($policy)")
        }

        /**
         * The dialog is given 4 as the last step; markWorkingOrdersAs reports steps 0 through 4.
         */
        private fun reportProgress(step: Int) =
            MultiSelectProgressDialog.notifyProgress(step, 4)

        /**
         * Must run before any upload, since doWork only sends working orders whose row enqueueWork
         * writes here; invokeAutomations matters only for FINISH, DELETE never runs automations.
         */
        suspend fun markWorkingOrdersAs(
            action: UpdateAction,
            entries: Array<WorkingOrderEntry>,
            invokeAutomations: Boolean = true
        ) {
            var step = 0
            reportProgress(step++)

            withContext(Dispatchers.IO) {
                // One UTC timestamp is shared by all entries, the automation documents and the
                // status row, and FINISH later sends it as createdAt.
                val now = DateTime.now().toUtc()
                // The when has no else branch, so a new UpdateAction value will not compile until
                // it gets an api state here.
                entries.forEach { wo ->
                    wo.apiState = when (action) {
                        UpdateAction.FINISH -> WorkingOrderEntryApiState.finished.constant
                        UpdateAction.DELETE -> WorkingOrderEntryApiState.deleted.constant
                    }
                    wo.persistState = PERSIST_STATE.HIDE.constant
                    wo.updatedAt = now
                }

                reportProgress(step++)

                // Automations run before the save below, so the attached documents and rating are
                // stored together with the state change.
                if (invokeAutomations && action == UpdateAction.FINISH) {
                    invokeOnFinishAutomations(now, entries.copyOf())
                }

                reportProgress(step++)
                // pre-update woEntries to persistState HIDE
                entries.asList().insertOrUpdateAllAwait()
                reportProgress(step++)
                // enqueue API call and all finished WOs
                enqueueWork(action, now, entries.map { wo -> wo.id }.toTypedArray())
                reportProgress(step++)
            }
        }
    }

    private suspend fun postWoStatusChange(
        woId: String, action: UpdateAction, timestamp: String
    ): ApiResponse<Int> {
        // Ids have the form ktr-aanr split at the first dash, e.g. "1234-5" gives order 1234 and
        // part 5; without a dash both parts are the whole string, and a non-numeric part throws
        // NumberFormatException, which doWork's catch turns into a failure.
        val orderNr = woId.substringBefore("-").toLong()
        val part = woId.substringAfter("-").toLong()
        return withContext(workContext) {
            // FINISH sends the recorded timestamp; DELETE sends only the two ids.
            when (action) {
                UpdateAction.FINISH ->
                    finishWorkingOrderAwait(
                        ktr = orderNr, aanr = part, createdAt = timestamp
                    )

                UpdateAction.DELETE ->
                    deleteWorkingOrderAwait(
                        workingOrderId = orderNr, detailId = part
                    )
            }
        }
    }

    override suspend fun doWork(): Result {
        // Continues from the value lastProgress returns and rises by one for each accepted id.
        var progress = lastProgress(this@WorkingOrderWorker)
        notifyProgress(this@WorkingOrderWorker, progress)

        var showError = false
        try {
            // Each pending row holds one marking call's action and ids; a row whose action name
            // matches no UpdateAction is skipped and stays stored.
            VeroApp.woStatusDao.getAllPending().forEach { workingOrderStatus ->
                val action = UpdateAction.values()
                    .firstOrNull { it.name == workingOrderStatus.action }
                    ?: return@forEach

                // Counts the accepted ids of this row only; each accepted id is removed from the
                // stored row so a retry does not send it again.
                var passed = 0

                workingOrderStatus.woIds.forEach { woId ->
                    val apiPostResult = postWoStatusChange(
                        woId, action, workingOrderStatus.timestamp
                    )

                    when (apiPostResult) {
                        is ApiResponse.Success -> {
                            passed++
                            if (passed == workingOrderStatus.woIds.size) {
                                // When the last id passes the whole row is deleted, e.g. with
                                // three ids the first two are removed one by one and the third
                                // deletes the row; if any id failed, passed never reaches the
                                // size, so the row keeps just the failed ids.
                                VeroApp.woStatusDao.delete(workingOrderStatus)
                            } else {
                                // remove current passed workingOrderId from this list
                                VeroApp.woStatusDao
                                    .removeWoId(workingOrderStatus.id, woId)
                            }
                            progress++
                            notifyProgress(this@WorkingOrderWorker, progress)
                        }

                        is ApiResponse.Error -> {
                            // unauthorized: fail and flag the worker for a restart
                            if (apiPostResult.responseCode == 401) {
                                return Result.failure(
                                    workDataOf(RESTART to true)
                                )
                            }
                            // Other errors do not stop the pass; the remaining ids and rows are
                            // still posted, and this flag decides the result.
                            showError = true
                        }
                    }
                    // Gives cancellation of the worker a chance to take effect between network
                    // calls.
                    yield()
                }
                yield()
            }

            return when {
                // With errors the job is retried with linear backoff until runAttemptCount exceeds
                // the preference limit, then it fails; failed ids stay in their rows for a later
                // run.
                showError -> when {
                    runAttemptCount > PreferenceControl.MAX_ATTEMPTS_WORKERS ->
                        Result.failure(progressDataOf(progress))

                    else -> Result.retry()
                }

                else -> Result.success(progressDataOf(progress))
            }
        } catch (e: Exception) {
            // Every exception, cancellation included, marks the status upload sync as failed;
            // coroutine cancellation is a subclass of this CancellationException, so only other
            // exceptions are reported.
            SyncState.markAsFailed(SyncStateKey.STATUS_UPLOAD)
            if (e !is CancellationException) {
                Analytics.reportException(e)
            }
            return Result.failure(progressDataOf(progress))
        }
    }
}
