package de.velnenia.scaffolding.app.sync

import de.velnenia.scaffolding.app.network.syncTeam

/**
 * Runs the team synchronization process.
 *
 * Calls [syncTeam].
 */
suspend fun runTeamSync() {
    // Exceptions from syncTeam are not caught and reach the caller.
    syncTeam()
}
