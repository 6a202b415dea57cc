@file:JvmName("WorkingOrderListControlKt")

package de.velnenia.scaffolding.app.controller.workingorderlist

import androidx.lifecycle.lifecycleScope
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.activity.workingorderlist.WorkingOrderListActivity
import de.velnenia.scaffolding.app.network.hasEntriesToUploadForLogout
import de.velnenia.scaffolding.app.utilities.App
import io.realm.Realm
import timber.log.Timber
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * De- / Activates the sync animation for the activity
 *
 * @param activity Activity whose refresh animation is changed
 * @param animate Flag that defines to start or stop the animation
 */
private fun updateSyncAnimation(activity: WorkingOrderListActivity, animate: Boolean) {
    if (animate) {
        Timber.tag(WorkingOrderListActivity::class.java.simpleName).d("Starting the sync animation inside verifier")
        activity.startRefreshAnimation()
    } else {
        Timber.tag(WorkingOrderListActivity::class.java.simpleName).d("Stopping the sync animation inside verifier")
        activity.stopRefreshAnimation()
    }
}

/**
 * This method starts a coroutine that checks in a regular interval if the sync-animation (circle) has to be shown or not.
 */
fun WorkingOrderListActivity.launchSyncVerifierThread() {
    // The job is kept in syncVerifierJob so it can be cancelled from outside; launchWhenCreated
    // suspends the loop while the lifecycle is below CREATED.
    syncVerifierJob = lifecycleScope.launchWhenCreated {
        try {
            withContext(Dispatchers.Main) {
                // One Realm instance serves every poll and is closed by use when the loop ends.
                Realm.getDefaultInstance().use { realm ->
                    while (true) {
                        // The menu is null until the options menu exists, so that tick is skipped
                        // and retried after the delay.
                        if (menu != null) {
                            val isSyncActive = App.isSyncActive()

                            val abRefreshMenuItem = menu?.findItem(R.id.abRefresh)
                            // A non-null action view on the refresh item is taken to mean the
                            // animation is running.
                            val isAnimationRunning = abRefreshMenuItem?.actionView != null
                            val areEntriesToUpload =
                                hasEntriesToUploadForLogout(realm, this@launchSyncVerifierThread).anything

                            // Check if we have to show the animation or not
                            if (!isAnimationRunning && (!isSyncActive && areEntriesToUpload)) {
                                abRefreshMenuItem?.setIcon(R.drawable.refresh_alert)
                            }

                            // Stopping needs only that sync ended; starting also requires network.
                            if (isAnimationRunning && !isSyncActive) {
                                updateSyncAnimation(this@launchSyncVerifierThread, false)
                            } else if (!isAnimationRunning && isSyncActive && App.isNetworkAvailable()) {
                                updateSyncAnimation(this@launchSyncVerifierThread, true)
                            }
                        }
                        // Polls every 2000 ms; the delay is also where cancellation interrupts the
                        // loop.
                        delay(2000)
                    }
                }
            }
        } catch (interruptedException: Exception) {
            Timber.tag(CoroutineScope::class.java.simpleName).i("SyncVerifier thread got interrupted!")
        } finally {
            // Clearing the field keeps it from holding a finished job.
            syncVerifierJob?.cancel()
            syncVerifierJob = null
        }
    }
}
