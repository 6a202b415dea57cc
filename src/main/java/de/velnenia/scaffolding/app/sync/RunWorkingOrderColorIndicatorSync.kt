package de.velnenia.scaffolding.app.sync

import de.velnenia.scaffolding.app.network.syncWorkingOrderColorIndicator

/**
 * Runs the working order color indicator synchronization process.
 *
 * Calls [syncWorkingOrderColorIndicator].
 */
suspend fun runWorkingOrderColorIndicatorSync(adapter: SyncAdapter) {
    // The adapter is passed through unchanged, and exceptions are not caught.
    syncWorkingOrderColorIndicator(adapter)
}
