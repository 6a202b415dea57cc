/*
 * A SyncAdapter extension that runs syncInternalDriveTracking on the adapter's projectRepository.
 */
package de.velnenia.scaffolding.app.sync

suspend fun SyncAdapter.syncProjectTracking() {
    val projectRepository = this.projectRepository
    projectRepository.syncInternalDriveTracking()
}
