/*
 * Keeps the screen state for one project's scaffold list in step with stored data and the network.
 * The project record supplies the name. The project's entries, combined with the search-and-filter
 * trigger, supply the filtered list. Changing the query or filter replaces the trigger, which
 * reruns the combine, and refreshItems runs both network calls while toggling isLoading.
 */
package de.velnenia.scaffolding.app.ui.scaffoldlists

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import de.velnenia.scaffolding.app.database.scaffolds.ScaffoldEntry
import de.velnenia.scaffolding.app.database.scaffolds.ScaffoldEntryFilter
import de.velnenia.scaffolding.app.database.scaffolds.filter
import de.velnenia.scaffolding.app.features.project.ProjectRepository
import de.velnenia.scaffolding.app.features.scaffold.ScaffoldRepository
import de.velnenia.scaffolding.app.network.downloadScaffoldsForProject
import de.velnenia.scaffolding.app.network.postUnsyncedScaffoldItems
import de.velnenia.scaffolding.app.utilities.debounce
import de.velnenia.scaffolding.app.utilities.filterBySearchAwait
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ScaffoldListViewModel(
    val projectNo: Long,
    val scaffoldRepo: ScaffoldRepository,
    val projectRepo: ProjectRepository
) : ViewModel() {

    /**
     * Every update copies the previous state, so fields set by the other collector survive.
     */
    private val stateFlow = MutableStateFlow(ScaffoldListViewState())
    val viewstate = stateFlow.asLiveData()

    private val triggerFlow = MutableStateFlow(RefreshTrigger())
    val filterTrigger = triggerFlow.asLiveData()

    init {
        projectRepo.fetchByIdLive(projectNo).asFlow().onEach { projectEntity ->
            stateFlow.update {
                // A null project gives an empty name.
                it.copy(projectName = projectEntity?.name ?: "")
            }
        }.launchIn(viewModelScope)

        // Emits again when either the entries or the trigger changes, so a new query refilters the
        // latest entries without reloading them.
        combine(
            scaffoldRepo
                .getAllByProjectLive(projectNo)
                .asFlow(),
            triggerFlow
        ) { entries, trigger ->
            val entriesFiltered = entries
                .filterBySearchAwait(trigger.searchQuery, ScaffoldEntry::searchRepr)
                .filter(trigger.filter)
            // Date headers appear only when the filter is not showing the aggregated list.
            entriesFiltered to !trigger.filter.showAggregatedList
        }.onEach { (entryList, showDateHeader) ->

            stateFlow.update { viewState ->
                viewState.copy(
                    scaffolds = entryList.map(::ScaffoldWrapper),
                    showDateHeader = showDateHeader
                )
            }
        }.launchIn(viewModelScope)

        // Runs once on creation, so opening the screen starts a sync.
        refreshItems()
    }

    /**
     * Replaces only the query, keeping the current filter.
     */
    val onSearched = debounce<String>(scope = viewModelScope) { query ->
        triggerFlow.value = triggerFlow.value
            .copy(searchQuery = query)
    }

    var filter: ScaffoldEntryFilter
        get() = triggerFlow.value.filter
        set(value) {
            // Copying keeps the current search query.
            triggerFlow.value = triggerFlow.value
                .copy(filter = value)
        }

    private suspend fun syncAndUpdateScaffoldList() {
        postUnsyncedScaffoldItems(projectNo)
        downloadScaffoldsForProject(projectNo)
    }

    suspend fun getByIntnr(intnr: Long, rvaufnr: Long): ScaffoldEntry? {
        return scaffoldRepo.getBy(intnr, rvaufnr)
    }

    /**
     * The two network calls run one after the other. If either throws, the second update is
     * skipped and isLoading stays true.
     */
    fun refreshItems() = viewModelScope.launch {
        with(stateFlow) {
            update { it.copy(isLoading = true) }
            syncAndUpdateScaffoldList()
            update { it.copy(isLoading = false) }
        }
    }
}
