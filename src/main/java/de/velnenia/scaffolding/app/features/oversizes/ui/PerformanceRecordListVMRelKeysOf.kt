/*
 * Function object that reads the relKeys of an oversize position, so it can be passed wherever an
 * (OversizesPositionEntry) -> RelKeys? is expected.
 */
package de.velnenia.scaffolding.app.features.oversizes.ui

import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.ui.measurements.OversizesPositionEntry

internal object PerformanceRecordListVMRelKeysOf : (OversizesPositionEntry) -> RelKeys? {

    /**
     * Returns null when the position has no relKeys.
     */
    override fun invoke(entry: OversizesPositionEntry): RelKeys? = entry.getRelKeys()
}
