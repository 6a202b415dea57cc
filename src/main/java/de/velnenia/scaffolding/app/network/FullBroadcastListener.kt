/*
 * Reacts to app broadcasts while an activity is in front: each intent action string picks one UI
 * reaction, such as a confirmation toast, a refresh-animation toggle, a permissions or
 * update-notes dialog, or a work-time dialog. onReceive moves to the UI thread and dispatches. The
 * work-time path reads the latest time event on a background thread, then returns to the UI thread
 * to show a dialog whose confirm button starts a new working day.
 */
package de.velnenia.scaffolding.app.network

import kotlinx.coroutines.launch
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.lifecycle.lifecycleScope

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.activity.workingorderlist.WorkingOrderListActivity
import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import de.velnenia.scaffolding.app.ui.dialogs.SyncStatusDialog
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.launchFullscreenDialog
import de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventEntry
import de.velnenia.scaffolding.app.ui.hoursoverview.model.fetchMostRecentTimeEvent
import de.velnenia.scaffolding.app.ui.timetracking.display12HoursExcessDialog
import de.velnenia.scaffolding.app.ui.timetracking.display24HoursExcessDialog
import de.velnenia.scaffolding.app.ui.timetracking.isWorkingTimeExceededDb
import de.velnenia.scaffolding.app.ui.timetracking.startNewWorkingDayDb
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.WoBookable
import de.velnenia.scaffolding.app.utilities._handleThreadException
import de.velnenia.scaffolding.app.utilities.validateDayStartedViews
import de.velnenia.scaffolding.app.utilities.extensions.displayIconToast
import de.velnenia.scaffolding.app.utilities.extensions.displayNewPermissionsDialog
import de.velnenia.scaffolding.app.utilities.extensions.displaySingleEventIconToast

import io.realm.Realm

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.runOnUiThread
import org.koin.androidx.scope.ScopeActivity

/**
 * Everything is shown on the activity given here. The sync actions cast it to RefreshActivity, so
 * the host must be one whenever those actions can arrive.
 */
class FullBroadcastListener(val activity: ScopeActivity) : BroadcastReceiver() {
    /**
     * The whole dispatch runs on the main thread through the receiving context. Unlisted actions
     * also go to showSentToast, which throws for anything except 1, 5 and 10, so an unknown action
     * ends in a RuntimeException on the UI thread.
     */
    override fun onReceive(ctx: Context, intent: Intent) = ctx.runOnUiThread {
        // Any action not handled here is treated as a "sent" toast action
        when(intent.action) {
            "1",
            "5",
            "10" -> showSentToast(this@FullBroadcastListener, intent)

            "6" -> activity.displaySingleEventIconToast(intent)
            "2" -> onSyncStarted(this@FullBroadcastListener)
            "3" -> onSyncFinished(this@FullBroadcastListener)

            "7" -> handleExceededWorkTime()

            "13" -> activity.displayNewPermissionsDialog()

            "14" -> showUpdateNotes(this@FullBroadcastListener)

            else -> showSentToast(this@FullBroadcastListener, intent)
        }
    }

    private fun showSentToast(listener: FullBroadcastListener, intent: Intent) {
        val activity = listener.activity
        // Each of the three known actions pairs its own message string with the same check icon.
        when(intent.action) {
            "1" -> activity.displayIconToast(
                    Pair(R.string.sentDocumentation, R.drawable.check))
            "5" -> activity.displayIconToast(
                    Pair(R.string.sentEvents, R.drawable.check))
            "10" -> activity.displayIconToast(
                    Pair(R.string.sentInfoMaterial, R.drawable.check))
            else -> throw RuntimeException("Unidentified action: ${intent.action}")
        }
    }

    private fun onSyncFinished(listener: FullBroadcastListener) {
        (listener.activity as RefreshActivity).stopRefreshAnimation()
        val activity = listener.activity
        // Only the working order list refreshes its day-started views after a sync; other hosts
        // just stop the animation.
        if(activity is WorkingOrderListActivity) {
            activity.validateDayStartedViews()
        }
    }

    private fun onSyncStarted(listener: FullBroadcastListener) {
        (listener.activity as RefreshActivity).startRefreshAnimation()
        if(VeroApp.shouldShowSyncDialog) {
            // The flag is cleared before the dialog opens, so one request shows the status dialog
            // once, even if another sync starts later.
            VeroApp.shouldShowSyncDialog = false
            SyncStatusDialog.show(listener.activity)
        }
    }

    private fun showUpdateNotes(listener: FullBroadcastListener) {
        listener.activity.launchFullscreenDialog(DialogState.UpdateNotes)
    }

    private fun show24HoursExcessDialog(
            listener: FullBroadcastListener,
            entry: TimeEventEntry,
            bookable: WoBookable
    ) = listener.activity.display24HoursExcessDialog(entry.dateTime()) {
        // The confirm action starts the new day in the activity's lifecycle scope, so the
        // coroutine is cancelled if the activity is destroyed before it finishes.
        listener.activity.lifecycleScope.launch {
            startNewWorkingDayDb(bookable)
        }
    }

    /**
     * Continuing the current day does nothing here; only the confirm path starts a new working day.
     */
    private fun show12HoursExcessDialog(
            listener: FullBroadcastListener,
            entry: TimeEventEntry,
            bookable: WoBookable
    ) = listener.activity.display12HoursExcessDialog(
            date = entry.dateTime(),
            onContinue = {}
    ) {
        // This is the same confirm path as the 24-hour dialog, started in the activity's lifecycle
        // scope.
        listener.activity.lifecycleScope.launch {
            startNewWorkingDayDb(bookable)
        }
    }

    /**
     * Runs off the main thread, and exceptions go to _handleThreadException. The Realm instance is
     * closed as soon as the latest event is fetched. If there is no event, or no order entry for
     * its id, nothing is shown.
     */
    private fun handleExceededWorkTime() = doAsync(::_handleThreadException) {
        Realm.getDefaultInstance().use { realm ->
            fetchMostRecentTimeEvent(realm)
        }?.let { mostRecentEvent ->
            val bookableId = "${mostRecentEvent.project}-${mostRecentEvent.wo}"
            // The lookup id joins project and order with a dash, so project P7 and order 12 give
            // P7-12.
            WorkingOrderEntry.fetchById(bookableId)?.let { woEntry ->
                val bookable = WoBookable(woEntry)
                // The 24-hour limit is tested first and the 12-hour test sits in the else branch.
                // At most one dialog appears, and the 24-hour one wins when both limits are
                // passed.
                if (isWorkingTimeExceededDb(mostRecentEvent, hoursLimit = 24)) {
                    // Dialogs are shown on the UI thread, so the code switches back from the
                    // background task here.
                    activity.runOnUiThread {
                        show24HoursExcessDialog(
                                listener = this@FullBroadcastListener,
                                entry = mostRecentEvent,
                                bookable = bookable
                        )
                    }
                } else if (isWorkingTimeExceededDb(mostRecentEvent, hoursLimit = 12)) {
                    activity.runOnUiThread {
                        show12HoursExcessDialog(
                                listener = this@FullBroadcastListener,
                                entry = mostRecentEvent,
                                bookable = bookable
                        )
                    }
                }
            }
        }
    }
}
