package de.velnenia.scaffolding.app.ui.workingorderlist.viewmodel

import androidx.lifecycle.MutableLiveData

import livedata.mutableLiveDataOf

/**
 * Provides the initial [RefreshTrigger], seeded from the stored filter and working order sort
 * type; all other values take their defaults.
 */
internal class FilterTriggerProvider(
    private val prefs: WoFilterSortPrefs,
) : () -> MutableLiveData<RefreshTrigger> {
    override fun invoke(): MutableLiveData<RefreshTrigger> {
        // Only filter and working order sort type come from the passed prefs. Every other field
        // takes RefreshTrigger's global Prefs defaults.
        return mutableLiveDataOf(
            RefreshTrigger(
                filters = prefs.filter,
                workingOrderSortType = prefs.sortType,
            ),
        )
    }
}
