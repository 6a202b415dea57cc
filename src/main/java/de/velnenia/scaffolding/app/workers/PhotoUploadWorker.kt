/*
 * Uploads photos in a WorkManager foreground job, one URI at a time, and reports progress through
 * a notification and a LiveData shared across the process. setUpWorkManager picks the URIs, either
 * the given ones or the unsynced Realm photos. If a worker is already running, it hands them over
 * through imagePathQueue and totalFileCount; otherwise it enqueues a unique request built by
 * buildWorkRequest. doWork reads the URIs from its input data and moves into the foreground, then
 * manageUploadPhotos uploads them and keeps draining imagePathQueue until it is empty before
 * posting the final notification. One lazily built notification builder is reused by the
 * foreground, progress and final notifications.
 */
package de.velnenia.scaffolding.app.workers

import android.content.Context
import android.net.Uri
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.work.ArrayCreatingInputMerger
import androidx.work.BackoffPolicy
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.await
import androidx.work.workDataOf
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.database.PhotoEntry
import de.velnenia.scaffolding.app.features.files.FilesRepository
import de.velnenia.scaffolding.app.network.PhotoUploadResult
import de.velnenia.scaffolding.app.network.uploadPhotos
import de.velnenia.scaffolding.app.ui.dialogs.ProgressNotifier
import de.velnenia.scaffolding.app.ui.dialogs.WorkInfoWrapper
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.getFormattedString
import de.velnenia.scaffolding.app.utilities.extensions.hideProgress
import de.velnenia.scaffolding.app.utilities.extensions.networkConstraint
import de.velnenia.scaffolding.app.utilities.extensions.getMap
import timber.log.Timber
import io.realm.Realm
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import livedata.mutableLiveData
import java.util.ArrayList
import java.util.Collections
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class PhotoUploadWorker(
  private val ctx: Context,
  private val params: WorkerParameters,
  private val fileRepo: FilesRepository,
  private val workManager: WorkManager,
  private val notificationManager: NotificationManagerCompat

) : CoroutineWorker(ctx, params) {

  /**
   * Separate ids keep the final result notification apart from the foreground progress one, so
   * posting or cancelling one does not replace the other.
   */
  private val foregroundNotificationId = 1
  private val finalNotificationId = 2

  private fun createForegroundInfo(): ForegroundInfo {
    // The cancel action targets this worker's id, so tapping it cancels the work, which makes
    // isActive false in the upload loops.
    val intent = workManager.createCancelPendingIntent(id)

    // Because the builder is shared, clearActions runs before addAction so repeated calls do not
    // stack cancel buttons, and setOnlyAlertOnce keeps later progress updates from alerting again.
    val notification =
      notificationBuilder
        .setContentTitle(getAppString(R.string.uploadingFiles))
        .setSmallIcon(android.R.drawable.stat_sys_upload)
        .setProgress(100, 0, false)
        .setOngoing(true)
        .setOnlyAlertOnce(true)
        .clearActions()
        .addAction(R.drawable.ic_stat_close, getAppString(R.string.cancel), intent)
        .build()

    return ForegroundInfo(foregroundNotificationId, notification)
  }

  /**
   * Returns success once the loops finish, whatever the individual upload results were; those only
   * show in the final notification and the progress LiveData.
   */
  override suspend fun doWork(): ListenableWorker.Result =
    withContext(Dispatchers.Main) {
      // A missing URI array yields an empty list, so nothing is uploaded from the input, but
      // queued URIs are still drained and the final notification is still posted.
      val uris = params.inputData.getStringArray(EXTRA_URIS)?.map { Uri.parse(it) } ?: listOf()

      Timber.tag(CoroutineScope::class.java.simpleName).e("Going to upload ${uris.size} files: ${uris}")

      val localToRemoteIdMap = params.inputData.getMap("LocalToRemoteDocumentId")
      // Removes the previous run's final notification before the new progress notification
      // appears.
      notificationManager.cancel(finalNotificationId)

      setForeground(getForegroundInfo())
      // Set before uploading so the progress title has the file count; setUpWorkManager adds to it
      // when files join the queue during the run.
      totalFileCount.set(uris.size)
      manageUploadPhotos(uris, localToRemoteIdMap)

      ListenableWorker.Result.success()
    }

  override suspend fun getForegroundInfo(): ForegroundInfo = createForegroundInfo()

  private suspend fun CoroutineScope.manageUploadPhotos(
    fileUrisMechanic: List<Uri>,
    localMap: Map<String, String>?
  ) {
    // Posts a RUNNING state with progress 0 to observers of progress.
    setProgress(0)
    val firstUploadResult = ArrayList<PhotoUploadResult>()

    // The same list instance is filled in place and returned, so results from queued batches
    // accumulate in it.
    var allFileResults = uploadPhotos(fileUrisMechanic, firstUploadResult, localMap)

    // it is possible that some new uris were added to the queue
    while (imagePathQueue.isNotEmpty()) {
      // Snapshotting the queue lets this batch upload while setUpWorkManager keeps appending; the
      // loop repeats until a pass finds the queue empty.
      val newUris = imagePathQueue.toList()
      imagePathQueue.clear()

      allFileResults = uploadPhotos(newUris, allFileResults, localMap)
    }
    // Reset once all batches are done; doWork sets it again on the next run.
    totalFileCount.set(0)

    if (!isActive) return // no showing notification after the upload is cancelled

    updateFinalNotification(allFileResults)
  }

  private fun updateFinalNotification(allFileResults: List<PhotoUploadResult>) {
    // Only Success results are checked, and the run is reported as successful when each of them
    // has hasUploadedAll set.
    val res = allFileResults.filterIsInstance<PhotoUploadResult.Success>()
    val allSucceeded = res.all { it.hasUploadedAll }
    setFinalNotification(allSucceeded)
  }

  /**
   * Created on first use and shared by every notification this worker shows, so each caller must
   * overwrite fields left by earlier calls, as setFinalNotification does with text, actions and
   * progress.
   */
  private val notificationBuilder by lazy {
    NotificationCompat.Builder(ctx, "notificationChannel")
  }

  fun setFinalNotification(success: Boolean) {
    val drawableResId = if (success) R.drawable.check else R.drawable.exclamation
    val title = if (success) R.string.filesWereUploaded else R.string.errorUploadingFiles

    val builder =
      notificationBuilder
        .setSmallIcon(drawableResId)
        .setContentTitle(getAppString(title))
        .setContentText(null)
        .setOngoing(false)
        .hideProgress()
        .clearActions()
        .build()

    notificationManager.notify(finalNotificationId, builder)
  }

  /**
   * Uploads the URIs one by one, appending each result to allFileResults and returning that same
   * list. After cancellation the loop skips the remaining URIs rather than breaking. Before each
   * upload, the images already uploaded are passed on as photos; afterwards the new total is
   * posted with the SUCCEEDED state.
   */
  suspend fun CoroutineScope.uploadPhotos(
    fileUris: List<Uri>,
    allFileResults: MutableList<PhotoUploadResult>,
    localToRemoteIdMap: Map<String, String>? = null
  ): MutableList<PhotoUploadResult> {
    for (fileUri in fileUris) {
      if (!isActive) continue

      val alreadyUploaded = countUploadedImages(allFileResults)
      val result =
        ctx.uploadPhotos(
          paths = listOf(fileUri),
          photos = alreadyUploaded,
          filesRepository = fileRepo,
          additionalParams = localToRemoteIdMap
        ) { progress, size ->
          onProgress(progress, size)
        }
      allFileResults.add(result)

      val uploadedCount = countUploadedImages(allFileResults)
      setProgress(uploadedCount, WorkInfo.State.SUCCEEDED)
    }

    return allFileResults
  }

  /**
   * Sums uploadedImages over Success results only, e.g. results with 3 and 2 uploaded images plus
   * one failure give 5.
   */
  private fun countUploadedImages(list: List<PhotoUploadResult>): Int {
    return list.filterIsInstance<PhotoUploadResult.Success>().sumOf { it.uploadedImages }
  }

  /**
   * The first argument is used as a zero-based file index and the second as the bar percentage,
   * e.g. onProgress(2, 40) titles the notification with file 3 of totalFileCount and sets the bar
   * to 40.
   */
  fun onProgress(percentageDone: Int, total: Int) {
    val progress = percentageDone + 1 // index starts at 0
    val titleText = R.string.pictureIndex.getFormattedString(progress, totalFileCount.get())

    showProgressNotification(total, titleText)
  }

  private fun showProgressNotification(
    progressPercent: Int,
    title: String
  ) {
    // At 100 the bar turns indeterminate, and formatProgressText shows the processing text instead
    // of a percentage.
    val indeterminate = progressPercent == 100
    val formattedTitle = formatProgressText(progressPercent, title)

    val notification = notificationBuilder
      .setProgress(100, progressPercent, indeterminate)
      .setContentText(formattedTitle)
      .build()

    // A failing notify is not rethrown; observers instead receive a FAILED state with progress 0,
    // and the upload loop carries on.
    try {
      notificationManager.notify(foregroundNotificationId, notification)
    } catch (e: Exception) {
      setProgress(0, WorkInfo.State.FAILED)
    }
  }

  /**
   * Example: title T with 40 gives "T • 40%", while 100 gives T followed by the processing string.
   */
  private fun formatProgressText(
    progressPercent: Int,
    title: String
  ) = if (progressPercent == 100) {
      "$title • ${getAppString(R.string.processing)}"
    } else {
      "$title • $progressPercent%"
    }

  companion object {
    const val uploadFilesWorkerTag = "uploadFilesWorkerTag"
    private const val EXTRA_URIS = "EXTRA_URIS"

    /**
     * Shared by all worker instances in the process: setUpWorkManager fills it while a worker runs
     * and manageUploadPhotos drains it. It is synchronized because the two sides may run on
     * different threads.
     */
    private var imagePathQueue = Collections.synchronizedList(mutableListOf<Uri>())
    /**
     * Fixed for the process, so every posted WorkInfoWrapper carries this same id rather than the
     * WorkManager request id.
     */
    private val workInfoId = UUID.randomUUID()
    private val progressLiveData: MutableLiveData<List<WorkInfoWrapper>> = mutableLiveData()
    /**
     * Number of files the running worker expects, used only in the progress title; doWork sets it,
     * setUpWorkManager grows it and it is reset to 0 after the last batch.
     */
    private val totalFileCount = AtomicInteger(0)

    /**
     * postValue allows calls from any thread, and each call replaces the LiveData value with a
     * one-element list.
     */
    fun setProgress(
      progress: Int,
      state: WorkInfo.State = WorkInfo.State.RUNNING
    ) {
      val data = ProgressNotifier.progressDataOf(progress)
      progressLiveData.postValue(listOf(WorkInfoWrapper(workInfoId, state, data)))
    }

    /**
     * An empty array means all unsynced photos without an attached documentation are uploaded;
     * when that list is empty too, nothing is enqueued.
     */
    suspend fun setUpWorkManager(fileUrisMechanic: Array<Uri>) {
      val uris =
        if (fileUrisMechanic.isNotEmpty()) fileUrisMechanic.toList() else unsyncedFiles()

      if (uris.isEmpty()) return

      // Only the RUNNING state counts below, so work that is merely enqueued under the tag gets
      // the new request appended.
      val currentWorkInfo =
        VeroApp.workManager.getWorkInfosByTag(uploadFilesWorkerTag)
          .await()

      val isAlreadyRunning = currentWorkInfo.any { workInfo ->
        workInfo.state == WorkInfo.State.RUNNING
      }

      // The running worker drains imagePathQueue after its current batch and adds these files to
      // the total, so they are picked up there. While it runs, KEEP drops the request enqueued
      // below; otherwise the request is appended after any pending work.
      if (isAlreadyRunning) {
        imagePathQueue.addAll(uris)
        totalFileCount.getAndAdd(uris.size)
      }

      val uploadImagesWork = buildWorkRequest(*uris.toTypedArray())

      VeroApp
        .workManager
        .enqueueUniqueWork(
          uploadFilesWorkerTag,
          if (isAlreadyRunning) ExistingWorkPolicy.KEEP else ExistingWorkPolicy.APPEND_OR_REPLACE,
          uploadImagesWork
        )
    }

    private suspend fun unsyncedFiles(): List<Uri> {
      return withContext(Dispatchers.Main) {
        // use closes the Realm instance once the fetch returns; the == false check below also
        // drops entries whose flag is null.
        val entries = Realm.getDefaultInstance().use {
          PhotoEntry.fetchUnsyncedPhotosAwait(it)
        }

        // filter out photos which are attached to a documentation
        entries.filter { it.hasDocumentationsAttached == false }
          .map { it.path }
      }
    }

    /**
     * The expedited flag only switches the input merger to ArrayCreatingInputMerger, while
     * setExpedited with the non-expedited fallback applies to every request. URIs travel as
     * strings under EXTRA_URIS and are parsed back in doWork.
     */
    internal fun buildWorkRequest(vararg ids: Uri, expedited: Boolean = false): OneTimeWorkRequest {
      val builder = OneTimeWorkRequestBuilder<PhotoUploadWorker>()
        .setConstraints(networkConstraint())
        .setInputData(workDataOf(EXTRA_URIS to ids.map { it.toString() }.toTypedArray()))

      if (expedited) {
        builder.setInputMerger(ArrayCreatingInputMerger::class.java)
      }

      return builder
        .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
        .addTag(uploadFilesWorkerTag)
        .setBackoffCriteria(BackoffPolicy.LINEAR, 10, TimeUnit.SECONDS)
        .build()
    }

    /**
     * Read-only view of progressLiveData for observers.
     */
    val progress: LiveData<List<WorkInfoWrapper>>
      get() = progressLiveData
  }
}
