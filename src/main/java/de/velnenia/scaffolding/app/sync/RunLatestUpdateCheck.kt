package de.velnenia.scaffolding.app.sync

import de.velnenia.scaffolding.app.utilities.checkForLatestUpdate

/**
 * Runs a check for the latest app version via [checkForLatestUpdate].
 *
 * @param adapter [SyncAdapter] passed on to the update check
 */
suspend fun runLatestUpdateCheck(adapter: SyncAdapter) {
    // The adapter is forwarded unchanged, and any exception from the check reaches the caller.
    checkForLatestUpdate(adapter)
}
