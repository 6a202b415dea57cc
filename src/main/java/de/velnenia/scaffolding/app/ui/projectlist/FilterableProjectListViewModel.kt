/*
 * Loads either every project or the transitive children of one root project, then filters,
 * searches and sorts them and publishes them with per-row details as a view state. Project
 * LiveData is combined with the filter trigger into applyAll, and the result is combined with the
 * expand trigger into enrich, which writes projectStates. Filter and search changes rerun the
 * whole chain, while expand and collapse changes rerun only enrich on the last sorted list.
 * applyAll fills currentProjects and the breadcrumb cache, which enrich, expand and
 * fetchSubProjects then read.
 */
package de.velnenia.scaffolding.app.ui.projectlist

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.features.employee.EmployeeRepository
import de.velnenia.scaffolding.app.features.label.LabelRepository
import de.velnenia.scaffolding.app.features.oversizes.repository.OversizesRepository
import de.velnenia.scaffolding.app.features.project.ProjectRepository
import de.velnenia.scaffolding.app.ui.fullscreendialogs.ProjectFilterData
import de.velnenia.scaffolding.app.ui.fullscreendialogs.ProjectType
import de.velnenia.scaffolding.app.ui.workingorderlist.project.ProjectEntryAdapterController
import de.velnenia.scaffolding.app.ui.workingorderlist.project.ProjectEntryAdapterController.ExpandTrigger
import de.velnenia.scaffolding.app.utilities.debounce
import de.velnenia.scaffolding.app.utilities.extensions.containsAny
import de.velnenia.scaffolding.app.utilities.fromServerDateTimeRobust
import de.velnenia.scaffolding.app.utilities.isSameDay
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn

class FilterableProjectListViewModel(
	private val rootProjectId: Long?,
	private val projectRepo: ProjectRepository,
	private val employeeRepo: EmployeeRepository,
	private val labelRepo: LabelRepository,
	private val oversizesRepository: OversizesRepository
) : ViewModel() {

	/**
	 * Holds the search query and the filter together, and each setter copies the current value so
	 * changing one keeps the other.
	 */
	private val filterTrigger = MutableLiveData(RefreshTrigger())
	private val expandTrigger = MutableLiveData(ExpandTrigger())
	/**
	 * Unfiltered list from the last upstream emission, so expand and fetchSubProjects can reach
	 * children that the filter or search hides.
	 */
	private var currentProjects: List<ProjectEntry> = listOf()
	val parentProject = MutableLiveData<ProjectEntry?>(null)

	/**
	 * Starts empty with isLoading true until enrich publishes the first real state.
	 */
	private val projectStates = MutableStateFlow(ProjectListViewState(listOf(), true))
	val projects = projectStates.asLiveData()

	/**
	 * Filled by putAll and never cleared, so entries for projects that have left the list stay in
	 * the map.
	 */
	private val breadcrumbs = mutableMapOf<Long, String?>()

	init {
		selectProjects(rootProjectId).asFlow()
			.combine(filterTrigger.asFlow()) { list, trigger -> applyAll(list, trigger) }
			.combine(expandTrigger.asFlow()) { list, trigger -> enrich(list, trigger) }
			.launchIn(viewModelScope)
	}

	/**
	 * Search text goes through the debounce helper before it replaces the query in the trigger.
	 */
	private val onSearched = debounce<String>(scope = viewModelScope) { query ->
		filterTrigger.value = filterTrigger.value?.copy(searchQuery = query)
	}

	/**
	 * Order matters: the raw list is kept first, breadcrumbs are refreshed before search reads
	 * them, and sorting runs last on the searched result.
	 */
	private suspend fun applyAll(list: List<ProjectEntry>, trigger: RefreshTrigger) = list
		.apply { currentProjects = this }
		.apply { breadcrumbs.putAll(projectRepo.breadcrumbsFor(this, "\u00bb").mapKeys { it.key.ktr }) }
		.let { filtered(it, trigger.filter) }
		.let { ProjectEntryAdapterController.searched(it, trigger.searchQuery, expandTrigger, breadcrumbs) }
		.let { ProjectEntryAdapterController.sorted(it) }

	private suspend fun enrich(list: List<ProjectEntry>, trigger: ExpandTrigger) {
		// Each row does its own suspending lookups of leader and labels, and label ids that
		// getById cannot resolve are dropped.
		projectStates.value = ProjectListViewState(ProjectEntryAdapterController.mapped(list, trigger).map {
			it.copy(
				leader = it.project.projectLeader?.let { employeeRepo.fetchById(it) },
				labels = it.project.labelIds.mapNotNull { labelRepo.getById(it) },
				oversizeHeads = if (it.project.hasActiveSubProjects) oversizesRepository.getOversizesTransitive(it.project.relKeys, it.project, null) else null,
				breadcrumbs = breadcrumbs[it.project.id]
			)
		}, isLoading = false)
	}

	/**
	 * Each filter keeps every entry when its setting is off, and the five filters run in sequence
	 * on the Default dispatcher.
	 */
	private suspend fun filtered(list: List<ProjectEntry>, data: ProjectFilterData) =
		withContext(Dispatchers.Default) {
			fun List<ProjectEntry>.filterByActiveStaff(data: ProjectFilterData) =
				this.filterNot { data.onlyWithActiveStaff && it.activeStaff.isNullOrBlank() }

			fun List<ProjectEntry>.filterByState(data: ProjectFilterData) =
				this.filter { data.state?.equals(it.projectState()) ?: true }

			// a missing filter date compares the start date against the current time
			fun List<ProjectEntry>.filterByStartDate(data: ProjectFilterData) =
				this.filter {
					val startDate = it.startDate.fromServerDateTimeRobust()
					// With a filter date set, a project whose start is after that date, or on the
					// same day, is kept.
					startDate.isAfter(data.date) || isSameDay(startDate, data.date ?: startDate)
				}

			fun List<ProjectEntry>.filterByType(data: ProjectFilterData) =
				this.filter {
					when(data.type) {
						ProjectType.All -> true
						ProjectType.Project -> !it.isFrameContract
						ProjectType.FrameContract -> it.isFrameContract
					}
				}

			fun List<ProjectEntry>.filterByLabels(data: ProjectFilterData) =
				this.filter { (data.labels.isEmpty() || data.labels.containsAny(it.labelIds)) }

			list
				.filterByActiveStaff(data)
				.filterByState(data)
				.filterByStartDate(data)
				.filterByType(data)
				.filterByLabels(data)
		}

	private fun childProjectsLive(id: Long) =
		projectRepo.fetchByIdLive(id).map {
			// Updates parentProject on every emission, and a missing project yields an empty list.
			parentProject.value = it
			it?.childrenTransitive() ?: listOf()
		}

	private fun allProjectsLive() = projectRepo.getAllLive()

	/**
	 * A null root id shows all projects instead of one project's subtree.
	 */
	private fun selectProjects(id: Long?) = id?.let { childProjectsLive(it) } ?: allProjectsLive()

	fun collapse(project: ProjectEntry) =
		ProjectEntryAdapterController.collapse(project, expandTrigger)

	fun expand(project: ProjectEntry) =
		ProjectEntryAdapterController.expand(project, currentProjects, expandTrigger, setChildDepth = true)

	fun fetchSubProjects(project: ProjectEntry) {
		ProjectEntryAdapterController.fetchSubProjects(project, currentProjects, expandTrigger, viewModelScope)
	}

	fun filter(filterData: ProjectFilterData) {
		filterTrigger.value = filterTrigger.value?.copy(filter = filterData)
	}

	/**
	 * Reports default values when the trigger holds no value.
	 */
	fun hasDefaultFilterValues() = filterTrigger.value?.filter?.hasDefaultValues() ?: true

	fun search(query: String) =
		onSearched(query)
}
