/*
 * Backs a preferences screen. Simple toggles write flags into Prefs, dialogs handle the update
 * track, the profile picture and password changes, and a wipe action syncs and restarts at the
 * working order list. Most of the logic re-queues uploads of unsynced documents from a
 * DocumentRepository through the app-wide WorkManager. Standalone documents get their own photos,
 * oversizes and document-info chain under a unique work name. Inner documents and documents with
 * sub-project children are built into one combined graph, in which the inner chains run before the
 * outer workers.
 */
package de.velnenia.scaffolding.app.controller.preferences

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkContinuation
import androidx.work.await
import androidx.work.workDataOf
import com.afollestad.materialdialogs.MaterialDialog
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.result.Result
import com.github.salomonbrys.kotson.jsonObject
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.activity.workingorderlist.WorkingOrderListActivity
import de.velnenia.scaffolding.app.database.ProfilePictureEntry
import de.velnenia.scaffolding.app.database.documentation.DocumentEntry
import de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationEntry
import de.velnenia.scaffolding.app.features.document.DocumentRepository
import de.velnenia.scaffolding.app.network.UploadDocumentWorker
import de.velnenia.scaffolding.app.network.UploadInnerDocumentFilesWorker
import de.velnenia.scaffolding.app.network.UploadInnerDocumentWorker
import de.velnenia.scaffolding.app.network.UploadPhotosWorker
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.prefs.enableSplitViewInPrefs
import de.velnenia.scaffolding.app.prefs.setGpsPreferenceInPrefs
import de.velnenia.scaffolding.app.ui.dialogs.ChangePasswordDialog
import de.velnenia.scaffolding.app.ui.dialogs.ChangeProfilePictureDialog
import de.velnenia.scaffolding.app.ui.documentation.CreateDocumentationUI
import de.velnenia.scaffolding.app.ui.measurements.UploadOversizesWorker
import de.velnenia.scaffolding.app.ui.preferences.PreferencesUi
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.body
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.setErrorRes
import de.velnenia.scaffolding.app.utilities.showSnackbar
import de.velnenia.scaffolding.app.utilities.sync
import de.velnenia.scaffolding.app.utilities.view.Dialog
import de.velnenia.scaffolding.app.workers.WorkingOrderWorker
import logging.Log2
import org.jetbrains.anko.uiThread

object PreferenceControl {

  const val MAX_ATTEMPTS_WORKERS = 3

  fun toggledSplitView(enable: Boolean) {
    enableSplitViewInPrefs(enable)
  }

  fun toggledExtendedProjectCreation(enable: Boolean) {
    Prefs.createWorkingOrderWithProject = enable
  }

  fun toggledGps(enable: Boolean) {
    setGpsPreferenceInPrefs(enable)
  }

  fun toggleCacheCustomerAndProject(value: Boolean) {
    Prefs.cacheCustomerAndProject = value
  }

  fun setUpdateTrack(ui: PreferencesUi) {
    // The list order must match the positions handled in the callback below: index 0 is production
    // and index 1 is alpha.
    val updateChoices = getAppString(R.string.production).let { productionChoice ->
      getAppString(R.string.alpha).let { alphaChoice ->
        listOf(productionChoice, alphaChoice)
      }
    }
    MaterialDialog.Builder(ui.act)
        .title(R.string.updateTrack)
        .items(updateChoices)
        .itemsCallback { _, _, position, _ ->
          fun setUpdate(name: String) {
            // updateTrackRow is nullable, and the !! throws if the row is absent when an item is
            // picked.
            ui.updateTrackRow!!.setText(name)
          }

          // The stored value is a fixed, unlocalized key, while the row shows the localized label.
          // Any position other than 0 or 1 throws IllegalStateException through error.
          when (position) {
            0 -> {
              Prefs.updateTrack = "production"
              setUpdate(getAppString(R.string.production))
            }
            1 -> {
              Prefs.updateTrack = "alpha"
              setUpdate(getAppString(R.string.alpha))
            }
            else -> error("Invalid position: $position")
          }
        }.show()
  }

  fun toggleReceiveFcmPushNotifications(value: Boolean) {
    Prefs.receiveFcmPushNotifications = value
  }

  fun togglePullToSync(value: Boolean) {
    Prefs.pullToSync = value
  }

  fun clickedProfilePictureRow(ui: PreferencesUi, profilePictureEntry: ProfilePictureEntry? = null) {
    // The callback flag reports whether the picture was deleted. On success the filled row is
    // swapped for the empty row; on failure only a snackbar is shown.
    ChangeProfilePictureDialog(profilePictureEntry, ui.act) { isSuccessful ->
      if (isSuccessful) {
        ui.profilePictureRow.hide()
        ui.emptyProfilePictureRow.show()
        Toast.makeText(ui.act, R.string.successDeletingImage, Toast.LENGTH_SHORT).show()
      } else {
        ui.act.showSnackbar(R.string.errorDeletingImage)
      }
    }
  }

  fun changePassword(activity: Activity) {
    ChangePasswordDialog.show(activity) { dialog, binding, changePassword ->
      val oldPassword = changePassword.from
      val newPassword = changePassword.to

      asyn {
        // Besides the old and new password, the body carries the pnr read from Prefs at request
        // time.
        val passwordBody = jsonObject(
            Pair("current_password", oldPassword),
            Pair("new_password", newPassword),
            Pair("pnr", Prefs.pnr))

        // The blocking response() call runs inside asyn, and every view change below is posted
        // back through uiThread.
        val (_, response, result) = Fuel.post("user/password").body(passwordBody).response()

        uiThread {
          if (response.isSuccessful && result is Result.Success) {
            dialog.dismiss()
            activity.showSnackbar(R.string.changedPassword)
          } else {
            // component2 is the Result's error. A 400 is treated as a wrong current password: the
            // dialog stays open, the field shows an error, and the button and progress bar are
            // reset so the user can retry. Any other status closes the dialog with a network
            // error.
            when (result.component2()!!.response.statusCode) {
              400 -> {
                binding.oldPassword.setErrorRes(R.string.invalidPassword)
                binding.changePassword.visibility = View.VISIBLE
                binding.progressBar.visibility = View.INVISIBLE
              }
              else -> {
                dialog.dismiss()
                activity.showSnackbar(R.string.networkError)
              }
            }
          }
        }
      }
    }
  }

  suspend fun restartWorkingOrderWorkers() {
    WorkingOrderWorker.restartWork()
  }

  suspend fun restartDocumentWorkers(documentRepository: DocumentRepository) {
    // After restarting the document upload task, every unsynced document not tagged for workflow
    // automation is re-enqueued with REPLACE, so pending work under the same name is cancelled and
    // started again.
    WorkingOrderWorker.restartDocumentUploadTask()

    val unsyncedDocs = documentRepository.fetchUnsynced()
    val filteredDocs = unsyncedDocs.filter { doc -> doc.tag != "TAG_WORKFLOW_AUTOMATION" }

    filteredDocs.forEach { doc ->
      val currentDocId = doc.id
      val originDocId = doc.originDocumentId

      CreateDocumentationUI.enqueueWork(
          newId = currentDocId,
          originDocumentId = originDocId,
          policy = ExistingWorkPolicy.REPLACE)

      Log2.e("Enqueued $currentDocId for force-upload policy(REPLACE)")
    }
  }

  @SuppressLint("EnqueueWork")
  suspend fun postUnsyncedDocumentEntries(documentRepository: DocumentRepository) {
    val workerConstraint = Constraints.Builder()
        .setRequiredNetworkType(NetworkType.CONNECTED)
        .build()

    val unsyncedDocs = documentRepository.fetchUnsynced()
    // With no unsynced documents there is nothing to enqueue, and none of the chain building below
    // runs.
    if (unsyncedDocs.isEmpty()) return

    // Standalone documents are split into roots, whose originDocumentId is null, and derived
    // documents. A root uses its own id as the unique work name. A derived document uses its
    // root's id, so under APPEND_OR_REPLACE its chain is queued behind the root's chain.
    val filteredDocs =
        filterStandaloneDocuments(docs = unsyncedDocs)
            .partition { docEntry ->
              docEntry.originDocumentId == null
            }

    filteredDocs.first.forEach { doc ->
      enqueueWorkForNormalDocuments(
          docId = doc.id,
          workName = doc.id,
          workerConstraint = workerConstraint)
    }

    filteredDocs.second.forEach { doc ->
      enqueueWorkForNormalDocuments(
          docId = doc.id,
          workName = findRootDocumentId(unsyncedDocs, doc),
          workerConstraint = workerConstraint)
    }

    // These documents are excluded from the standalone path above and are only uploaded through
    // the combined graph built at the end.
    val subProjectDocs =
        unsyncedDocs.filter { docEntry ->
          docEntry.children.any { child ->
            child.isSubProjectStructure()
          }
        }

    val innerDocs =
        unsyncedDocs.filter(DocumentEntry::isInnerDocument)

    val innerDocumentWorkers =
        createInnerDocumentWorkers(innerDocs, workerConstraint)

    val outerDocumentWorkers =
        getOuterDocumentWorkContinuation(subProjectDocs, workerConstraint)

    enqueueDocumentWorkChains(innerDocumentWorkers, outerDocumentWorkers)
  }

  private fun findRootDocumentId(allDocs: List<DocumentEntry>, child: DocumentEntry): String {
    // Walks up the origin chain within the unsynced list. Example: C has origin "B", B has origin
    // "A", and A has origin null, so the loop stops at A and returns "A". If B's origin were "42",
    // the numeric id would stop the walk at B. If an origin id is not found in the list,
    // potentialRoot becomes null and the child's own id is returned.
    var potentialRoot: DocumentEntry? = allDocs.find { item -> item.id == child.originDocumentId }

    // Follow the origin chain while the origin id is set and not numeric
    while (potentialRoot?.originDocumentId != null && potentialRoot.originDocumentId?.toLongOrNull() == null) {
      val hasParent = potentialRoot.originDocumentId
      potentialRoot = allDocs.find { item -> item.id == hasParent }
    }
    return potentialRoot?.id ?: child.id
  }

  private suspend fun getOuterDocumentWorkContinuation(
      subProjectDocs: List<DocumentEntry>,
      workerConstraint: Constraints
  ): List<Triple<OneTimeWorkRequest, OneTimeWorkRequest, OneTimeWorkRequest>> {
    // sortedBy places null origin ids first, and this order sets the position of each document
    // within every parallel stage of the combined chain.
    val outerDocuments = subProjectDocs.sortedBy { doc -> doc.originDocumentId }
    return outerDocuments.map { doc ->
      val uploadDocumentInfo = UploadDocumentWorker.initWorker(doc.id)

      val data =
          workDataOf("docToFetchId" to doc.id)

      val uploadOversizesWorker = UploadOversizesWorker.initWorker(data, workerConstraint)

      // The triple order is photos, oversizes, then document info. enqueueDocumentWorkChains reads
      // first, second and third in exactly that order to build its three stages.
      Triple(
          UploadPhotosWorker.initWorker(data, workerConstraint),
          uploadOversizesWorker,
          uploadDocumentInfo)
    }
  }

  private fun filterStandaloneDocuments(docs: List<DocumentEntry>): List<DocumentEntry> {
    // A document counts as standalone only if it is not inner and none of its children is a
    // sub-project structure.
    return docs.filter { doc ->
      !doc.isInnerDocument && doc.children.none(DynamicDocumentationEntry::isSubProjectStructure)
    }
  }

  private suspend fun enqueueWorkForNormalDocuments(
      docId: String,
      workName: String,
      workerConstraint: Constraints
  ) {
    val uploadDocumentInfo = UploadDocumentWorker.initWorker(docId)

    val data =
        workDataOf("docToFetchId" to docId)

    val uploadPhotosWorker = UploadPhotosWorker.initWorker(data, workerConstraint)

    val uploadOversizesWorker = UploadOversizesWorker.initWorker(data, workerConstraint)

    // With APPEND_OR_REPLACE, a new chain is appended to existing unfinished work of the same
    // name; if that work failed or was cancelled, it is replaced instead. await suspends until
    // WorkManager has accepted the enqueue operation.
    VeroApp.workManager
        .beginUniqueWork(workName, ExistingWorkPolicy.APPEND_OR_REPLACE, uploadPhotosWorker)
        .then(uploadOversizesWorker)
        .then(uploadDocumentInfo)
        .enqueue()
        .await()
  }

  @SuppressLint("EnqueueWork")
  private fun enqueueDocumentWorkChains(
      innerDocumentWorkContinuations: List<WorkContinuation>,
      outerDocumentWorkContinuations: List<Triple<OneTimeWorkRequest, OneTimeWorkRequest, OneTimeWorkRequest>>
  ) {
    // In the combined chain, all photo workers run in parallel, and the oversize workers start
    // only after every photo worker has finished. With inner work present, the outer chain is
    // attached after all inner continuations combined, so inner uploads come first. With no outer
    // documents, neither branch runs and nothing is enqueued here.
    if (innerDocumentWorkContinuations.isEmpty()
        && outerDocumentWorkContinuations.isNotEmpty()) {
      val workContinuation = VeroApp.workManager
          .beginWith(outerDocumentWorkContinuations.map { triple -> triple.first })
          .then(outerDocumentWorkContinuations.map { triple -> triple.second })
          .then(outerDocumentWorkContinuations.map { triple -> triple.third })

      workContinuation.enqueue()
    } else if (innerDocumentWorkContinuations.isNotEmpty() && outerDocumentWorkContinuations.isNotEmpty()) {
      // combine waits for every inner continuation to finish before the first outer stage starts.
      WorkContinuation
          .combine(innerDocumentWorkContinuations)
          .then(outerDocumentWorkContinuations.map { triple -> triple.first })
          .then(outerDocumentWorkContinuations.map { triple -> triple.second })
          .then(outerDocumentWorkContinuations.map { triple -> triple.third })
          .enqueue()
    }
  }

  @SuppressLint("EnqueueWork")
  private fun createInnerDocumentWorkers(
      innerDoc: List<DocumentEntry>,
      workerConstraint: Constraints
  ): List<WorkContinuation> {
    // Each inner document gets a files worker, which receives its id wrapped in a one-element
    // array, followed by a worker keyed by the outer document's offline id. The continuations are
    // only built here; they are enqueued once they have been combined.
    return innerDoc.map { entry ->
      val uploadInnerFilesWorker =
          UploadInnerDocumentFilesWorker.initWorker(
              workDataOf("innerDocToFetchId" to arrayOf(entry.id)),
              workerConstraint)

      val uploadInnerDocuments =
          UploadInnerDocumentWorker.initWorker(
              workDataOf("docToFetchId" to entry.outerDocumentOfflineId),
              workerConstraint)

      VeroApp.workManager
          .beginWith(uploadInnerFilesWorker)
          .then(uploadInnerDocuments)
    }
  }

  fun wipeDatabasesAndSync(activity: Activity) {
    // Nothing happens unless the positive button is pressed.
    Dialog.show(activity) {
      titleRes = R.string.forceResyncTitle
      messageRes = R.string.forceResyncSummary

      positiveAction = Dialog.ButtonAction(R.string.wipe) {
        // The sync starts first, and then the list activity is opened.
        activity.sync()

        startWorkingOrderListActivity(activity)
      }
    }
  }

  private fun startWorkingOrderListActivity(activity: Activity) {
    val intent = Intent(activity, WorkingOrderListActivity::class.java)
    // CLEAR_TASK together with NEW_TASK discards the current back stack, so the working order list
    // becomes the only activity in the task.
    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
    activity.startActivity(intent)
  }

  fun setShowTimeStampSyncSetting(showSetting: Boolean) {
    Prefs.showSyncTimeStamp = showSetting
  }

  fun toggleAdvancedTimeTrackingMode(enable: Boolean) {
    Prefs.advancedTimeTrackingMode = enable
  }
}
