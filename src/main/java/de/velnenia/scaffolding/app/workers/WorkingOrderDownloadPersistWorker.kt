/*
 * Downloads working orders through the repository in a WorkManager coroutine worker, stores the
 * planned-or-earlier ones (plus finished ones in flavors other than sampledomain), notifies about
 * today's bookable orders, pre-caches their files and images, and then sends a local broadcast.
 * doWork drives this sequence and reports progress through the SyncState keys WORKING_ORDERS and
 * FILES. FILES is only marked succeeded after a shared AtomicInteger has counted every file. Any
 * exception marks both keys failed. The companion's setUpWorkManager enqueues the unique request
 * only when all work tagged with the upload tag has finished.
 */
package de.velnenia.scaffolding.app.workers

import timber.log.Timber
import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.CoroutineWorker
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkerParameters
import androidx.work.await
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import de.velnenia.scaffolding.BuildConfig
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.database.PERSIST_STATE
import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import de.velnenia.scaffolding.app.database.WorkingOrderEntryApiState
import de.velnenia.scaffolding.app.database.WorkingOrderFileEntry
import de.velnenia.scaffolding.app.database.files
import de.velnenia.scaffolding.app.features.workingOrder.WorkingOrderRepository
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.forbidden
import de.velnenia.scaffolding.app.sync.BookedNotificationHelper
import de.velnenia.scaffolding.app.ui.dialogs.SyncState
import de.velnenia.scaffolding.app.ui.dialogs.SyncStateKey
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.WoBookable
import de.velnenia.scaffolding.app.utilities.exceptionHandler
import de.velnenia.scaffolding.app.utilities.cacheFile
import de.velnenia.scaffolding.app.utilities.extensions.fetchAwait
import de.velnenia.scaffolding.app.utilities.extensions.intentOf
import de.velnenia.scaffolding.app.utilities.extensions.sendLocalBroadcast
import de.velnenia.scaffolding.app.utilities.analytics.Analytics
import de.velnenia.scaffolding.app.utilities.todayUtc
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import io.realm.Realm
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class WorkingOrderDownloadPersistWorker(context: Context, params: WorkerParameters, woRepo: WorkingOrderRepository) :
    CoroutineWorker(context, params) {

    private val appContext = context
    private val repository = woRepo
    private val exceptionHandler = exceptionHandler()
    /**
     * Property initializers run in declaration order, so this has to come after exceptionHandler,
     * which getExceptionHandler reads; Picasso fetches run on IO with that handler attached.
     */
    private val workContext = Dispatchers.IO + getExceptionHandler()


    private suspend fun buildCaches(woEntries: Collection<WorkingOrderEntry>) {
        // When this permission is forbidden, nothing is cached and the FILES state is left
        // untouched.
        if (forbidden(Permission.media_cache_disk)) return
        // Realm access happens on the main thread
        val pictureFiles: List<WorkingOrderFileEntry> = withContext(Dispatchers.Main) {
            Realm.getDefaultInstance().use realm@{ realm ->
                val filesFor = woEntries.flatMap { woEntry ->
                    woEntry.files(realm)
                }
                return@realm filesFor
            }
        }
        if (pictureFiles.isEmpty()) {
            SyncState.markAsSucceeded(SyncStateKey.FILES)
            return
        } else {
            // Both halves share one counter, so FILES is marked only on the call that reaches the
            // full count: with 3 images and 2 other files, the fifth markAsDone does it. A stop
            // before then leaves FILES unmarked.
            val (pictures, otherMediaFiles) = pictureFiles.partition { it.isImage}
            val doneCount = AtomicInteger(0)
            val markAsDone: () -> Unit = {
                if (doneCount.incrementAndGet() == pictureFiles.size) {
                    SyncState.markAsSucceeded(SyncStateKey.FILES)
                }
            }

            buildFileCacheFor(otherMediaFiles, markAsDone)
            buildPicassoCacheFor(pictures, markAsDone)
        }
    }

    /**
     * Caches each file in turn on the caller's context and checks for a stop before each one.
     */
    private suspend fun buildFileCacheFor(files: List<WorkingOrderFileEntry>, markAsDone: () -> Unit) {
        for (file in files) {
            if (isStopped) break
                cacheFile(file.filePath)
            markAsDone()
        }
    }

    private suspend fun buildPicassoCacheFor(pictures: List<WorkingOrderFileEntry>, markAsDone: () -> Unit) {
        withContext(workContext) {
            val picassoInstance = Picasso.get()

            for (picture in pictures) {
                if (isStopped) break
                // NO_STORE and NO_CACHE keep the prefetch out of Picasso's memory cache, so
                // fetchAwait only warms the disk cache.
                val creator = picassoInstance.load(picture.filePath)
                    .memoryPolicy(MemoryPolicy.NO_STORE, MemoryPolicy.NO_CACHE).purgeable()
                creator.fetchAwait()
                markAsDone()
            }
        }
    }

    // Concatenates the lists and drops entries with duplicate ids, keeping the first occurrence.
    private fun mergeDistinctEntries(vararg entries: List<WorkingOrderEntry>?): List<WorkingOrderEntry> {
        // reduce needs at least one argument, and doWork passes two. Null lists count as empty:
        // ids [a, b] and [b, c] give a, b, c, where the b comes from the first list.
        val mergedEntries: List<WorkingOrderEntry> =
            entries.reduce { folded: List<WorkingOrderEntry>?, entryList: List<WorkingOrderEntry>? ->
                return@reduce (folded ?: emptyList()) + (entryList ?: emptyList())
            } ?: emptyList()
        return mergedEntries.distinctBy { it.id }
    }

    private fun getExceptionHandler(): CoroutineExceptionHandler = exceptionHandler.value

    // Do the actual work here
    override suspend fun doWork(): Result {

        try {
            // The map is keyed by API state, and its lists may be null.
            val entries: Map<WorkingOrderEntryApiState, List<WorkingOrderEntry>?> = repository.downloadAll()
            // Keeps every state whose constant is at or below the planned constant and flattens
            // their lists into one.
            val entriesPlannedDeepLink = entries.filter {
                it.key.constant <= WorkingOrderEntryApiState.planned.constant
            }.flatMap { it.value ?: emptyList() }

            // Finished working orders are only kept when the domain differs
            val closed = if ("sampledomain" != BuildConfig.FLAVOR) {
                entries[WorkingOrderEntryApiState.finished] ?: emptyList()
            } else {
                emptyList()
            }

            // Checked before anything is inserted, so a stopped run persists nothing and does not
            // build caches.
            if (isStopped) {
                Timber.d("Worker has been stopped - exiting...")
                // Cancels the whole building of caches
                return Result.failure()
            }
	        val mergedEntries = (entriesPlannedDeepLink + closed).toTypedArray()
            repository.insert(*mergedEntries)

            // Runs after insert, so repository.fetchToday inside it sees the newly stored entries.
            notifyDayOverviewWorkingOrders(appContext, this, entriesPlannedDeepLink)

            // Marked before caching starts. If caching later throws, the catch block overwrites
            // this with failed.
            SyncState.markAsSucceeded(SyncStateKey.WORKING_ORDERS)

            // Deduplicates by id for caching, so a file belonging to an order that appears in both
            // lists is fetched only once.
            val mergedWoEntries = mergeDistinctEntries(entriesPlannedDeepLink, closed)

            buildCaches(mergedWoEntries)

            appContext.sendLocalBroadcast(intentOf {
                action = "18"
            })

            return Result.success()
        } catch (e: Exception) {

            // Any exception from downloading, inserting, notifying or caching fails both keys at
            // once.
            SyncState.markAsFailed(SyncStateKey.WORKING_ORDERS)
            SyncState.markAsFailed(SyncStateKey.FILES)
            // A CancellationException from a stopped coroutine is still a failure, but it is not
            // reported to analytics.
            if (e !is java.util.concurrent.CancellationException) {
                Analytics.reportException(e)
            }
            return Result.failure()
        }
    }

    companion object {

        const val WORKING_ORDER_DOWNLOAD_WORKER = "WorkingOrderDownloadWorker"

        private suspend fun notifyDayOverviewWorkingOrders(
            context: Context,
            worker: WorkingOrderDownloadPersistWorker,
            entries: List<WorkingOrderEntry>,
        ) {
            // filter the ones valid today
            val todayEntries = entries.filter {
                // Only today's planned entries whose persist state is SHOW are notified.
                it.dateUtc == todayUtc && it.getWoState() == WorkingOrderEntryApiState.planned && it.persistState == PERSIST_STATE.SHOW.constant
            }
            // fetch today's entries from the repository
            val unpersistedBookables = worker.repository.fetchToday()

            // Both sources are wrapped as WoBookable and handed to the notification helper as a
            // single list.
            val toNotify = (todayEntries + unpersistedBookables).map(::WoBookable).toMutableList()

            BookedNotificationHelper.notificate(context, toNotify)

        }


        private fun buildWorkRequest(constraints: Constraints): OneTimeWorkRequest {
            return OneTimeWorkRequest.Builder(WorkingOrderDownloadPersistWorker::class.java)
                .setConstraints(constraints)
                .addTag(WORKING_ORDER_DOWNLOAD_WORKER)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10, TimeUnit.SECONDS)
                .build()
        }


        /**
         * Queries the work tagged with the upload tag before deciding whether to enqueue this
         * download worker.
         */
        suspend fun setUpWorkManager() {

            val workManager = VeroApp.workManager
            val checkTag = "workerUploadTag"

            val woWorkersInfo: List<WorkInfo> = workManager
                .getWorkInfosByTag(checkTag)
                .await()

            // all returns true on an empty list, so the download is enqueued when no upload work
            // exists.
            val imageSyncWorkerdone = woWorkersInfo.all { it.state.isFinished }

            if (imageSyncWorkerdone) {
                val workManager = VeroApp.workManager
                val uploadConstraintBuilder = Constraints.Builder()
                uploadConstraintBuilder.setRequiredNetworkType(NetworkType.CONNECTED)

                val uploadRequest = buildWorkRequest(uploadConstraintBuilder.build())

                // KEEP leaves an existing unfinished "workerDownloadTag" request in place instead
                // of adding a second one.
                workManager.enqueueUniqueWork("workerDownloadTag", ExistingWorkPolicy.KEEP, uploadRequest)
            } else {
                Timber.i("Skipping WorkingOrderDownloadPersistWorker")
                // When skipped, both keys are marked succeeded, so anything waiting on them sees
                // sync as finished.
                SyncState.markAsSucceeded(SyncStateKey.WORKING_ORDERS)
                SyncState.markAsSucceeded(SyncStateKey.FILES)
            }
        }
    }
}
