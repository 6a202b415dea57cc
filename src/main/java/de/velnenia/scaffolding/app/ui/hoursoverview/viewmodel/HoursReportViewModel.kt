/*
 * Exposes the time event entries for a chosen month/year and report filter, and lets the screen
 * change either choice. Both choices share one MutableLiveData of HoursFilterData, seeded from
 * Prefs. hours maps each new value through switchMap to a repository fetch scoped to
 * viewModelScope. Update methods post only changed values, while refreshHours reposts the current
 * one to fetch again.
 */
package de.velnenia.scaffolding.app.ui.hoursoverview.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.addEdithours.AddEditHoursRepository
import de.velnenia.scaffolding.app.ui.hoursoverview.model.HoursReportDaoRealm
import de.velnenia.scaffolding.app.ui.hoursoverview.model.HoursReportRepository
import de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventEntry
import de.velnenia.scaffolding.app.ui.hoursoverview.network.HoursReportApiFuel
import de.velnenia.scaffolding.app.ui.hoursoverview.view.HoursReportFilterData
import de.velnenia.scaffolding.app.utilities.MonthYear
import de.velnenia.scaffolding.app.utilities.Resource

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

import org.joda.time.LocalDate

class HoursReportViewModel(
    private val repository: HoursReportRepository,
    private val editHoursRepository: AddEditHoursRepository): ViewModel() {

    companion object  {
        /**
         * Makes the repository a Koin singleton and builds the view model from it and an
         * AddEditHoursRepository resolved by get().
         */
        val module = module {
            single {
                HoursReportRepository(HoursReportDaoRealm(get()), HoursReportApiFuel)
            }
            viewModel {
                HoursReportViewModel(get(),get())
            }
        }
    }


    private val hoursFilter by lazy {
        MutableLiveData<HoursFilterData>().apply {
            value = HoursFilterData(
                monthYear = Prefs.lastMonthYear,
                filterData = HoursReportFilterData.fromPrefs())
        }
    }

    /**
     * Each filter value calls fetchHours, and switchMap drops the previous source, so observers
     * get only the latest selection's result.
     */
    val hours: LiveData<Resource<List<TimeEventEntry>>> = getFilterLiveData().switchMap {
        repository.fetchHours(it.monthYear, it.filterData, viewModelScope)
    }

    fun getHoursPdfUri(): String {
        // Returns an empty string when no month/year or no employee is selected.
        val year = getFilterLiveData().value?.monthYear ?: return ""
        val employee = getHoursFilter()?.employee ?: return ""
        return repository.getHoursPdfUriFor(employee, year)
    }
    fun updateFilterData(updated: HoursReportFilterData) {
        // Data class equality means an identical filter posts nothing and starts no fetch.
        if (updated == getFilterLiveData().value?.filterData) return
        getFilterLiveData().value = HoursFilterData(
            monthYear = getFilterLiveData().value?.monthYear ?: Prefs.lastMonthYear,
            filterData = updated)
    }

    fun updateForEmployee(employee: Long) {
        // Builds on the filter from preferences, not the current one, and replaces only the
        // employee.
        updateFilterData(HoursReportFilterData.fromPrefs().copy(employee = employee))
    }

    fun updateMonthYear(updated: MonthYear) {
        if (updated == getFilterLiveData().value?.monthYear) return
        getFilterLiveData().value = HoursFilterData(updated, getFilterLiveData().value?.filterData)
    }
    private fun getFilterLiveData(): MutableLiveData<HoursFilterData>
            = hoursFilter

    suspend fun copyHoursFor(fromEmployee: Long, start: LocalDate, end: LocalDate, isLocationOffice:Boolean) {
        editHoursRepository.copyHoursFor(fromEmployee, start, end,isLocationOffice)
    }

    fun getHoursFilter(): HoursReportFilterData? = getFilterLiveData().value?.filterData


    fun refreshHours() {
        // Setting the same value still notifies observers, so switchMap calls fetchHours again.
        getFilterLiveData().value = getFilterLiveData().value
    }
}
