/*
 * Deletes quotation requests on the server and then from the local Realm database as background
 * work. markQuotationRequestAsDeleted first saves each entry with the HIDE persist state, then
 * enqueueUpdate stores the entry ids and the action name in work input data and enqueues a
 * one-time request that needs a network connection. doWork reads both values back under the same
 * keys and calls the server delete for each id. Each id the server accepts is then removed locally
 * by deleteLocal. The result is success when every id was accepted, a toast plus failure once the
 * attempt limit is passed, and retry otherwise.
 */
package de.velnenia.scaffolding.app.workers

import android.content.Context
import android.widget.Toast
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkerParameters
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.controller.preferences.PreferenceControl
import de.velnenia.scaffolding.app.database.PERSIST_STATE
import de.velnenia.scaffolding.app.database.QuotationRequestEntry
import de.velnenia.scaffolding.app.network.deleteQuotationRequestAwait
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.UpdateAction
import de.velnenia.scaffolding.app.utilities.exceptionHandler
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAwait
import de.velnenia.scaffolding.app.utilities.extensions.quantityString
import io.realm.Realm
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit

class QuotationRequestWorker(val ctx: Context, params: WorkerParameters) :
    CoroutineWorker(ctx, params) {

    private val handler by exceptionHandler()
    private val mainContext: CoroutineContext = Dispatchers.Main + handler
    private val ioContext: CoroutineContext = Dispatchers.IO + handler

    override suspend fun doWork(): ListenableWorker.Result =
        withContext(mainContext) {
            // The action is matched by enum name against the stored string, so a missing or
            // unknown name ends the work with an exception.
            val action =
                UpdateAction.values().firstOrNull { it.name == inputData.getString(ACTION) }
                    ?: throw IllegalArgumentException("action is null")

            val quotationIds = inputData.getIntArray(QUOTATION_IDS)
                ?: throw IllegalArgumentException("quotationIds is null")

            // Counts only ids whose server delete returned ApiResponse.Success; any other response
            // leaves the local entry in place.
            var counter = 0
            quotationIds.forEach {
                when (action) {
                    UpdateAction.DELETE -> {
                        // The network call runs on the IO context, while the loop and the local
                        // delete continue on the main context.
                        when (withContext(ioContext) { deleteQuotationRequestAwait(it) }) {
                            is ApiResponse.Success -> {
                                counter++
                                deleteLocal(it)
                            }
                            else -> {}
                        }
                    }
                    else -> {}
                }

            }

            when {
                // For example, three ids with three successful deletes give success.
                quotationIds.size == counter -> {
                    Result.success()

                }
                // give up after more than three attempts and tell the user how many entries were left
                runAttemptCount > PreferenceControl.MAX_ATTEMPTS_WORKERS -> {
                    // For example, five ids with two successful deletes give 3, which picks the
                    // plural form of the toast text.
                    val remaining = quotationIds.size - counter
                    Toast.makeText(
                        ctx, when (action) {
                            UpdateAction.FINISH -> -1
                            UpdateAction.DELETE -> R.plurals.quotationCouldNotDelete
                        }.quantityString(remaining), Toast.LENGTH_SHORT
                    ).show()
                    Result.failure()
                }
                else -> Result.retry()
            }
        }

    /**
     * Removes every QuotationRequestEntry with this id in an asynchronous Realm transaction and
     * suspends until the success or error callback fires.
     */
    private suspend fun deleteLocal(id: Int) {
        withContext(Dispatchers.Main) {
            // Because the coroutine suspends inside use, the Realm instance is closed only after
            // the transaction has reported back.
            Realm.getDefaultInstance().use { realm ->
                withContext(Dispatchers.Main) {
                    // Turns the callback-based transaction into a suspend call: success resumes
                    // normally, and an error resumes with that exception.
                    suspendCancellableCoroutine<Unit> { continuation ->
                        realm.executeTransactionAsync({ realmOld ->
                            realmOld.where(QuotationRequestEntry::class.java).equalTo("id", id)
                                .findAll()
                                .deleteAllFromRealm()
                        }, {
                            continuation.resume(Unit)
                        }, { e ->
                            continuation.resumeWithException(e)
                        })
                    }
                }
            }

        }

    }

    companion object {


        /**
         * Retries wait in linear steps based on 10 seconds, and the tag lets this work be looked
         * up as a group.
         */
        private fun buildRequest(data: Data, constraints: Constraints): OneTimeWorkRequest {
            return OneTimeWorkRequestBuilder<QuotationRequestWorker>()
                .setConstraints(constraints)
                .setInputData(
                    data
                ).addTag("uploadRequestWorker").setBackoffCriteria(
                    BackoffPolicy.LINEAR,
                    10,
                    TimeUnit.SECONDS
                ).build()
        }

        /**
         * Sends only the entry ids and the action name, stored under the keys that doWork reads.
         */
        internal fun enqueueUpdate(action: UpdateAction, vararg entrys: QuotationRequestEntry) {
            Data.Builder().put(QUOTATION_IDS, entrys.map { it.id }.toTypedArray())
                .put(ACTION, action.name).build().let { data ->
                    val constraints =
                        Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
                    VeroApp.workManager.enqueue(buildRequest(data, constraints))
                }
        }

        /**
         * Each entry is saved as hidden before the work is enqueued; the entries leave the
         * database only later, in deleteLocal, after the server accepts the delete.
         */
        suspend fun markQuotationRequestAsDeleted(entrys: Array<QuotationRequestEntry>) {
            withContext(Dispatchers.Main) {
                withContext(Dispatchers.Main) {
                    Realm.getDefaultInstance().use { realm ->
                        entrys.forEach {
                            it.persistState = PERSIST_STATE.HIDE.constant
                            it.insertOrUpdateAwait(realm)
                        }

                        enqueueUpdate(UpdateAction.DELETE, *entrys)
                    }
                }
            }
        }

        /**
         * These keys must match between enqueueUpdate and doWork, or doWork throws on the missing
         * values.
         */
        const val QUOTATION_IDS = "QUOTATION_ID"
        const val ACTION = "Update Action"
    }


}
