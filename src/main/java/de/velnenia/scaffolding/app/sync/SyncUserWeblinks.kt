/*
 * SyncAdapter extension that delegates weblink syncing to userRepository.syncUserWeblinks.
 */
package de.velnenia.scaffolding.app.sync

internal suspend fun SyncAdapter.syncUserWeblinks() {
    userRepository.syncUserWeblinks()
}
