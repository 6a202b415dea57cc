/*
 * Initial filter and sort values. By default there are no filters and the sort is
 * DEFAULT_ASCENDING, so FilterSortPreselection() means unfiltered default order.
 */
package de.velnenia.scaffolding.app.utilities.extensions

import de.velnenia.scaffolding.app.ui.dialogs.SortTypeDialog
import de.velnenia.scaffolding.app.ui.fullscreendialogs.BasicFilterWrapper

data class FilterSortPreselection(
    val filter: List<BasicFilterWrapper> = emptyList(),
    val sort: SortTypeDialog.SortType = SortTypeDialog.SortType.DEFAULT_ASCENDING
)
