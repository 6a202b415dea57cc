package de.velnenia.scaffolding.app.sync

/**
 * Runs the available actions synchronization process.
 *
 * @param adapter A [SyncAdapter] that holds the available actions repository
 */
suspend fun runAvailableActionsSync(adapter: SyncAdapter) {
    // The repository is taken from the adapter on each call rather than kept.
    adapter.availableActionsRepository.sync()
}
