package de.velnenia.scaffolding.app.sync

import de.velnenia.scaffolding.app.network.syncWorkingOrderFilters

/**
 * Runs the working order filter synchronization process.
 *
 * Calls [syncWorkingOrderFilters].
 */
suspend fun runWorkingOrderFilterSync() {
    // Exceptions from the filter sync are not caught here.
    syncWorkingOrderFilters()
}
