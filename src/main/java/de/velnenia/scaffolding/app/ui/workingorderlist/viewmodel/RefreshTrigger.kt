/*
 * Holds the filters, three sort types, search query and legacy filter data that drive a list
 * refresh.
 */
package de.velnenia.scaffolding.app.ui.workingorderlist.viewmodel

import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.dialogs.SortTypeDialog.SortType
import de.velnenia.scaffolding.app.ui.fullscreendialogs.BasicFilterWrapper
import de.velnenia.scaffolding.app.ui.fullscreendialogs.FilterableWorkingOrderFilterData

/**
 * Each default is read from Prefs whenever the constructor runs without that argument, so later
 * pref changes affect only instances created afterwards.
 */
data class RefreshTrigger(
    val filters: List<BasicFilterWrapper> = Prefs.workingOrderFilter,
    val workingOrderSortType: SortType = Prefs.workingOrderSortType,
    val projectSortType: SortType = Prefs.projectSortType,
    val quotationRequestSortType: SortType = Prefs.quotationRequestSortType,
    val searchQuery: String = "",
    val legacyFilter: FilterableWorkingOrderFilterData = FilterableWorkingOrderFilterData.fromPrefs(),
)
