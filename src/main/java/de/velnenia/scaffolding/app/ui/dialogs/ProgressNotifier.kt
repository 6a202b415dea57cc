package de.velnenia.scaffolding.app.ui.dialogs

import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.await
import androidx.work.workDataOf
import de.velnenia.scaffolding.app.VeroApp
import logging.Log2

/**
 * Helper methods for [CoroutineWorker] implementations to report and read their progress.
 */
interface ProgressNotifier {

  /**
   * Stores value under PROGRESS_CURRENT so a retried run can read it back through lastProgress.
   */
  suspend fun notifyProgress(worker: CoroutineWorker, value: Int) {
    Log2.e("notifyProgress(${worker.id}) --> $value")
    worker.setProgress(progressDataOf(value))
  }

  /**
   * Get the last progress reported by [notifyProgress], or 0 on the first run attempt.
   */
  suspend fun lastProgress(worker: CoroutineWorker): Int =
    if (worker.runAttemptCount == 0) 0
    else VeroApp.workManager.getWorkInfoById(worker.id).await().progress.getInt(PROGRESS_CURRENT, 0)

  companion object {

    // Key shared by progressDataOf and lastProgress; renaming it makes later attempts read 0
    // instead of stored progress.
    const val PROGRESS_CURRENT = "Current"

    fun progressDataOf(value: Int): Data = workDataOf(PROGRESS_CURRENT to value)
  }
}
