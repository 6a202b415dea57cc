package de.velnenia.scaffolding.app.sync

/**
 * Suspending extension on SyncAdapter, so labelRepository comes from the receiver; call it only
 * from a coroutine.
 */
private suspend fun SyncAdapter.syncLabels() {
    labelRepository.sync()
}
