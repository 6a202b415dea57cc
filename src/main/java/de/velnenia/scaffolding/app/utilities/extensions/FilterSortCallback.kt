/*
 * Sealed result of a filter or sort choice: either one chosen sort type or a list of filter
 * wrappers, so a when over it covers exactly two cases.
 */
package de.velnenia.scaffolding.app.utilities.extensions

import de.velnenia.scaffolding.app.ui.dialogs.SortTypeDialog
import de.velnenia.scaffolding.app.ui.fullscreendialogs.BasicFilterWrapper

sealed class FilterSortCallback {
    data class OnSort(val sortType: SortTypeDialog.SortType) : FilterSortCallback()
    data class OnFilter(val filter: List<BasicFilterWrapper>) : FilterSortCallback()
}
