/*
 * SyncAdapter extension that delegates label syncing to labelRepository.sync.
 */
package de.velnenia.scaffolding.app.sync

internal suspend fun SyncAdapter.syncLabels() {
    labelRepository.sync()
}
