/*
 * Flattens the positions of every head into one list, keeping head order and then each head's own
 * position order.
 */
package de.velnenia.scaffolding.app.features.oversizes.ui

import androidx.arch.core.util.Function
import de.velnenia.scaffolding.app.ui.measurements.OversizesHeadEntry
import de.velnenia.scaffolding.app.ui.measurements.OversizesPositionEntry

class PerformanceRecordListVMFlatPositions :
    Function<List<OversizesHeadEntry>, List<OversizesPositionEntry>> {

    override fun apply(input: List<OversizesHeadEntry>): List<OversizesPositionEntry> =
        input.flatMap { it.positions }
}
