package de.velnenia.scaffolding.app.sync

import de.velnenia.scaffolding.app.network.projects.ProjectSync

/**
 * Runs the project synchronization process.
 */
suspend fun runProjectSync() {
    // There is no error handling here, so any exception from ProjectSync.sync() reaches the
    // caller.
    ProjectSync.sync()
}
