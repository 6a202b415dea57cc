/*
 * Bundles the working-order filter and sort type; defaults read Prefs when each instance is built,
 * so a no-argument call snapshots current preferences.
 */
package de.velnenia.scaffolding.app.ui.workingorderlist.viewmodel

import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.dialogs.SortTypeDialog
import de.velnenia.scaffolding.app.ui.fullscreendialogs.BasicFilterWrapper

data class WoFilterSortPrefs(
    val filter: List<BasicFilterWrapper> = Prefs.workingOrderFilter,
    val sortType: SortTypeDialog.SortType = Prefs.workingOrderSortType
)
