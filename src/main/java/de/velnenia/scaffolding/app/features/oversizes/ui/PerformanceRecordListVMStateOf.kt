/*
 * Selector that returns a position entry's state string, which may be null.
 */
package de.velnenia.scaffolding.app.features.oversizes.ui

import de.velnenia.scaffolding.app.ui.measurements.OversizesPositionEntry

internal object PerformanceRecordListVMStateOf : (OversizesPositionEntry) -> String? {

    override fun invoke(entry: OversizesPositionEntry): String? = entry.state
}
