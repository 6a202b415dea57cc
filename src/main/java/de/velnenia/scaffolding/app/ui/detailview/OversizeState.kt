/*
 * Oversize heads for the detail view, null by default, plus a loading flag.
 */
package de.velnenia.scaffolding.app.ui.detailview

import de.velnenia.scaffolding.app.ui.measurements.OversizesHeadEntry

data class OversizeState(
    val oversizeHeads: List<OversizesHeadEntry>? = null,
    val isLoading: Boolean = false
)
