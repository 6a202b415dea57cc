/*
 * Reads relKey1 from a position's relation keys, or null when it has none.
 */
package de.velnenia.scaffolding.app.features.oversizes.ui

import de.velnenia.scaffolding.app.ui.measurements.OversizesPositionEntry

internal object PerformanceRecordListVMRelKey1Of : (OversizesPositionEntry) -> Long? {

    override fun invoke(entry: OversizesPositionEntry): Long? = entry.getRelKeys()?.relKey1
}
