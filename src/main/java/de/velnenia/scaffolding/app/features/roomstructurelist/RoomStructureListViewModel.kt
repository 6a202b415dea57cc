/*
 * Backs a tabbed list of a project's room structure, with one tab per sub-project status. On
 * creation it resolves the project's parent hierarchy and fetches missing sub projects. It then
 * combines the live project, the status list and the live root project into a map from each status
 * to a LiveData of searched, sorted and wrapped entries. Each tab's expand trigger is kept in
 * expandTriggers, and collapse, expand and fetchSubProjects look it up by status. Search input
 * goes through a debounce into searchQuery, which reruns the filtering in every tab.
 */
package de.velnenia.scaffolding.app.features.roomstructurelist

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope

import livedata.mutableLiveDataOf

import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.documentation.RelType
import de.velnenia.scaffolding.app.features.entitystatus.EntityStatusRepository
import de.velnenia.scaffolding.app.features.entitystatus.model.EntityStatus
import de.velnenia.scaffolding.app.features.project.ProjectRepository
import de.velnenia.scaffolding.app.ui.dialogs.SortTypeDialog
import de.velnenia.scaffolding.app.ui.workingorderlist.project.ProjectEntryAdapterController
import de.velnenia.scaffolding.app.ui.workingorderlist.project.ProjectEntryAdapterController.ExpandTrigger
import de.velnenia.scaffolding.app.ui.workingorderlist.project.ProjectEntryWrapper
import de.velnenia.scaffolding.app.utilities.debounce
import de.velnenia.scaffolding.app.utilities.extensions.mapAwaitSource

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class RoomStructureListViewModel(
    private val projectId: Long,
    private val projectRepo: ProjectRepository,
    entityStatusRepository: EntityStatusRepository,
) : ViewModel() {

    private val searchQuery = mutableLiveDataOf("")

    /**
     * Holds the root project's transitive children followed by the root, and is replaced on each
     * combined emission. Expand, fetchSubProjects and getProjectById read it, so before the first
     * emission it is empty and lookups return null.
     */
    private var projects: List<ProjectEntry> = emptyList()

    private val entityStatuses = entityStatusRepository.fetchStatusFor(RelType.SubProject)

    private val expandTriggers = mutableMapOf<EntityStatus, MutableLiveData<ExpandTrigger>>()

    val _tabToProjects = MutableStateFlow<Map<EntityStatus, LiveData<List<ProjectEntryWrapper>>>>(emptyMap())
    val tabToProjects: LiveData<Map<EntityStatus, LiveData<List<ProjectEntryWrapper>>>> = _tabToProjects.asLiveData()

    val _isRefreshing = mutableLiveDataOf(false)

    /**
     * Stays 0 until init has loaded the hierarchy, and refresh treats 0 as not yet known.
     */
    var rootProjectId = 0L

    init {
        viewModelScope.launch {

            val parentHierarchy = projectRepo.getParentHierarchyForProject(projectId)
            // The hierarchy's first element is used as the root and its last as the shown project,
            // so a hierarchy of one element makes both the same.
            rootProjectId = parentHierarchy.first()

            val projectLiveData = projectRepo.fetchByIdLive(parentHierarchy.last()).asFlow()
            // Runs before combine is set up and suspends until the project's first value arrives,
            // so missing children are requested first.
            lazyLoadSubProject(projectLiveData)

            val rootProject = projectRepo.fetchByIdLive(rootProjectId).asFlow()

            combine(
                projectLiveData,
                entityStatuses,
                rootProject,
            ) { project, statuses, rp ->

                val statusToProjects = statuses.associateWith {
                    val expandTrigger = buildExpandTrigger(project, parentHierarchy)
                    expandTriggers[it] = expandTrigger

                    // Recomputed with the same result for every status; a null root leaves the
                    // list empty.
                    projects = rp?.childrenTransitive().orEmpty() + listOfNotNull(rp)
                    val filteredProjects =
                        this@RoomStructureListViewModel.collectProjectsWithParents(it, projects)

                    // Each tab gets its own LiveData that reruns search and sort when the query
                    // changes, then remaps whenever that tab's expand trigger changes.
                    searchQuery.mapAwaitSource { query: String ->
                        val searched = ProjectEntryAdapterController.searched(filteredProjects, query, expandTrigger)
                        val sorted = ProjectEntryAdapterController.sorted(
                            searched,
                            SortTypeDialog.SortType.DEFAULT_ASCENDING,
                        )
                        expandTrigger.map { trigger -> ProjectEntryAdapterController.mapped(sorted, trigger) }
                    }
                }

                _tabToProjects.update { statusToProjects }
            }
                .launchIn(this)
        }
    }

    /**
     * Posting to searchQuery makes every tab's LiveData rerun its search with the new query.
     */
    private val onSearched: (String) -> Unit = debounce(scope = viewModelScope) { query: String ->
        searchQuery.postValue(query)
    }


    fun collapse(project: ProjectEntry, status: EntityStatus) {
        // Returns silently when the status has no trigger yet, as before the first combined
        // emission.
        val itemAdapterController = expandTriggers[status] ?: return
        ProjectEntryAdapterController.collapse(project, itemAdapterController)
    }

    fun expand(project: ProjectEntry, status: EntityStatus, expand2Children: Boolean = true) {
        val itemAdapterController = expandTriggers[status] ?: return
        ProjectEntryAdapterController.expand(
            project,
            projects,
            itemAdapterController,
            setChildDepth = expand2Children,
        )
    }

    fun fetchSubProjects(parent: ProjectEntry, status: EntityStatus) {
        val itemAdapterController = expandTriggers[status] ?: return
        ProjectEntryAdapterController.fetchSubProjects(parent, projects, itemAdapterController, viewModelScope)
    }

    fun getProjectById(id: Long): ProjectEntry? = projects.find { it.id == id }

    val isRefreshing: LiveData<Boolean>
        get() = _isRefreshing

    fun refresh(): Job = viewModelScope.launch {
        // The flag is raised even when no sync runs, and is lowered once the sync call returns.
        _isRefreshing.value = true
        if (rootProjectId != 0L) projectRepo.syncSubProjectsFor(rootProjectId)
        _isRefreshing.value = false
    }

    fun search(query: String) = onSearched(query)

    // Loads sub projects that are announced as active but not yet present locally.
    private suspend fun lazyLoadSubProject(projectFlow: Flow<ProjectEntry?>) {

        val parentProject = projectFlow.firstOrNull() ?: return
        val tabForProject = entityStatuses.firstOrNull()?.find { it.enumRaw == parentProject.statusEnum } ?: return

        if (parentProject.hasActiveSubProjects && parentProject.children.isEmpty()) {
            // The trigger must be in the map before fetchSubProjects, which returns without one.
            // The combine later replaces it with a trigger built by buildExpandTrigger.
            expandTriggers[tabForProject] = mutableLiveDataOf(ExpandTrigger())
            fetchSubProjects(parentProject, tabForProject)
        }
    }

    private fun buildExpandTrigger(entry: ProjectEntry?, parentHierarchy: Set<Long>) =
        mutableLiveDataOf(
            if (entry?.hasActiveSubProjects == true && entry.children.isEmpty()) {
                ExpandTrigger(
                    parentHierarchy,
                    setOf(entry.id),
                )
            } else {
                ExpandTrigger(
                    parentHierarchy,
                )
            }
        )

    // Projects with the given status together with their parents.
    private fun collectProjectsWithParents(
        status: EntityStatus,
        projects: List<ProjectEntry>
    ): List<ProjectEntry> {
        // LinkedHashSet keeps first-seen order and drops a parent shared by several matches. If A
        // is the parent of matching B and C, the result is B, A, C.
        val result = LinkedHashSet<ProjectEntry>()
        for (project in projects) {
            if (project.statusEnum == status.enumRaw) {
                result.add(project)
                result.addAll(ProjectEntryAdapterController.parentsForProjectIterative(project, projects))
            }
        }
        return result.toList()
    }
}
