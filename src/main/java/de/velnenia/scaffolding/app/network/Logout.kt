package de.velnenia.scaffolding.app.network

import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.app.oidc.OpenIdConnectManager
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.utilities.deleteCache
import de.velnenia.scaffolding.app.utilities.resetAppSettingsAndDatabase
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.work.await
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.fuel.coroutines.awaitByteArrayResponseResult
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.activity.login.LoginActivity
import de.velnenia.scaffolding.app.database.PhotoEntry
import de.velnenia.scaffolding.app.database.TimeTrackEvent
import de.velnenia.scaffolding.app.features.files.FilesRepository
import de.velnenia.scaffolding.app.services.BleDiscoveryService
import de.velnenia.scaffolding.app.services.BleSmartPSEService
import de.velnenia.scaffolding.app.services.BleTimeTrackingService
import de.velnenia.scaffolding.app.sync.SyncAdapter
import de.velnenia.scaffolding.app.ui.addEdithours.AddEditHoursRepository
import de.velnenia.scaffolding.app.ui.dialogs.LogoutConfirmPhotoUploadDialog
import de.velnenia.scaffolding.app.ui.dialogs.SyncState
import de.velnenia.scaffolding.app.utilities.DialogTags
import de.velnenia.scaffolding.app.utilities.extensions.awaitAll
import de.velnenia.scaffolding.app.utilities.extensions.dismissSafe
import de.velnenia.scaffolding.app.utilities.extensions.getColorRes
import de.velnenia.scaffolding.app.utilities.extensions.isOnWifi
import de.velnenia.scaffolding.app.utilities.extensions.stopBluetoothService
import de.velnenia.scaffolding.app.utilities.extensions.stopLocationService
import io.realm.Realm
import io.realm.Sort
import io.realm.kotlin.where
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import logging.Log2
import org.jetbrains.anko.notificationManager
import org.jetbrains.anko.toast

object Logout {

    /**
     * Initiate the cleanup sequence for user logout.
     */
    suspend fun cleanUp(activity: FragmentActivity, progress: MaterialDialog? = null) {
        progress?.setProgress(20)
        activity.deleteCache()
        progress?.setProgress(40)
        activity.stopServices()
        progress?.setProgress(60)
        stopWorkers()
        progress?.setProgress(80)
        resetAppSettingsAndDatabase(activity)
        progress?.setProgress(90)
        OpenIdConnectManager.resetAuthPrefs()
        progress?.setProgress(100)
        // Cleared last, so if any earlier cleanup step throws, the flag stays true.
        Prefs.loginVerified = false
    }
}

/**
 * Logout the user after showing all waiting dialogs and the logout dialog and start the [LoginActivity]
 */
suspend fun FragmentActivity.logoutUser(progressDialog: MaterialDialog, fileRepository: FilesRepository, addEditHoursRepository: AddEditHoursRepository) {
    // Each check returns false when the user cancels or an upload fails, and the logout then stops
    // with the user still logged in. Only when all three pass is the user actually logged out.
    if (!awaitActiveSync(progressDialog)) return
    if (!awaitPendingHoursAndPhotosSync(this, fileRepository, addEditHoursRepository, progressDialog)) return
    if (!awaitPendingUploadWorkers(progressDialog)) return

    forceUserLogoutWithoutDialogs(progressDialog = progressDialog)
}

/**
 * Shows a progress dialog while it waits for an ongoing sync to finish
 */
private suspend fun FragmentActivity.awaitActiveSync(progressDialog: MaterialDialog): Boolean = suspendCancellableCoroutine { continuation ->
    if (Prefs.syncing) {
        progressDialog.dismissSafe()
        val waitingForSyncDialog = createLogoutDialog()

        // we add a OnSyncFinishedListener which resumes the coroutine when the sync is finished
        SyncAdapter.registerOnSyncFinished(true) {
            // Cancelling this dialog does not resume the coroutine by itself. The outcome is
            // decided only when the sync finishes, and a cancelled dialog then yields false.
            if (!waitingForSyncDialog.isCancelled) {
                waitingForSyncDialog.dismiss()
                continuation.resume(true)
            } else {
                continuation.resume(false)
            }
        }
    } else {
        // No sync is running, so the logout goes on at once.
        continuation.resume(true)
    }
}

/**
 * If there are pending hours or photos this shows a progress dialog that waits for the upload to finish.
 * Photos which should be send only on wifi will be shown before, so the user can still decide to cancel the logout
 */
private suspend fun FragmentActivity.awaitPendingHoursAndPhotosSync(context: Context, fileRepository: FilesRepository, addEditHoursRepository: AddEditHoursRepository, progressDialog: MaterialDialog): Boolean {
    // The Realm instance is opened on the main dispatcher and closed by use once the check is
    // done.
    val hasToUpload = withContext(Dispatchers.Main) {
        Realm.getDefaultInstance().use {
            hasEntriesToUploadForLogout(it, context)
        }
    }
    if (!hasToUpload.anything) {
        return true
    } else {
        progressDialog.dismissSafe()

        // The confirmation only appears off wifi, because on wifi this list is always empty.
        if (hasToUpload.nonPriorityPhotos.isNotEmpty()) {
            if (!LogoutConfirmPhotoUploadDialog.show(context, hasToUpload.nonPriorityPhotos)) return false
        }
        // Once the photos are confirmed, everything is uploaded, including photos that do not send
        // on mobile.
        return context.uploadDataBeforeLogout(fileRepository, addEditHoursRepository)
    }
}

/**
 * Checks if there are any upload workers running and asks whether to log out anyway
 */
private suspend fun Context.awaitPendingUploadWorkers(progressDialog: MaterialDialog): Boolean {
    if (SyncState.isInProgress()) {
        progressDialog.dismissSafe()

        return suspendCancellableCoroutine {
            AlertDialog.Builder(this)
                    .setMessage(R.string.pendingWorkersLogoutDialogMessage)
                    .setPositiveButton(R.string.yes) { _, _ ->
                        it.resume(true)
                    }
                    .setNegativeButton(R.string.no) { _, _ ->
                        it.resume(false)
                    }
                    .setOnDismissListener { _ ->
                        if (it.isActive) it.resume(false)
                    }
                    .show().getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getColorRes(R.color.red500))
        }
    }
    return true
}

/**
 * Shows a progress dialog while it uploads all time track entries and photos to the backend.
 */
private suspend fun Context.uploadDataBeforeLogout(fileRepository: FilesRepository, addEditHoursRepository: AddEditHoursRepository): Boolean {
    val logoutDialog = MaterialDialog.Builder(this).apply {
        tag(DialogTags.logout)
        content(R.string.uploadingChanges)
        progress(true, 100)
        // The dialog cannot be cancelled, so the upload cannot be left half done.
        cancelable(false)
    }.build()
    logoutDialog.show()


    val uploadSuccessful = uploadEntriesForLogout(fileRepository, addEditHoursRepository)

    return suspendCancellableCoroutine {
        logoutDialog.dismissSafe()
        if (uploadSuccessful) {
            it.resume(true)
        } else {
            // A failed upload keeps the user logged in, and the toast tells them why.
            toast(R.string.logoutSyncFailed)
            it.resume(false)
        }
    }
}

/**
 * Unregisters the user on the server unless skipped and calls [Logout.cleanUp].
 * The user will be redirected to the [LoginActivity] after completing
 */
suspend fun FragmentActivity.forceUserLogoutWithoutDialogs(skipUnregistering: Boolean = false, progressDialog: MaterialDialog? = null) {
    // Notifications are cleared even when unregistering then fails.
    notificationManager.cancelAll()
    val unregisterSuccess =
            if (skipUnregistering) true else unregisterUser()

    // If unregistering fails, nothing is cleaned up and no LoginActivity is started.
    if (unregisterSuccess) {
        Logout.cleanUp(this, progressDialog)
        progressDialog?.dismissSafe()
        Intent(this, LoginActivity::class.java)
                .also {
                    // CLEAR_TASK removes the back stack, so Back cannot return to screens that
                    // need a logged-in user.
                    it.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    it.action = Intent.ACTION_VIEW
                    it.data = null
                }
                .let(::startActivity)
    } else {
        toast(R.string.networkErrorOnLogout)
        progressDialog?.dismissSafe()
    }
}

/**
 * Cancels all work of the WorkManager
 */
internal suspend fun stopWorkers(){
    withContext(Dispatchers.Default){
        try {
            // A failure is only logged and is never passed to the caller.
            Log2.d("Stopping Workers success: ${VeroApp.workManager.cancelAllWork().result.await()}")
        } catch (e: Exception) {
            Log2.e("Stopping Workers failure: $e")
        }
    }
}

/**
 * Stops the location service and the bluetooth services
 */
internal fun FragmentActivity.stopServices() {
    stopLocationService()

    stopBluetoothService<BleSmartPSEService>()

    stopBluetoothService<BleDiscoveryService>()

    stopBluetoothService<BleTimeTrackingService>()
}

/**
 * Sends a request to unregister the user from the backend
 */
suspend fun unregisterUser(): Boolean {
    val (_, response, _) = Fuel.get("version/unregister/${Prefs.pnr}").awaitByteArrayResponseResult()

    // Success depends only on the HTTP status being 2xx. The response body is ignored.
    return response.isSuccessful
}

/**
 * Uploads all time track entries and photos to the backend
 */
suspend fun Context.uploadEntriesForLogout(fileRepository: FilesRepository, addEditHoursRepository: AddEditHoursRepository): Boolean {
    // Photos are uploaded with forceUpload whatever the network. The time track upload runs even
    // if the photo upload fails.
    val photoEntryUploadResult = uploadPhotos(uploadAll = true, filesRepository = fileRepository)

    val timeTrackSyncResult = addEditHoursRepository.uploadTimeTrackEvents()

    // Both parts must succeed. A photo result that is not a Success counts as a failure.
    return timeTrackSyncResult.uploadedAllPossible && photoEntryUploadResult.isUploadedAll()
}

/**
 * Check if all waiting entries should be uploaded before logout
 * While all entries are uploaded over wifi the non-priority photos have to be confirmed on mobile.
 * @see PhotoEntry.sendOnMobile
 */
suspend fun hasEntriesToUploadForLogout(realm: Realm, context: Context): HasToUpload {
    // Only events not yet synced are fetched, oldest first.
    val events = realm
            .where<TimeTrackEvent>()
            .equalTo("synced", false)
            .sort("timestamp", Sort.ASCENDING).awaitAll()

    val photoEntriesToUpload = PhotoEntry.fetchUnsyncedPhotosAwait(realm)

    return if (context.isOnWifi()) {
        HasToUpload(events.isNotEmpty() || photoEntriesToUpload.isNotEmpty(), emptyList())
    } else {
        HasToUpload(
                events.isNotEmpty() || photoEntriesToUpload.isNotEmpty(),
                photoEntriesToUpload.filter { !it.sendOnMobile }
        )
    }
}

/**
 * Dialog shown while waiting for an ongoing sync to finish
 */
private fun Context.createLogoutDialog(): MaterialDialog {
    return MaterialDialog.Builder(this).apply {
        tag(DialogTags.logout)
        progressIndeterminateStyle(true)
        // Passing true makes the progress indeterminate, so the max value of 0 is not used as a
        // limit.
        progress(true, 0)
        content(R.string.waitingForSyncToFinish)
        negativeText(R.string.cancel)
    }.show()
}

/**
 * Any non-Success result, or a Success that did not upload everything, gives false.
 */
private fun PhotoUploadResult.isUploadedAll(): Boolean =
        (this as? PhotoUploadResult.Success)?.hasUploadedAll == true
