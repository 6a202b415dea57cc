/*
 * Each list mode states whether rows can be selected and whether swipe-to-refresh is allowed. Only
 * ViewOnly disallows selection, and only the two manual and predefined modes disallow refreshing.
 */
package de.velnenia.scaffolding.app.ui.directoryofservices

enum class DOSListViewType {
    ViewOnly, MultiSelectPredefined, MultiSelectManual, MultiSelectFilter;

    val isSelectable: Boolean get() = when(this) {
        ViewOnly -> false
        MultiSelectPredefined -> true
        MultiSelectManual -> true
        MultiSelectFilter -> true
    }

    val isSyncable: Boolean get() = when(this) {
        ViewOnly -> true
        MultiSelectPredefined -> false
        MultiSelectManual -> false
        MultiSelectFilter -> true
    }
}
