/*
 * Exposes fetchMineLive results behind a refresh signal: switchMap drops the previous LiveData
 * source and subscribes to a fresh fetchMineLive call on each value.
 */
package de.velnenia.scaffolding.app.ui.nkgi.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import de.velnenia.scaffolding.app.features.workingOrder.WorkingOrderRepository

class NkgiListViewModel(
    repo: WorkingOrderRepository
) : ViewModel() {

    /**
     * The initial false value makes the first fetch happen as soon as workingOrders is observed.
     */
    private val refreshSignal = MutableLiveData<Boolean>(false)
    val workingOrders: LiveData<List<WorkingOrderEntry>> = refreshSignal.switchMap {
        repo.fetchMineLive()
    }

    fun refreshWorkingOrders() {
        refreshSignal.postValue(true)
    }
}
