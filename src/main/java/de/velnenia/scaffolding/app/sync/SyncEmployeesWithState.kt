/*
 * Marks the EMPLOYEES sync state as running, calls syncEmployees, then updates that state from its
 * response.
 */
package de.velnenia.scaffolding.app.sync

import de.velnenia.scaffolding.app.network.syncEmployees
import de.velnenia.scaffolding.app.ui.dialogs.SyncState
import de.velnenia.scaffolding.app.ui.dialogs.SyncStateKey

suspend fun syncEmployeesWithState() {
    SyncState.markAsRunning(SyncStateKey.EMPLOYEES)
    syncEmployees().apply {
        SyncState.markBasedOnResponse(SyncStateKey.EMPLOYEES, this)
    }
}
