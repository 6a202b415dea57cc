package de.velnenia.scaffolding.app.sync

import android.content.Context

// Runs the actions that match the sync type and drops them from the pending actions.
suspend fun runFinishedActions(actions: List<SyncAdapter.Action>, type: SyncAdapter.SyncType, context: Context) {
    // Actions whose type does not match stay pending for a later sync.
    actions.forEach { action ->
        if (action.type.should(type)) {
            action.block(context)
            // Removed only after the block returns, so a throwing action stays pending and the
            // remaining ones are skipped.
            SyncAdapter.syncFinishedActions.remove(action)
        }
    }
}
