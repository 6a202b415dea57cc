package de.velnenia.scaffolding.app.ui.employeeadministration.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.features.employee.EmployeeRepository
import de.velnenia.scaffolding.app.ui.employeeadministration.EmployeeFilter
import de.velnenia.scaffolding.app.utilities.Resource
import de.velnenia.scaffolding.app.utilities.SearchViewDelayMs
import de.velnenia.scaffolding.app.utilities.SearchViewTimer
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.filterDelayed

/**
 * The ViewModel provides the [LiveData] of the employee list and
 * also handles the filter and searchview for the employee list.
 */
class EmployeeListViewModel(
    private val repository: EmployeeRepository
) : ViewModel() {

    // String which contains the current search query
    private var query = ""

    // Contains search parameters which should trigger the loadEmployees function
    private var triggers = MutableLiveData<ETrigger>()

    private val searchTimer = SearchViewTimer()

    private var selectedFilter: EmployeeFilter =
        EmployeeFilter(emptyList(), getAppString(R.string.valid), emptyList())

    /** Loads the employees for the given [trigger] through the [EmployeeRepository],
     * passing the ViewModel scope to it. */
    private fun loadEmployees(trigger: ETrigger): LiveData<Resource<List<EmployeeEntry>>> {
        return repository.fetchEmployees(
            cachedOnly = trigger.skipDownload,
            query = trigger.query,
            filter = trigger.filter,
            scope = viewModelScope
        )
    }

    /**
     * Nothing loads until the first trigger is set, since triggers starts without a value.
     * switchMap drops the previous repository LiveData whenever a new trigger arrives.
     */
    val employees = triggers.switchMap { loadEmployees(it) }

    fun filter(selected: EmployeeFilter) {
        this.selectedFilter = selected
        // A filter change always skips the download.
        triggers.value = ETrigger(true, query, selected)
    }

    fun refresh(clean: Boolean = false) {
        // clean is passed as skipDownload, so the default call downloads again.
        triggers.value = ETrigger(clean, query, selectedFilter)
    }

    fun search(query: String) {
        filterDelayed(query, searchTimer, SearchViewDelayMs) {
            this.query = it
            // postValue may be called from any thread; if several posts arrive before the main
            // thread delivers one, only the last is kept.
            triggers.postValue(ETrigger(true, it, selectedFilter))
        }
    }
}
