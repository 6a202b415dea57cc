/*
 * Uploads the first reported value of each matrix-measurement child of one document, writes each
 * returned body back onto its child, and saves the document. doWork runs its Realm work on the
 * main thread inside a Realm instance that use closes, and records which uploads failed. On the
 * last allowed attempt the failed matrices and their children are deleted and the work ends as
 * success; earlier failures ask for a retry.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkerParameters
import de.velnenia.scaffolding.app.controller.preferences.PreferenceControl
import de.velnenia.scaffolding.app.features.document.DocumentRepository
import de.velnenia.scaffolding.app.utilities.Result
import de.velnenia.scaffolding.app.utilities.extensions.asRealmList
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAwait
import io.realm.Realm
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Log2

class UploadMatrixMeasurementWorker(ctx: Context, params: WorkerParameters, private val matrixRepo: MatrixMeasurementRepository, private val documentRepo: DocumentRepository,

) :
		CoroutineWorker(ctx, params) {


	override suspend fun doWork(): ListenableWorker.Result {
		// Throws if the input Data lacks this key; initWorker passes its Data through unchanged,
		// so callers must set it there.
		val docToFetchId = requireNotNull(inputData.getString("docToFetchId"))


		return withContext(Dispatchers.Main)
		{
			Realm.getDefaultInstance().use { realm ->
					val docToFetch = requireNotNull(documentRepo.fetchById(docToFetchId))
					val matrixMeasurements = docToFetch.children.filter { it.isMatrixMeasurement() }
					//filter out matrix measurements without ids
					val matricesToUpload = matrixMeasurements.mapNotNull { entry -> entry.reportedValues?.firstOrNull()?.let { entry to it } }
							.toMap()

					//upload the matrices and set the returned dbIds
					var success = true
					// Starts as a copy of every entry; each success removes its key, so only
					// failed uploads remain.
					val failedUploads = matricesToUpload.toMutableMap()
					matricesToUpload.forEach { entry ->
						var result = matrixRepo.uploadMatrix(entry.value)
						when (result) {
							is de.velnenia.scaffolding.app.utilities.Result.Success -> {
								failedUploads.remove(entry.key)
								// The child's values become a one-element list with the server's
								// result, and the document is saved after each success, so earlier
								// successes persist even if a later upload fails.
								docToFetch.children.find { it.id == entry.key.id }?.reportedValues =
										listOf(result.body).asRealmList()

								docToFetch.insertOrUpdateAwait(realm)
							}
							else -> {}
						}

						// One failure keeps this false for the rest of the loop: results success,
						// failure, success give false.
						success = success && result.isSuccessful
					}

                    if (!success) {
						Log2.warn("Failed uploading all measurements for $docToFetchId")
						//only delete measurements if we are at our last attempt
						if (runAttemptCount == PreferenceControl.MAX_ATTEMPTS_WORKERS) {
							//delete the matrices from the database if we failed uploading the last time
							matrixRepo.deleteMatrices(*failedUploads.values.toTypedArray())
							//delete the measurements from the document
							docToFetch.children.removeAll(matrixMeasurements.filter { it in failedUploads.keys || it.reportedValues?.firstOrNull() == null })
							// Removes the children whose upload failed, plus those that had no
							// reported value.
							docToFetch.insertOrUpdateAwait()
							return@use ListenableWorker.Result.success()
						} else {
							// Retry reruns doWork from the start.
							return@use ListenableWorker.Result.retry()
						}
					}
					Log2.info("Success uploading all measurements for $docToFetchId")
                    return@use ListenableWorker.Result.success()

            }
        }
    }

    companion object {
		/**
		 * docId must contain "docToFetchId"; the retry delay grows linearly from 10 seconds.
		 */
		fun initWorker(docId: Data, constraints: Constraints): OneTimeWorkRequest {


			return OneTimeWorkRequestBuilder<UploadMatrixMeasurementWorker>()
                    .setConstraints(constraints)
                    .setInputData(docId)
                    .setBackoffCriteria(
                            BackoffPolicy.LINEAR,
                            10,
                            TimeUnit.SECONDS
                    )
					.build()
        }
    }


}
