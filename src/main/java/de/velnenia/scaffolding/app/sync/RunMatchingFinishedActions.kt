package de.velnenia.scaffolding.app.sync

import android.content.Context

// Runs the actions that match the sync type and drops them from the pending actions.
suspend fun runMatchingFinishedActions(actions: List<SyncAdapter.Action>, type: SyncAdapter.SyncType, context: Context) {
    // Actions whose type does not match are left pending for a later run.
    actions.forEach { action ->
        if (action.type.should(type)) {
            action.block(context)
            SyncAdapter.syncFinishedActions.remove(action)
        }
    }
}
