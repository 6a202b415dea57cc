/*
 * Holds the attendance report screen's state in one MutableStateFlow and exposes it to the UI as
 * LiveData. On creation it starts a sync, then combines the repository's live report list with the
 * selection set. Each report's project and employee are resolved, and selected reports are
 * flagged. Selection toggles and posts update the same state, and isRefreshing is set for the
 * length of each sync or post.
 */
package de.velnenia.scaffolding.app.features.attendanceReport.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope

import de.velnenia.scaffolding.app.features.attendanceReport.AttendanceReportRepository
import de.velnenia.scaffolding.app.features.attendanceReport.model.AttendanceReportPayload
import de.velnenia.scaffolding.app.features.attendanceReport.model.AttendanceReportResolved
import de.velnenia.scaffolding.app.features.employee.EmployeeRepository
import de.velnenia.scaffolding.app.features.project.ProjectRepository
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.utilities.extensions.contains

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.launch

class AttendanceReportViewModel(
    private val repository: AttendanceReportRepository,
    private val groupBy: GroupBy,
    private val projectRepository: ProjectRepository,
    private val employeeRepository: EmployeeRepository,
) : ViewModel() {
    /**
     * Selection is kept apart from the report list, so toggling an item re-runs the combine below
     * without fetching again; it starts as an empty set so combine gets a first value from this
     * source.
     */
    private val selectedItemsLiveData = MutableLiveData<Set<AttendanceReportResolved>>(setOf())
    /**
     * Every change goes through copy() on state.value, so fields that are not named keep their
     * values.
     */
    private val state = MutableStateFlow(
        AttendanceReportViewState(
            groupBy = groupBy
        )
    )
    val viewState: LiveData<AttendanceReportViewState> =
        state.asLiveData(viewModelScope.coroutineContext)

    init {
        // The sync is launched before collection starts, and the collector below picks up whatever
        // the live source emits afterwards.
        refreshDataSet()
        // Resolve project and employee of every report and mark the selected ones
        combine(repository.fetchAttendanceReportLive(groupBy).asFlow(), selectedItemsLiveData.asFlow()){ fetchedReports,selectedItems ->

            val resolvedItems = fetchedReports.map {
                val project = projectRepository.fetchById(it.projectNo)
                val employee = employeeRepository.fetchById(it.employeeNo)
                AttendanceReportResolved(
                    report = it,
                    employee = employee,
                    project = project)

            }


            // An item is flagged when the set holds an equal AttendanceReportResolved, using
            // data-class equality on all its fields.
            val markedItems = resolvedItems.map {
                it.copy(selected = selectedItems.contains(it))
            }
            // Arriving data also clears isRefreshing, so the indicator can stop before sync
            // returns.
            state.value = state.value.copy(
                data = markedItems,
                isRefreshing = false)

        }.launchIn(viewModelScope)
    }

    /**
     * Toggles by report rather than by the whole item: with the set {A}, passing an item whose
     * report equals A's gives {}, and passing B gives {A, B}.
     */
    fun updateSelectedItems(selectedItem: AttendanceReportResolved){
        val selectedItems: Set<AttendanceReportResolved> = this.selectedItemsLiveData.value ?: setOf()
        val newSelectedItems = if (selectedItems.contains { it.report == selectedItem.report }) {
            selectedItems.filter { it.report != selectedItem.report }
        } else {
            selectedItems + selectedItem
        }.toSet()
        this.selectedItemsLiveData.value = newSelectedItems
    }

    /**
     * Returns a list copy of the current selection, which is empty when nothing is selected.
     */
    val selectedItems: List<AttendanceReportResolved>
        get() = (selectedItemsLiveData.value ?: setOf()).toList()

    /**
     * isRefreshing stays true while sync runs and is reset once it returns.
     */
    fun refreshDataSet() = viewModelScope.launch {
        state.value = state.value.copy(isRefreshing = true)
        repository.sync(groupBy)
        state.value = state.value.copy(isRefreshing = false)
    }

    fun sendStates(
        apiPayload: AttendanceReportPayload,
        postedIds: List<String>,
    ) = viewModelScope.launch {
        state.value = state.value.copy(isRefreshing = true)
        // Either branch replaces postState, so the UI sees only the latest result.
        when (val response = repository.postStatesForEmployees(apiPayload, postedIds)) {
            is ApiResponse.Error -> state.value = state.value.copy(
                postState = PostEmployeesState.Error(
                    response.message
                )
            )
            is ApiResponse.Success -> state.value = state.value.copy(
                postState = PostEmployeesState.Success
            )
        }
        state.value = state.value.copy(isRefreshing = false)
    }
}
