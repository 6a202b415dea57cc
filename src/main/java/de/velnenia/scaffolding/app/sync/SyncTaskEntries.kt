/*
 * SyncAdapter extension that passes the adapter itself to syncTasks.
 */
package de.velnenia.scaffolding.app.sync

import de.velnenia.scaffolding.app.network.syncTasks

internal suspend fun SyncAdapter.syncTaskEntries() {
    syncTasks(this)
}
