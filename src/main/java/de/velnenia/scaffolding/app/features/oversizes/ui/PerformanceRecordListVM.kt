/*
 * Loads the oversize positions for the given relKeys and turns them into one flat list of header
 * and item records, grouped either by project and then state, or by state and then project. The
 * list is published through viewStateFlow and its LiveData view. Init starts a sync through
 * refresh and, in the same step, loads the measuring keys and all states. It then chains the
 * positions stream with refreshTrigger (filter and view type), a render step and selectedIds. UI
 * callbacks change selectedIds, refreshTrigger or the visibility flags in viewStateFlow. Header
 * and item ids are strings joined by " - ", so prefix matching ties each item to its sub-header
 * and root header.
 */
package de.velnenia.scaffolding.app.features.oversizes.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope

import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.database.scaffolds.DOSRepository
import de.velnenia.scaffolding.app.database.scaffolds.DOSType
import de.velnenia.scaffolding.app.features.employee.EmployeeRepository
import de.velnenia.scaffolding.app.features.oversizes.repository.OversizesRepository
import de.velnenia.scaffolding.app.features.oversizes.repository.model.OversizesStateAction
import de.velnenia.scaffolding.app.features.oversizes.ui.PerformanceListViewType.ProjectState
import de.velnenia.scaffolding.app.features.oversizes.ui.PerformanceListViewType.StateProject
import de.velnenia.scaffolding.app.features.project.ProjectRepository
import de.velnenia.scaffolding.app.ui.dialogs.MeasurementValues
import de.velnenia.scaffolding.app.ui.measurements.OversizesPositionEntry
import de.velnenia.scaffolding.app.utilities.extensions.addPrefix
import de.velnenia.scaffolding.app.utilities.extensions.groupByNotNull
import de.velnenia.scaffolding.app.utilities.orNullIfBlank

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class PerformanceRecordListVM(
    internal val relKeys: RelKeys,
    internal val oversizesRepository: OversizesRepository,
    private val employeeRepository: EmployeeRepository,
    private val projectRepository: ProjectRepository,
    private val queryText: String?,
    private val dosRepository: DOSRepository
) : ViewModel() {

    /**
     * Pairs a list item with what the user reported for it when an action is performed on it.
     */
    data class PerformedActionItem(
        val item: PerformanceRecord.Item,
        val reportedQuantity: Double? = null,
        val reportedWorkers: List<Long> = emptyList(),
        val reportedCoWorkers: List<Long> = emptyList()
    ) {

        /**
         * True only when nothing was reported: no quantity and both worker lists empty.
         */
        val canDoBulkUpload: Boolean
            get() = reportedQuantity == null && reportedWorkers.isEmpty() && reportedCoWorkers.isEmpty()

        companion object {

            // Keeps only the ids from the (id, name) pairs, which have the same shape getWorkers
            // returns; a null list becomes an empty list.
            fun from(
                item: PerformanceRecord.Item,
                reportedQuantity: Double?,
                reportedWorkers: List<Pair<Long, String>>?,
                reportedCoWorkers: List<Pair<Long, String>>?
            ): PerformedActionItem {
                val workerIds = reportedWorkers?.map { it.first } ?: emptyList()
                val coWorkerIds = reportedCoWorkers?.map { it.first } ?: emptyList()
                return PerformedActionItem(
                    item = item,
                    reportedQuantity = reportedQuantity,
                    reportedWorkers = workerIds,
                    reportedCoWorkers = coWorkerIds
                )
            }
        }
    }

    /**
     * Maps a state string to a map from action enumRaw to target state. It is filled once in init
     * after getAllStates returns, so nextState throws for every call made before that.
     */
    private val actionTargetsByState = mutableMapOf<String, Map<String, String>>()

    private val refreshingLive = MutableLiveData(false)
    /**
     * Holds the active filter and view type. It starts with an empty Filter and ProjectState, and
     * any update to it rebuilds the list through the combine in init.
     */
    private val refreshTrigger = MutableStateFlow(RefreshTrigger(Filter(), ProjectState))
    /**
     * The oversizeIds of the checked items, kept in the order they were selected; selectedItems
     * returns records in this order.
     */
    internal val selectedIds = MutableStateFlow<List<String>>(listOf())
    internal val viewStateFlow = MutableStateFlow(PerformanceRecordViewState(emptyList(), false, emptyList()))
    private val viewStateLive = viewStateFlow.asLiveData()
    val viewState: LiveData<PerformanceRecordViewState> = viewStateLive

    val isRefreshing: LiveData<Boolean> = refreshingLive
    val selectedFilter: Map<DOSType, Map<String, MeasurementValues>>?
        get() = refreshTrigger.value.filter.selectedItems

    val viewType: PerformanceListViewType
        get() = refreshTrigger.value.viewType

    init {
        // refresh launches its own coroutine, so the sync runs alongside the loading below rather
        // than before it.
        refresh()
        viewModelScope.launch {
            val rowDefinitions = dosRepository.getMeasuringKeys()
            val allStates = oversizesRepository.getAllStates()
            // Each of these maps is keyed by the raw state string; if two entries share a state
            // string, associate keeps the later one.
            val actionsByState = allStates.associate { it.state.state to it.actions }
            val colorsByState = allStates.associate { it.state.state to it.state.colorCode }
            val headerTextByState = allStates.associate { it.state.state to it.state.displayText }

            actionsByState.forEach { entry ->
                val targets = entry.value.associate { it.enumRaw to it.targetState }
                actionTargetsByState[entry.key] = targets
            }

            // A project and its parent are fetched only when the keys refer to a project;
            // otherwise both stay null.
            val project = if (relKeys.isProject) projectRepository.fetchById(relKeys.relKey1) else null
            val superProject = if (relKeys.isProject && project != null) {
                projectRepository.fetchById(project.parentId)
            } else {
                null
            }
            val oversizesLive = if (relKeys.isProject) {
                // If the keys refer to a project but the fetch returned null, this throws
                // IllegalArgumentException and ends the coroutine, so the list is never built.
                val actualProject = requireNotNull(project) { "Project must not be null" }
                oversizesRepository.getOversizesTransitiveLive(
                    keys = relKeys,
                    project = actualProject,
                    filter = queryText
                ).map(PerformanceRecordListVMFlatPositions()::apply)
            } else {
                oversizesRepository.getOversizesLiveData(
                    keys = relKeys,
                    id = queryText
                ).map(PerformanceRecordListVMFlatPositions()::apply)
            }
            // Each emission of positions, filter or view type rebuilds the whole list, so
            // expand/collapse visibility set in viewStateFlow is replaced by the records' own
            // values; each change of selectedIds marks the items in the current list.
            oversizesLive
                .asFlow()
                .combine(refreshTrigger, PerformanceRecordListVMFilterStep(this@PerformanceRecordListVM, rowDefinitions))
                .onEach(
                    PerformanceRecordListVMRenderStep(
                        this@PerformanceRecordListVM,
                        headerTextByState,
                        colorsByState,
                        actionsByState,
                        superProject
                    )
                )
                .combine(selectedIds, PerformanceRecordListVMMarkStep(this@PerformanceRecordListVM))
                .launchIn(viewModelScope)
        }
    }

    private fun buildStateRecords(
        state: String,
        positions: List<OversizesPositionEntry>,
        project: ProjectEntry,
        colorsByState: Map<String, String>,
        headerText: String,
        actionsByState: Map<String, List<OversizesStateAction>>,
        breadCrumb: String? = null
    ): List<PerformanceRecord> {
        // Every item and the sub-header of one state share the state's colour, with a light grey
        // fallback when the state has no colour code.
        val background = colorsByState[state] ?: "#fafafa"
        val items = positions.map { position ->
            val id = position.id
            val stateString = position.state
            // When the service item number is not blank, it is prefixed to the description
            // together with a bullet separator; otherwise the plain description is used.
            val title =
                if (position.serviceItemNo.isNotBlank())
                    position.desc.addPrefix(position.serviceItemNo.orNullIfBlank() + " • ")
                else position.desc
            val subTitle = position.detailDesc
            val qty = position.quantity
            val reportedQty = position.reportedQuantity
            val measurementKey = position.measuringKey
            // Actions are looked up by the position's own state; a state with no entry gives an
            // empty action list.
            val actions = actionsByState[position.state] ?: emptyList()

            PerformanceRecord.Item(
                oversizeId = id,
                stateRaw = stateString,
                title = title,
                subtitle = subTitle,
                colorCode = background,
                quantity = qty,
                reportedQuantity = reportedQty,
                measuringUnitKey = measurementKey,
                availableActions = actions,
                isChecked = false,
                headerId = when (viewType) {
                    // Item headerId embeds its sub-header id and its root header id so the
                    // prefix lookups in itemsByHeaderId and onRootHeaderExpandCollapse find it.
                    // Example: project 7, state "OPEN", position 42 gives "7 - OPEN - 42" here,
                    // with sub-header "7 - OPEN" and root header "7".
                    ProjectState -> "${project.id} - $state - ${position.id}"
                    // Example: state "OPEN", project 7 and position 42 give "OPEN - 7 - 42", with
                    // sub-header "OPEN - 7" and root header "OPEN".
                    StateProject -> "$state - ${project.id} - ${position.id}"
                }
            )
        }
        // The sub-header comes before its items, so the adapter shows it directly above them.
        return listOf(
            PerformanceRecord.Header.SubHeader(
                id = when (viewType) {
                    ProjectState -> "${project.id} - $state"
                    StateProject -> "$state - ${project.id}"
                },
                stateRaw = state,
                title = headerText,
                colorCode = background,
                subtitle = breadCrumb
            )
        ) + items
    }

    /**
     * Works on the items in the current view state that fall under the header, matched by prefix,
     * so a root header acts on every item below all of its sub-headers.
     */
    fun onHeaderClicked(header: AdapterItem.Header) {
        val items = itemsByHeaderId(header.id)
        // Deselect all items of the header if all are selected, otherwise select them
        val updatedIds = if (items.all { it.isChecked }) {
            // List minus removes every occurrence of these ids.
            selectedIds.value - items.map { it.oversizeId }
        } else {
            selectedIds.value + items.map { it.oversizeId }
        }
        // Assigning a new list to the StateFlow re-runs the mark step in the combine chain, which
        // updates the check marks.
        selectedIds.value = updatedIds.toMutableList()
    }

    /**
     * Toggles one id: removes it if it is selected, otherwise appends it to the end.
     */
    fun onItemClicked(item: PerformanceRecord.Item) {
        val items = selectedIds.value.toMutableList()
        if (items.contains(item.oversizeId))
            items.remove(item.oversizeId)
        else
            items.add(item.oversizeId)
        selectedIds.update {
            items
        }
    }

    fun onSubHeaderExpandCollapse(header: AdapterItem.Header.SubHeader) {
        val records = viewStateFlow.value.performanceRecords
        val items = itemsByHeaderId(header.id)
        // Expands when any item is hidden and collapses only when all are visible. Example: one
        // visible and one hidden item make both visible.
        val visible = items.any { !it.isVisible }
        val updatedRecords = records.map { record ->
            when (record) {
                is PerformanceRecord.Item ->
                    if (isUnderHeader(record.headerId, header.id))
                        /**
                         * Only items change; the sub-header itself stays visible so it can be
                         * clicked again.
                         */
                        record.copy(isVisible = visible)
                    else record
                else -> record
            }
        }
        // This change is local to viewStateFlow; the next emission from the combine chain rebuilds
        // the records and replaces it.
        viewStateFlow.update { state ->
            state.copy(
                performanceRecords = updatedRecords
            )
        }
    }

    fun onRootHeaderExpandCollapse(header: AdapterItem.Header.RootHeader) {
        val records = viewStateFlow.value.performanceRecords

        // Collapse only when both headers and items of this root are currently visible
        val visible = records.filter {
            isUnderHeader(it.id, header.id)
        }.let { filteredRecords ->
            val headerVisible = filteredRecords.filterIsInstance<PerformanceRecord.Header>().any { it.isVisible }
            val itemVisible = filteredRecords.filterIsInstance<PerformanceRecord.Item>().any { it.isVisible }
            // Example: after a collapse all records are hidden, so headerVisible is false and
            // visible becomes true, which expands them again.
            !(headerVisible && itemVisible)
        }

        val updatedRecords = records.map { record ->
            if (!isUnderHeader(record.id, header.id)) {
                return@map record
            } else {
                return@map when (record) {
                    is PerformanceRecord.Item ->
                        record.copy(isVisible = visible)
                    is PerformanceRecord.Header.RootHeader ->
                        record.copy(isVisible = visible)
                    is PerformanceRecord.Header.SubHeader ->
                        record.copy(isVisible = visible)
                }
            }
        }

        viewStateFlow.update { state ->
            state.copy(
                performanceRecords = updatedRecords
            )
        }
    }

    /**
     * Groups positions by their relKeys and drops every group whose project cannot be fetched.
     * Each project's positions are then grouped by state into sub-header-plus-items blocks. These
     * blocks are sorted by record id and placed after a root header carrying the project's title,
     * colour and breadcrumb.
     */
    internal suspend fun createUiModelForProjectStateViewType(
        records: List<OversizesPositionEntry>,
        displayText: Map<String, String>,
        colorsByState: Map<String, String>,
        actionsByState: Map<String, List<OversizesStateAction>>,
        superProject: ProjectEntry?
    ): List<PerformanceRecord> {
        // fetchById runs once per group, so the work grows with the number of distinct projects,
        // not the number of positions.
        return records
            .groupByNotNull(PerformanceRecordListVMRelKeysOf)
            .mapNotNull { (relKeys, positions) ->
                projectRepository.fetchById(relKeys.relKey1)?.let { project ->
                    Pair(project, positions)
                }
            }
            .toMap()
            .flatMap { (project, oversizes) ->
                oversizes.groupBy { it.state }
                    .mapValues { (state, positions) ->
                        val headerText = displayText[state] ?: ""
                        buildStateRecords(
                            state,
                            positions,
                            project,
                            colorsByState,
                            headerText,
                            actionsByState
                        )
                    }
                    .values
                    .flatten()
                    .sortedWith(compareBy { it.id })
                    .let { records ->
                        listOf(
                            PerformanceRecord.Header.RootHeader(
                                id = project.id.toString(),
                                stateRaw = null,
                                title = project.title,
                                colorCode = project.color ?: "#fafafa",
                                subtitle = projectRepository.breadcrumbsFor(project)
                            )
                        ) + records
                    }
            }
    }

    /**
     * Builds one root header per state, using the state's display text and colour. Under it, each
     * project with positions in that state gets a sub-header titled with the project name and its
     * breadcrumb. Projects that cannot be fetched are left out.
     */
    internal suspend fun createUiModelForStateProjectViewType(
        records: List<OversizesPositionEntry>,
        displayText: Map<String, String>,
        colorsByState: Map<String, String>,
        actionsByState: Map<String, List<OversizesStateAction>>,
        superProject: ProjectEntry?
    ): List<PerformanceRecord> {
        // A missing display text gives "No Header text" and a missing colour gives the light grey
        // fallback.
        return records
            .groupByNotNull(PerformanceRecordListVMStateOf)
            .mapValues { (state, positions) ->
                positions
                    .groupByNotNull(PerformanceRecordListVMRelKey1Of)
                    .mapValues { (projectId, positions) ->
                        val project = projectRepository.fetchById(projectId)

                        // A null project yields null here, and filterNotNull below removes it
                        // before flattening.
                        project?.let {
                            buildStateRecords(
                                state = state,
                                positions = positions,
                                project = project,
                                colorsByState = colorsByState,
                                headerText = project.title,
                                actionsByState = actionsByState,
                                breadCrumb = projectRepository.breadcrumbsFor(project)
                            )
                        }
                    }.values
                    .filterNotNull()
                    .flatten()
            }
            .map { (state, records) ->
                listOf(
                    PerformanceRecord.Header.RootHeader(
                        id = state,
                        stateRaw = state,
                        title = displayText[state] ?: "No Header text",
                        colorCode = colorsByState[state] ?: "#fafafa"
                    )
                ) + records
            }.flatten()
    }

    /**
     * Reads the current view state, so it sees the records and flags as last rendered.
     */
    private fun itemsByHeaderId(id: String): List<PerformanceRecord.Item> {
        return viewStateFlow
            .value
            .performanceRecords
            .filterIsInstance<PerformanceRecord.Item>()
            .filter { isUnderHeader(it.headerId, id) }
    }

    /**
     * The " - " separator keeps header "7" from matching "70 - OPEN - 1", while it still matches
     * "7 - OPEN - 42" and "7" itself.
     */
    private fun isUnderHeader(recordId: String, headerId: String): Boolean =
        recordId == headerId || recordId.startsWith("$headerId - ")

    /**
     * Resolves each selected id against the items in the current list, in selection order; ids
     * with no matching item are skipped.
     */
    fun selectedItems(): List<PerformanceRecord> {
        val selectedIds = selectedIds.value

        val filteredRecords = mutableListOf<PerformanceRecord>()
        selectedIds.forEach { id ->
            viewStateFlow
                .value
                .performanceRecords
                .filterIsInstance<PerformanceRecord.Item>()
                .find { it.oversizeId == id }
                ?.let { filteredRecords.add(it) }
        }
        return filteredRecords
    }

    /**
     * Finds the target state for the action in the given state in actionTargetsByState, then the
     * State value whose apiString equals it. An unknown state, an unknown action or a target with
     * no matching State value throws IllegalStateException.
     */
    internal fun nextState(state: PerformanceRecord.State, action: PerformanceRecord.Action): PerformanceRecord.State {
        val targetState = PerformanceRecord.State.values().find {
            it.apiString == actionTargetsByState[state.apiString]?.get(action.apiString)
        }
        return targetState
            ?: throw IllegalStateException("Action($action) in State($state) not supported")
    }

    /**
     * Clears the selection first, because switching the view type rebuilds every header and item
     * id.
     */
    fun toggleViewType() {
        selectedIds.update { listOf() }
        refreshTrigger.update {
            it.copy(
                viewType =
                if (it.viewType == ProjectState)
                    StateProject
                else ProjectState
            )
        }
    }

    /**
     * The work runs in viewModelScope, so it is cancelled together with the view model.
     */
    fun createHeadAndPositions(
        relKeys: RelKeys,
        createPositions: suspend (String) -> List<OversizesPositionEntry>
    ) = viewModelScope.launch(block = PerformanceRecordListVMCreateHeadAndPositions(createPositions, this, relKeys))

    /**
     * Returns the Job of the launched coroutine; the actions are carried out by performActions
     * with this view model.
     */
    fun onActionPerformed(
        items: List<PerformedActionItem>,
        action: PerformanceRecord.Action
    ) = viewModelScope.launch {
        performActions(items, this@PerformanceRecordListVM, action)
    }

    /**
     * isRefreshing is true while syncOversizes runs and goes back to false when it returns.
     */
    fun refresh() = viewModelScope.launch {
        refreshingLive.value = true
        oversizesRepository.syncOversizes(relKeys)
        refreshingLive.value = false
    }

    /**
     * Wraps the selection in a new Filter; the update to refreshTrigger makes the combine chain
     * rebuild the list with it.
     */
    fun setFilter(filterItems: Map<DOSType, Map<String, MeasurementValues>>?) {
        refreshTrigger.update { state ->
            state.copy(filter = Filter(filterItems))
        }
    }

    /**
     * Fetches each service number on its own. Numbers the repository does not return are dropped,
     * so the result can be shorter than positionItems.
     */
    suspend fun createPositionsFor(
        relKeys: RelKeys,
        titleHeadId: String,
        positionItems: Map<String, MeasurementValues>
    ): List<OversizesPositionEntry> = positionItems.mapNotNull { (serviceNo, values) ->
        dosRepository.fetchByIds(listOf(serviceNo))
            .firstOrNull()
            ?.let {
                OversizesPositionEntry.fromDosItem(
                    relKeys = relKeys,
                    serviceNo = it.serviceNo,
                    values = values,
                    description = it.description,
                    titleHeadId = titleHeadId
                )
            }
    }

    /**
     * Returns (pnr, displayName) pairs for active employees, the shape PerformedActionItem.from
     * expects for workers.
     */
    suspend fun getWorkers(): List<Pair<Long, String>> =
        employeeRepository.fetchAllActive().map {
            Pair(it.pnr, it.displayName)
        }


}
