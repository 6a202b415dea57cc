/*
 * SyncAdapter extension that delegates oversize state syncing to
 * oversizesRepository.syncOversizesStates.
 */
package de.velnenia.scaffolding.app.sync

internal suspend fun SyncAdapter.syncOversizes() {
    oversizesRepository.syncOversizesStates()
}
