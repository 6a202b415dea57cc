package de.velnenia.scaffolding.app.ui.workingorderlist.viewmodel

import androidx.lifecycle.j0_2

import d8.a_2

/**
 * Provides the initial [RefreshTrigger], seeded from the stored filter and working order sort
 * type; all other values take their defaults.
 */
internal class FilterTriggerProvider(
    private val prefs: WoFilterSortPrefs,
) : () -> j0_2<RefreshTrigger> {
    override fun invoke(): j0_2<RefreshTrigger> {
        // Only filter and working order sort type come from the passed prefs. Every other field
        // takes RefreshTrigger's global Prefs defaults.
        return a_2.b(
            RefreshTrigger(
                filters = prefs.filter,
                workingOrderSortType = prefs.sortType,
            ),
        )
    }
}
