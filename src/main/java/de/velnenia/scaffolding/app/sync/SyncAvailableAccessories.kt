/*
 * SyncAdapter extension that delegates accessory syncing to
 * matrixMeasurementRepository.syncAvailableAccessories.
 */
package de.velnenia.scaffolding.app.sync

internal suspend fun SyncAdapter.syncAvailableAccessories() {
    matrixMeasurementRepository.syncAvailableAccessories()
}
