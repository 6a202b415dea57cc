package de.velnenia.scaffolding.app.ui.dialogs

import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.ui.dialogs.SyncStatus.Finished
import de.velnenia.scaffolding.app.ui.dialogs.SyncStatus.Finished.Failure
import de.velnenia.scaffolding.app.ui.dialogs.SyncStatus.Finished.Success
import de.velnenia.scaffolding.app.ui.dialogs.SyncStatus.Pending
import de.velnenia.scaffolding.app.ui.dialogs.SyncStatus.Running
import de.velnenia.scaffolding.app.utilities.extensions.toMutableCopy
import logging.Log2

object SyncState {

    /**
     *  This flag indicates whether an app update was found since the last reset.
     */
    var hasFoundUpdate = false

    /**
     * Built on first access, so permissions are checked at that moment; later permission changes
     * apply only after reset().
     */
    private val visibleStates: MutableMap<SyncStateKey, SyncStatus> by lazy { initialStates() }

    /**
     * Only keys visible to the current user get an entry, and each starts as Pending.
     */
    private fun initialStates() = SyncStateKey.values().filter { it.isVisible() }.associateWith<SyncStateKey, SyncStatus> { Pending }.toMutableCopy()

    /**
     * Keys without an entry (not visible) are ignored, and setting the status a key already has is
     * a no-op.
     */
    private fun updateStatus(key: SyncStateKey, status: SyncStatus) = Log2.e("Trying to mark $key as ${status.javaClass.simpleName}").apply {
        if (!visibleStates.containsKey(key)) {
            return@apply
        }

        if (visibleStates[key] == status) {
            return@apply
        }

        visibleStates[key] = status
        Log2.e("Marked $key as ${status.javaClass.simpleName}")
    }

    /**
     * True while at least one visible key is Running; reset() relies on this.
     */
    fun isInProgress() = visibleStates.values.any { it == Running }

    fun markAsRunning(stateKey: SyncStateKey) = updateStatus(stateKey, Running)

    fun markAsSucceeded(stateKey: SyncStateKey) = updateStatus(stateKey, Success)

    fun markAsFailed(stateKey: SyncStateKey) = updateStatus(stateKey, Failure)

    fun markAsPending(stateKey: SyncStateKey) = updateStatus(stateKey, Pending)

    /**
     * Will update the status for a message according to the api's response.
     * Will not perform an update, if a message is not present in the dialog.
     */
    fun markBasedOnResponse(stateKey: SyncStateKey, response: ApiResponse<*>) {
        // Any response that is not successful counts as a failure.
        if (response.isSuccessful()) markAsSucceeded(stateKey)
        else markAsFailed(stateKey)
    }

    /**
     * Updates messages to reflect to a dropped internet connection
     */
    fun onNetworkConnectionLost() = Log2.e("SyncStatusDialog lost network connection").apply {
        // mark all messages that are not finished yet as failed
        visibleStates.filter { it.value !is Finished }.forEach { markAsFailed(it.key) }
    }

    internal fun reset() {
        // Skipped while a sync is running, so running entries and hasFoundUpdate are kept.
        if (isInProgress()) return
        Log2.e("Resetting SyncState")
        hasFoundUpdate = false
        // Rebuilding recomputes visibility, so keys added or dropped by permission changes show up
        // here.
        visibleStates.clear()
        visibleStates.putAll(initialStates())
    }


    // Utils
    fun drawablesRes(stateKey: SyncStateKey): Int? = (visibleStates[stateKey] as? Finished)?.drawableRes

    /**
     * False for keys that are not shown, as well as for Pending or Running ones.
     */
    fun isFinished(stateKey: SyncStateKey) = visibleStates[stateKey] is Finished

    fun shouldShow(stateKey: SyncStateKey) = visibleStates.containsKey(stateKey)
}
