/*
 * Passes the oversize head entries straight to the view model's setOversizeState.
 */
package de.velnenia.scaffolding.app.ui.detailview

import de.velnenia.scaffolding.app.ui.measurements.OversizesHeadEntry

suspend fun DetailFragmentViewModel.collectOversizes(items: List<OversizesHeadEntry>) {
    setOversizeState(items)
}
