/*
 * Uploads the nested documents referenced by a parent document's sub-project rows and swaps their
 * local records for server-backed ones. initWorker builds the request with the parent id in its
 * input data, and WorkManager then calls doWork, which runs syncDocument on the main thread.
 * syncDocument walks the parent's children and posts each referenced document that is not yet
 * synced. It replaces each local record with a copy that carries the server id, inside a Realm
 * transaction. It writes the rebuilt child list back to the parent only when every reference
 * succeeded; otherwise it asks WorkManager to retry.
 */
package de.velnenia.scaffolding.app.network

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkerParameters
import de.velnenia.scaffolding.app.controller.preferences.PreferenceControl
import de.velnenia.scaffolding.app.database.documentation.DocumentEntry
import de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationEntry
import de.velnenia.scaffolding.app.database.documentation.TemplateRowType
import de.velnenia.scaffolding.app.utilities.exceptionHandler
import de.velnenia.scaffolding.app.utilities.extensions.asRealmList
import de.velnenia.scaffolding.app.utilities.extensions.toRealmList
import io.realm.Realm
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit

/*
* WorkerClass to upload inner DocumentationItems
*/
class UploadInnerDocumentWorker(
        ctx: Context,
        params: WorkerParameters)
    : CoroutineWorker(ctx, params) {

    companion object {
        /**
         * The caller's Data must contain "docToFetchId", which syncDocument requires. Linear
         * backoff adds 10 seconds per attempt, so retries wait about 10, 20, then 30 seconds.
         */
        fun initWorker(
                data: Data,
                constraints: Constraints): OneTimeWorkRequest {
            return (
                    (OneTimeWorkRequestBuilder<UploadInnerDocumentWorker>()
                            .setConstraints(constraints)
                            .setInputData(data))
                            .setBackoffCriteria(
                                    BackoffPolicy.LINEAR,
                                    10,
                                    TimeUnit.SECONDS)
                            .build()
                    )
        }
    }

    /**
     * Declared above the two contexts because their initializers call exceptionContext() during
     * construction, which reads this property; declared below them, it would still be null at that
     * point.
     */
    private val exceptionHandler: Lazy<CoroutineExceptionHandler> = exceptionHandler()

    /**
     * Used only around the POST calls, so network I/O leaves the main thread.
     */
    private val defaultContext: CoroutineContext = Dispatchers.IO + exceptionContext()

    private val ioContext: CoroutineContext = Dispatchers.Main + exceptionContext()

    /**
     * Realm's executeTransactionAsync needs a thread with a Looper, and the Realm instance is tied
     * to the thread that opened it, so the whole sync runs on Main.
     */
    override suspend fun doWork(): Result = withContext(ioContext) {
        withContext(Dispatchers.Main) {
            syncDocument()
        }
    }

    /**
     * Iterates over the ReportedValues list of each child with row type [TemplateRowType.SubProjectStructure]
     *
     * @return [Result.success] on success
     */
    private suspend fun syncDocument(): Result {
        var itemsToSync = 0
        var itemsSynced = 0

        // use closes the Realm instance when the block ends, whether by return or by a thrown
        // error.
        Realm.getDefaultInstance().use { realm ->
            val docId = requireNotNull(inputData.getString("docToFetchId")) {
                "docId is null"
            }


            val dbOuterDocumentItem = requireNotNull(DocumentEntry.fetchDocumentAwait(docId)) {
                "dbOuterDocumentItem is null"
            }

            // Collects every child in its original order so the parent can be written back with
            // its list rebuilt.
            val newChildren = arrayListOf<DynamicDocumentationEntry>()

            dbOuterDocumentItem.children.forEach {
                if (it.getRowType() == TemplateRowType.SubProjectStructure) {

                    val reportedValues = it.reportedValues
                    // Children without reported values add nothing to either counter, so they
                    // never block success.
                    if (reportedValues == null) {
                        it.reportedValues = reportedValues.asRealmList()
                        newChildren.add(it)
                    } else {
                        val newReportedValues = arrayListOf<String>()
                        // The counter goes up before the lookup. An id whose document is missing
                        // locally, or whose POST yields no body, stays counted but unsynced and is
                        // left out of newReportedValues. For example, three ids with one failure
                        // give 3 against 2, which triggers a retry.
                        reportedValues.forEach { reportedDocId ->
                            itemsToSync++

                            DocumentEntry.fetchDocumentAwait(reportedDocId)?.let { dbDocument ->

                                val json = dbDocument.toJson()

                                // An already synced document needs no request; its stored fields
                                // stand in for the server reply, and it still counts as synced.
                                val postResponse = if (dbDocument.synced) {
                                    // local inner [DocumentEntry] is already synced with the server, so build response
                                    // manually from db entity
                                    PostDocumentApiResponse(
                                            id = dbDocument.id,
                                            localId = dbDocument.localId,
                                            printOptions = dbDocument.printOptions,
                                            groupIds = dbDocument.groupIds,
                                            labelIds = dbDocument.labelIds,
                                            availableActions = dbDocument.availableActions)

                                } else {
                                    // post [DocumentEntry] to the server
                                    withContext(defaultContext) {
                                        // A null bodyOrNull is treated as a failed upload for this
                                        // id.
                                        postDocumentAwait(
                                                json,
                                                dbDocument.schemaId).bodyOrNull
                                    }
                                }

                                // if the POST request succeeded, copy values from old local entity to a new
                                // one and delete the old one
                                if (postResponse != null) {
                                    itemsSynced++

                                    // build a copy of the local db [DocumentEntry] with the id from the response
                                    val newDbDocument = dbDocument
                                            .copyForDocumentation(
                                                    localId = postResponse.localId,
                                                    id = postResponse.id,
                                                    printOptions = postResponse.printOptions,
                                                    groupIds = postResponse.groupIds,
                                                    labelIds = postResponse.labelIds,
                                                    unmanagedDoc = dbDocument,
                                                    availableActions = postResponse.availableActions)

                                    // delete old entity from the database and store the new one
                                    withContext(Dispatchers.Main) {
                                        // Bridges the callback-based async transaction into a
                                        // suspension. Success resumes the loop, and a transaction
                                        // error is rethrown here and ends syncDocument.
                                        suspendCancellableCoroutine<Unit> { continuation ->
                                            realm.executeTransactionAsync(
                                                    Realm.Transaction {
                                                        // Removal and insertion share one transaction, so
                                                        // the old local entry and its server-id copy are
                                                        // swapped together or not at all.
                                                        DocumentEntry.removeDocument(dbDocument.id, newDbDocument, it)

                                                        it.insertOrUpdate(newDbDocument)
                                                    },
                                                    Realm.Transaction.OnSuccess {
                                                        continuation.resume(Unit)
                                                    },
                                                    Realm.Transaction.OnError {
                                                        continuation.resumeWithException(it)
                                                    })
                                        }
                                    }

                                    // The parent now refers to the document by its server id
                                    // instead of the id it had before.
                                    newReportedValues.add(postResponse.id)
                                }
                            }
                        }

                        it.reportedValues = newReportedValues.asRealmList()
                        newChildren.add(it)
                    }
                } else {
                    newChildren.add(it)
                }
            }

            // With no sub-project references, both counters stay at 0 and the parent is still
            // rewritten and reported as success.
            return if (itemsToSync == itemsSynced) {
                withContext(Dispatchers.Main) {
                    suspendCancellableCoroutine<Unit> { continuation ->
                        realm.executeTransactionAsync(
                                Realm.Transaction {
                                    // The rebuilt list is persisted only here, so after a partial
                                    // failure the stored parent keeps its original ids for the
                                    // next attempt.
                                    dbOuterDocumentItem.children = newChildren.toRealmList()
                                    it.insertOrUpdate(dbOuterDocumentItem)
                                },
                                Realm.Transaction.OnSuccess {
                                    continuation.resume(Unit)
                                },
                                Realm.Transaction.OnError {
                                    continuation.resumeWithException(it)
                                })
                    }
                }
                /*
             * If all items inside the SubProjectStructures are now synced with the server, we don't need this
             * worker anymore
             */
                Result.success()
            } else {
                // runAttemptCount starts at 0, so with a limit of 3, attempts 0 to 2 retry and
                // attempt 3 fails for good.
                if (runAttemptCount == PreferenceControl.MAX_ATTEMPTS_WORKERS) {
                    Result.failure()
                } else {
                    Result.retry() // trigger another sync
                }
            }

        }
    }

    /**
     * Reading value forces the lazy handler to be created the first time a context is built.
     */
    private fun exceptionContext() = exceptionHandler.value
}
