/*
 * Supplies working order, project and quotation request lists for several tabs as LiveData. It
 * also provides subtitle counts, QR code lookup, project hierarchy downloads and syncing of
 * finished working orders. Every list chain reads one shared RefreshTrigger holding filters, sort
 * types, search query and legacy filter, and each setter replaces that trigger, so all chains
 * reading it re-run. Working order lists flow from a repository query through
 * ResolveWorkingOrdersUseCase into combineFilterTrigger, which filters, sorts, searches and
 * enriches entries into WoViewState. The external project list also feeds projectsFlow, which
 * expansion, QR lookup and scaffoldNos pruning read.
 */
package de.velnenia.scaffolding.app.ui.workingorderlist.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope

import de.velnenia.scaffolding.app.activity.createworkingorder.presenters.WOListFloatingActionMenu
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.ProjectQrCodeEntry
import de.velnenia.scaffolding.app.database.QuotationRequestEntry
import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import de.velnenia.scaffolding.app.database.WorkingOrderEntryApiState
import de.velnenia.scaffolding.app.database.labels.LabelEntry
import de.velnenia.scaffolding.app.features.employee.EmployeeRepository
import de.velnenia.scaffolding.app.features.hours.TimeEventRepository
import de.velnenia.scaffolding.app.features.label.LabelRepository
import de.velnenia.scaffolding.app.features.oversizes.repository.OversizesRepository
import de.velnenia.scaffolding.app.features.project.ProjectRepository
import de.velnenia.scaffolding.app.features.quotationRequest.QuotationRequestRepository
import de.velnenia.scaffolding.app.features.scaffold.ScaffoldRepository
import de.velnenia.scaffolding.app.features.workingOrder.ResolveWorkingOrdersUseCase
import de.velnenia.scaffolding.app.features.workingOrder.WorkingOrderRepository
import de.velnenia.scaffolding.app.features.workingOrder.WorkingOrderResolved
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.dialogs.SortTypeDialog.SortType
import de.velnenia.scaffolding.app.ui.filterableworkingorderlist.ViewType
import de.velnenia.scaffolding.app.ui.fullscreendialogs.BasicFilterWrapper
import de.velnenia.scaffolding.app.ui.fullscreendialogs.FilterableWorkingOrderFilterData
import de.velnenia.scaffolding.app.ui.workingorderlist.SortWorkingOrders
import de.velnenia.scaffolding.app.ui.workingorderlist.project.ProjectEntryAdapterController
import de.velnenia.scaffolding.app.ui.workingorderlist.project.ProjectEntryWrapper
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableEntity
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.ProjectBookable
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.WoBookable
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.WorkingOrderAdapterController
import de.velnenia.scaffolding.app.utilities.DateTimeRange
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.convert
import de.velnenia.scaffolding.app.utilities.debounce
import de.velnenia.scaffolding.app.utilities.filterBySearchAwait
import de.velnenia.scaffolding.app.utilities.fromServerDateTimeRobust
import de.velnenia.scaffolding.app.utilities.isSameDay
import de.velnenia.scaffolding.app.utilities.today
import de.velnenia.scaffolding.app.utilities.extensions.isNotNullOrEmpty
import de.velnenia.scaffolding.app.utilities.extensions.mapAwait
import de.velnenia.scaffolding.app.utilities.extensions.mapAwaitSource

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch

import livedata.mutableLiveDataOf
import androidx.lifecycle.switchMap

import logging.Log2

/**
 * viewType is only read in fetchAmountForTab, where FOR_FRAMED_CONTRACT_PROJECT swaps the open and
 * finished counts for the linked and unlinked lists; filterSortPrefs is read only once, when the
 * lazy trigger is first built.
 */
class EntityListViewModel(
    private val woRepo: WorkingOrderRepository,
    private val requestRepo: QuotationRequestRepository,
    internal val projectRepo: ProjectRepository,
    filterSortPrefs: WoFilterSortPrefs,
    internal val employeeRepo: EmployeeRepository,
    internal val labelRepo: LabelRepository,
    private val viewType: ViewType = ViewType.FOR_WORKING_ORDER,
    private val scaffoldRepo: ScaffoldRepository,
    internal val oversizesRepo: OversizesRepository,
    private val timeEventRepo: TimeEventRepository,
    private val resolveWorkingOrdersUseCase: ResolveWorkingOrdersUseCase
) : ViewModel() {

    /**
     * Computed once at construction from the floating action menu, so later permission changes are
     * not reflected here.
     */
    val fabPerms: List<Permission> = WOListFloatingActionMenu.permission()

    // Created on first access from the stored filter and sort preferences
    private val filterTrigger: Lazy<MutableLiveData<RefreshTrigger>> = lazy {
        // The working order filter and sort type come from the injected preferences, while the
        // project and quotation request sort types come from the global Prefs object.
        val filtersInPrefs = filterSortPrefs.filter
        val project = Prefs.projectSortType
        val wos = filterSortPrefs.sortType
        val requests = Prefs.quotationRequestSortType

        // Search query and legacy filter start at the RefreshTrigger defaults; every later change
        // copies this value, so all lists keep sharing one trigger instance.
        mutableLiveDataOf(RefreshTrigger(projectSortType = project, filters = filtersInPrefs, workingOrderSortType = wos, quotationRequestSortType = requests))
    }

    /**
     * applyProjectTransformations maps over this trigger, so expanding, collapsing or marking a
     * project as downloading rebuilds the project wrappers without repeating search, sort or the
     * booking lookup.
     */
    private val expandTrigger = mutableLiveDataOf(ProjectEntryAdapterController.ExpandTrigger())
    /**
     * Must stay above todayWos: properties initialize top to bottom and fetchToday calls switchMap
     * on this trigger during construction, so a later declaration would leave it unset there.
     */
    private val dateTrigger = mutableLiveDataOf(today())

    /**
     * Each chain is built once during construction; the working order chains also re-emit on every
     * refreshTrigger change, so one search or sort update refreshes all of these tabs together.
     */
    val todayWos: LiveData<List<WoViewState>> = fetchToday()
    val myWos: LiveData<List<WoViewState>> = fetchMineWos()
    val wos: LiveData<List<WoViewState>> = fetchExternalUnfinishedWos()
    val internalWos: LiveData<List<ProjectEntryWrapper>> = fetchInternalProjects()
    val quotationRequests: LiveData<List<QuotationRequestEntry>> = fetchRequests()

    /**
     * Holds the latest external project list set in fetchExternalProjects; expand,
     * fetchSubProjects and searchByQrCode read its current value, and the init collector prunes
     * scaffoldNos from it.
     */
    private var projectsFlow = MutableStateFlow(listOf<ProjectEntry>())
    private var currentProjects = listOf<ProjectEntry>()

    val projects: LiveData<List<ProjectEntryWrapper>> = fetchExternalProjects()
    val finishedWos: LiveData<List<WoViewState>> = fetchFinishedWos()

    /**
     * Falls back to 0 when no project filter is stored.
     */
    val relatedWos =
        fetchLinkedWosForProject(Prefs.workingOrderProjectFilter ?: 0L)
    /**
     * Like relatedWos, bound to the project filter read from Prefs at construction, so changing
     * that preference later does not rebind either list; relatedWos queries working orders linked
     * to a scaffold, this one those not linked.
     */
    val unRelatedWos =
        fetchUnlinkedWosForProject(Prefs.workingOrderProjectFilter ?: 0L)

    /**
     * Whether finished working orders are currently being downloaded
     */
    val isDownloadingWos: MutableLiveData<Boolean> = mutableLiveDataOf(false)

    /**
     * Scaffold number text keyed by id; passed to the project search and read by each working
     * order's ktr in getWoViewState.
     */
    internal val scaffoldNos = LinkedHashMap<Long, String?>()

    val openWos: LiveData<List<WoViewState>> = fetchOpenWos()

    /**
     * The state flow replays its current value first, so at start the empty list clears the whole
     * map; afterwards, with projects 1 and 2 and keys 1 and 3, only key 1 stays. The collector
     * lives until viewModelScope is cancelled.
     */
    init {
        viewModelScope.launch {
            // Keeps the scaffold numbers in line with the current projects
            projectsFlow.collect { projects ->
                scaffoldNos.keys.retainAll(projects.map { it.id }.toSet())
            }
        }
    }

    /**
     * Queries pass through debounce before being copied into the trigger's searchQuery, so rapid
     * typing need not re-run every list per keystroke; search is the only caller.
     */
    private val debouncedSearch = debounce<String>(scope = viewModelScope) { query ->
        this.refreshTrigger.value = this.refreshTrigger.value?.copy(searchQuery = query)
    }

    /**
     * Reading this forces the lazy trigger on first use; every list chain and every setter goes
     * through it, so they all share one MutableLiveData.
     */
    private val refreshTrigger: MutableLiveData<RefreshTrigger> get() = filterTrigger.value

    /**
     * Reflects the current trigger value, null only when the trigger holds no value.
     */
    val projectSortType: SortType? get() = refreshTrigger.value?.projectSortType

    /**
     * Each step returns the list unchanged when its field is null, and both date steps are skipped
     * unless applyDateFilter is set; for example customer 5 with no project or task keeps only
     * entries whose customerId is 5, then applies the date bounds.
     */
    private fun applyLegacyFilters(
        wos: List<WorkingOrderEntry>,
        trigger: RefreshTrigger,
        applyDateFilter: Boolean
    ): List<WorkingOrderEntry> {
        return wos.filterByCustomer(trigger.legacyFilter)
            .filterByProject(trigger.legacyFilter)
            .filterByTask(trigger.legacyFilter)
            .filterByFromDate(trigger.legacyFilter, applyDateFilter)
            .filterByToDate(trigger.legacyFilter, applyDateFilter)
    }

    private fun List<WorkingOrderEntry>.filterByCustomer(data: FilterableWorkingOrderFilterData): List<WorkingOrderEntry> {
        if (data.customerNumber == null) return this
        return this.filter { it.customerId == data.customerNumber }
    }

    private fun List<WorkingOrderEntry>.filterByFromDate(
        data: FilterableWorkingOrderFilterData,
        applyDateFilter: Boolean
    ): List<WorkingOrderEntry> {
        if (!applyDateFilter) return this
        // Both date bounds are inclusive, using the natural ordering of the date field's type.
        return this.filter { it.date >= data.fromDate }
    }

    private fun List<WorkingOrderEntry>.filterByProject(data: FilterableWorkingOrderFilterData): List<WorkingOrderEntry> {
        if (data.project == null) return this
        // The legacy project filter is matched against the working order's ktr field.
        return this.filter { it.ktr == data.project }
    }

    private fun List<WorkingOrderEntry>.filterByTask(data: FilterableWorkingOrderFilterData): List<WorkingOrderEntry> {
        if (data.task == null) return this
        return this.filter { it.shortDesc == data.task }
    }

    private fun List<WorkingOrderEntry>.filterByToDate(
        data: FilterableWorkingOrderFilterData,
        applyDateFilter: Boolean
    ): List<WorkingOrderEntry> {
        if (!applyDateFilter) return this
        return this.filter { it.date <= data.toDate }
    }

    /**
     * Search and sort are fixed for one project list and trigger; the returned LiveData re-runs
     * ProjectTransformation only when expandTrigger changes. Both project tabs call this through
     * mapAwaitSource, so a new trigger replaces the whole chain.
     */
    internal suspend fun applyProjectTransformations(
        projects: List<ProjectEntry>,
        trigger: RefreshTrigger
    ): LiveData<List<ProjectEntryWrapper>> {
        val searched = ProjectEntryAdapterController.searched(
            projects,
            trigger.searchQuery,
            expandTrigger,
            scaffoldNos
        )
        val sortedProjects = ProjectEntryAdapterController.sorted(searched, trigger.projectSortType)
        // Uses the full unsearched project list, so a project with a running booking is still
        // found when the search hides it.
        val booked = getBookedEntity(projects.map { ProjectBookable(it) })
        return expandTrigger.mapAwait { expand ->
            ProjectTransformation(sortedProjects, this, booked)(expand)
        }
    }

    /**
     * Applies the trigger's filter list first, then sorts with its working order sort type,
     * placing future orders at the top unless another SortWorkingOrders is passed.
     */
    private suspend fun filterAndSort(
        list: List<WorkingOrderEntry>,
        trigger: RefreshTrigger,
        sortFuture: SortWorkingOrders = SortWorkingOrders.SortFutureOrdersAtTop
    ): List<WorkingOrderEntry> {
        val filtered = WorkingOrderAdapterController.applyFilter(
            list,
            trigger.filters
        )
        return WorkingOrderAdapterController.sortWorkingOrders(
            filtered,
            sortFuture,
            trigger.workingOrderSortType
        )
    }

    /**
     * Does nothing when the stored date is missing or still today; for example a trigger set on
     * Monday and checked on Tuesday is reset, which makes fetchToday rebuild its chain with a
     * fresh today query.
     */
    fun refreshDayOverview() {
        val current = dateTrigger.value ?: return
        val today = today()
        if (isSameDay(current, today)) {
            return
        }

        Log2.e("Refreshing dateTrigger(${today.convert(DisplayOption.ServerDay)}) to update TODAY tab")
        dateTrigger.value = today
    }

    /**
     * Passes the current snapshot of external projects, so projects only in the internal list are
     * not available to the controller here.
     */
    fun expand(
        project: ProjectEntry,
        expanded: Set<ProjectEntry>? = null,
        scrollOnStart: Boolean = true
    ) {
        ProjectEntryAdapterController.expand(
            project,
            projectsFlow.value,
            expandTrigger,
            expanded,
            scrollOnStart
        )
    }

    fun collapse(project: ProjectEntry) {
        ProjectEntryAdapterController.collapse(project, expandTrigger)
    }

    fun fetchSubProjects(project: ProjectEntry) {
        // Works on the current external project snapshot and hands over viewModelScope for any
        // work the controller launches.
        ProjectEntryAdapterController.fetchSubProjects(
            project,
            projectsFlow.value,
            expandTrigger,
            viewModelScope
        )
    }

    /**
     * Downloads the parents of [startId] up to [until], links each downloaded project
     * as child of the next one and finally stores [until] with the downloaded chain.
     */
    fun fetchHierarchy(startId: Long, until: ProjectEntry, onDone: () -> Unit): Job = viewModelScope.launch {
        // Walk example: startId 7 with parent 5, whose parent is until (id 3): 7 is downloaded,
        // then 5 with 7 as child, then the loop stops at 3 and 5 is added under until.
        var parentId: Long = startId
        var childProject: ProjectEntry? = null
        // Marks until as downloading before the loop; this method never clears the mark itself.
        this@EntityListViewModel.expandTrigger.value =
            this@EntityListViewModel.expandTrigger.value?.markDownloading(until.id)

        while (parentId != until.id) {
            // A failed download ends the walk early; any chain already downloaded is still
            // attached to until, and if the very first download fails nothing is inserted.
            val result = projectRepo.downloadById(parentId) ?: break
            // The previously downloaded project is a child of this one
            if (childProject != null) result.children.add(childProject)
            parentId = result.parentId

            childProject = result
        }
        if (childProject != null) {
            until.children.add(childProject)
            projectRepo.insert(until)
        }
        // Runs whether or not anything was downloaded, on the scope's dispatcher.
        onDone()
    }

    private suspend fun getBookedEntity(entities: List<BookableEntity>): BookedWrapper? {
        // Builds an id like "12-34" from project 12 and working order 34 and matches it against
        // each entity's idRaw; with no event the string becomes "null-null", but the null check
        // below still returns null.
        val latestTimeEvent = timeEventRepo.fetchLatestTimeEventAwait(true)
        //This should prevent stopped bookmarkings
        val latestNonEndedBooking = if (latestTimeEvent?.isEnd() == true) null else latestTimeEvent
        val bookedId = "${latestNonEndedBooking?.project}-${latestNonEndedBooking?.wo}"
        val bookable = entities.firstOrNull { it.idRaw == bookedId }
        return if (bookable == null || latestNonEndedBooking == null) null else BookedWrapper(
            bookable,
            latestNonEndedBooking.stateEnum
        )
    }

    /**
     * Order matters: legacy filters, then filter and sort, then the booking lookup on the sorted
     * list before search, then search, and finally per-entry lookups of leader, labels and
     * scaffold.
     */
    private suspend fun getWoViewState(
        trigger: RefreshTrigger,
        list: List<WorkingOrderEntry>,
        withDateRange: Boolean,
        applyLegacyFilter: Boolean
    ): List<WoViewState> {
        val filterdList = if (applyLegacyFilter) {
            applyLegacyFilters(list, trigger, withDateRange)
        } else {
            list
        }
        val workingOrderEntries = filterAndSort(filterdList, trigger)
        val bookedValue =
            getBookedEntity(workingOrderEntries.map { WoBookable(it) })
        // The search text joins projectName, customerName and shortDesc, which
        // combineFilterTrigger copies onto each entry before this runs.
        val filtered = workingOrderEntries.filterBySearchAwait(
            trigger.searchQuery
        ) { StringBuilder("$projectName $customerName $shortDesc") }
        return filtered.map {
            val leader =
                it.woLeader?.let { id -> employeeRepo.fetchById(id.toLong()) }
            // Label ids with no stored label are skipped, so the label list can be shorter than
            // labelIds.
            val labels = mutableListOf<LabelEntry>()
            it.labelIds.forEach { labelId ->
                val label = labelRepo.getById(labelId)
                label?.let { labels.add(label) }
            }
            // The scaffold is looked up by ktr and scaffold list number only for entries with a
            // linked scaffold.
            val scaffold = if (it.hasLinkedScaffold()) {
                scaffoldRepo.getBy(it.ktr, it.scaffoldListNo)
            } else {
                null
            }
            WoViewState(
                it,
                leader,
                bookedValue,
                labels,
                scaffold,
                scaffoldNos[it.ktr]
            )
        }
    }

    /**
     * Re-evaluates the view states whenever the working orders or the refresh trigger change.
     */
    private fun combineFilterTrigger(
        list: Flow<List<WorkingOrderResolved>>,
        withDateRange: Boolean = false,
        applyLegacyFilter: Boolean = false
    ): LiveData<List<WoViewState>> {
        // combine emits once both sources have emitted and then on each change of either;
        // mapLatest cancels a still running getWoViewState when a newer pair arrives, so only the
        // latest trigger and list reach the view.
        val andThenWith = list.combine(refreshTrigger.asFlow()) { resolved, trigger -> trigger to resolved }
            .mapLatest { p ->
                val workingOrderEntities = mutableListOf<WorkingOrderEntry>()
                p.second.forEach {
                    // The resolved names are written onto the WorkingOrderEntry object itself, so
                    // the later search reads them from the entry.
                    val workingOrder = it.wo
                    workingOrder.projectName = it.projectName
                    workingOrder.customerName = it.customerName

                    workingOrderEntities.add(workingOrder)
                }
                getWoViewState(
                    p.first,
                    workingOrderEntities,
                    withDateRange,
                    applyLegacyFilter
                )
            }
        return andThenWith.asLiveData()
    }

    /**
     * Each new external list updates projectsFlow, which also prunes scaffoldNos, and switchMap
     * drops the previous trigger chain in favor of one built for the new list.
     */
    private fun fetchExternalProjects(): LiveData<List<ProjectEntryWrapper>> {
        return projectRepo.fetchAllExternalLive().switchMap {
            projectsFlow.value = it
            refreshTrigger.mapAwaitSource { trigger -> applyProjectTransformations(it, trigger) }
        }
    }

    /**
     * Only the external projects in projectsFlow are searched, and the first match wins; a
     * project's own codes take precedence over any sub-project QR entry, and sub-project codes of
     * other types are ignored.
     */
    fun searchByQrCode(qrCode: String): QrCodeSearchResult {
        // Search directly for given qrCode in parent project
        projectsFlow.value.firstOrNull {
            it.codes.contains(qrCode)
        }?.run {
            return QrCodeSearchResult.Found.Itself(this)
        }

        // Search SubProjects where QrCode match and Type is regular QrCode
        projectsFlow.value.forEach {
            it.subProjectCodes.forEach { projectQrCodeEntry ->
                if (projectQrCodeEntry.codeValue == qrCode
                    && projectQrCodeEntry.codeType == ProjectQrCodeEntry.Type.QR
                ) {
                    return QrCodeSearchResult.Found.Parent(
                        parent = it,
                        searchedKtr = projectQrCodeEntry.projectNo.toLong()
                    )
                }
            }
        }
        return QrCodeSearchResult.NotFound
    }

    /**
     * A null request list is treated as empty before the transform runs with the current trigger.
     */
    private fun fetchRequests(): LiveData<List<QuotationRequestEntry>> =
        requestRepo.fetchAllLive().switchMap {
            refreshTrigger.mapAwait { trigger -> FetchRequestsTransform(it.orEmpty())(trigger) }
        }

    /**
     * Every new date in dateTrigger creates a fresh query and chain, replacing the previous day's.
     */
    private fun fetchToday(): LiveData<List<WoViewState>> {
        return dateTrigger.switchMap {
            combineFilterTrigger(
                list = resolveWorkingOrdersUseCase(woRepo.fetchTodayLive().asFlow(), viewModelScope)
            )
        }
    }

    private fun fetchMineWos(): LiveData<List<WoViewState>> {
        return combineFilterTrigger(
            list = resolveWorkingOrdersUseCase(woRepo.fetchMineLive().asFlow(), viewModelScope)
        )
    }

    /**
     * Stores the internal projects in currentProjects rather than projectsFlow, so expansion and
     * QR lookup keep working on the external list.
     */
    private fun fetchInternalProjects(): LiveData<List<ProjectEntryWrapper>> {
        return projectRepo.fetchInternalLive().switchMap {
            currentProjects = it
            refreshTrigger.mapAwaitSource { trigger -> applyProjectTransformations(it, trigger) }
        }
    }

    private fun fetchExternalUnfinishedWos(): LiveData<List<WoViewState>> {
        return combineFilterTrigger(
            list = resolveWorkingOrdersUseCase(woRepo.fetchAllExternalNotFinishedLive().asFlow(), viewModelScope)
        )
    }

    /**
     * Finished working orders get the legacy filters including the date range; the open, linked
     * and unlinked lists below apply the legacy filters without it.
     */
    private fun fetchFinishedWos(): LiveData<List<WoViewState>> {
        return combineFilterTrigger(
            list = resolveWorkingOrdersUseCase(woRepo.fetchAllFinishedLive().asFlow(), viewModelScope),
            withDateRange = true,
            applyLegacyFilter = true
        )
    }

    private fun fetchOpenWos(): LiveData<List<WoViewState>> {
        return combineFilterTrigger(
            list = resolveWorkingOrdersUseCase(woRepo.fetchAllOpenLive().asFlow(), viewModelScope),
            withDateRange = false,
            applyLegacyFilter = true
        )
    }

    private fun fetchLinkedWosForProject(projectKtr: Long): LiveData<List<WoViewState>> {
        return combineFilterTrigger(
            list = resolveWorkingOrdersUseCase(
                woRepo.getAllLinkedToScaffoldForProjectLive(
                    projectKtr
                ).asFlow(),
                viewModelScope
            ),
            withDateRange = false,
            applyLegacyFilter = true
        )
    }

    private fun fetchUnlinkedWosForProject(projectKtr: Long): LiveData<List<WoViewState>> {
        return combineFilterTrigger(
            list = resolveWorkingOrdersUseCase(
                woRepo.getAllNotLinkedToScaffoldForProjectLive(
                    projectKtr
                ).asFlow(),
                viewModelScope
            ),
            withDateRange = false,
            applyLegacyFilter = true
        )
    }

    /**
     * The permission is checked when the builder block runs; it then forwards either today's
     * finish progress or the item count of the given tab.
     */
    fun subtitleState(origin: SubtitleOrigin): LiveData<SubtitleState> =
        liveData(viewModelScope.coroutineContext) {
            if (can(Permission.wo_show_progress_in_subtitle)) {
                emitSource(fetchProgressForToday())
            } else {
                emitSource(fetchAmountForTab(origin))
            }
        }

    /**
     * The date is fixed to today when this is called; for example 3 finished out of 5 today yields
     * WoFinishProgress(3, 5).
     */
    private fun fetchProgressForToday(): LiveData<SubtitleState> {
        return woRepo.fetchForDateLive(today()).map {
            SubtitleState.WoFinishProgress(it.count { wo -> wo.isFinished }, it.size)
        }
    }

    /**
     * Counts come from the already filtered and searched LiveData of each tab, so they follow the
     * current trigger; for framed contract projects the open and finished tabs count the linked
     * and unlinked lists instead.
     */
    private fun fetchAmountForTab(origin: SubtitleOrigin): LiveData<SubtitleState> {
        val liveData = when (origin) {
            SubtitleOrigin.WorkingOrderFragment.Today -> {
                todayWos
            }
            SubtitleOrigin.Projects.Internal -> {
                internalWos
            }
            SubtitleOrigin.WorkingOrderFragment.All -> {
                wos
            }
            SubtitleOrigin.WorkingOrderFragment.Mine -> {
                myWos
            }
            SubtitleOrigin.Projects.External -> {
                projects
            }
            SubtitleOrigin.QuotationRequests -> {
                quotationRequests
            }
            SubtitleOrigin.FilterableWorkingOrderList.Open -> {
                if (viewType == ViewType.FOR_FRAMED_CONTRACT_PROJECT) {
                    relatedWos
                } else {
                    openWos
                }
            }
            SubtitleOrigin.FilterableWorkingOrderList.Finished -> {
                if (viewType == ViewType.FOR_FRAMED_CONTRACT_PROJECT) {
                    unRelatedWos
                } else {
                    finishedWos
                }
            }
        }

        return liveData.map {
            SubtitleState.AmountItems(it.size)
        }
    }

    /**
     * A missing trigger or any legacy filter value differing from its default counts as applied.
     */
    fun isLegacyFilterApplied(): Boolean {
        return refreshTrigger.value?.legacyFilter?.let {
            !(it.project == null && it.customerNumber == null && it.task == null
                    && it.fromDate == FilterableWorkingOrderFilterData.DEFAULT_FROM_DATE
                    && it.toDate == FilterableWorkingOrderFilterData.DEFAULT_TO_DATE)
        } ?: true
    }

    fun isFilterApplied(): Boolean {
        // Returns the result of isNotNullOrEmpty on the trigger's filter list, which is null when
        // the trigger has no value.
        return refreshTrigger.value?.filters.isNotNullOrEmpty()
    }

    fun filter(filters: List<BasicFilterWrapper>) {
        this.refreshTrigger.value = this.refreshTrigger.value?.copy(filters = filters)
    }

    fun filter(filter: FilterableWorkingOrderFilterData) {
        // The trigger must be updated before refreshFinishedWorkingOrders, since that coroutine
        // reads the legacy filter from the trigger to decide what to sync.
        this.refreshTrigger.value = this.refreshTrigger.value?.copy(legacyFilter = filter)
        refreshFinishedWorkingOrders()
    }

    /**
     * Replaces only the legacy date bounds with those stored in Prefs, falling back to the
     * defaults; unlike filter with legacy data, it starts no sync.
     */
    fun updateLegacyDateFilter() {
        val filter = refreshTrigger.value?.legacyFilter ?: return
        val newFilter = filter.copy(
            fromDate = Prefs.workingOrderFromDateFilter
                ?: FilterableWorkingOrderFilterData.DEFAULT_FROM_DATE,
            toDate = Prefs.workingOrderToDateFilter ?: FilterableWorkingOrderFilterData.DEFAULT_TO_DATE
        )
        this.refreshTrigger.value = this.refreshTrigger.value?.copy(legacyFilter = newFilter)
    }

    fun search(query: String) {
        debouncedSearch(query)
    }

    /**
     * Each sort setter copies the trigger with one field changed, so the other criteria are kept
     * and every chain reading the trigger re-runs.
     */
    fun sortWorkingOrders(sortType: SortType) {
        this.refreshTrigger.value = this.refreshTrigger.value?.copy(workingOrderSortType = sortType)
    }

    fun sortProjects(sortType: SortType) {
        this.refreshTrigger.value = this.refreshTrigger.value?.copy(projectSortType = sortType)
    }

    fun sortQuotationRequests(sortType: SortType) {
        this.refreshTrigger.value = this.refreshTrigger.value?.copy(quotationRequestSortType = sortType)
    }

    /**
     * Flags isDownloadingWos around the sync and returns the Job so callers can wait for or cancel
     * it; it does nothing when the trigger has no value.
     */
    fun refreshFinishedWorkingOrders(): Job {
        return viewModelScope.launch {
            val filter = refreshTrigger.value ?: return@launch
            isDownloadingWos.postValue(true)

            if (filter.legacyFilter.project == null) { // By default update only the finished working orders that lie in between fromDate and toDate
                // The stored legacy date strings are parsed with fromServerDateTimeRobust to build
                // the sync date range.
                val fromDate = filter.legacyFilter.fromDate.fromServerDateTimeRobust()
                val toDate = filter.legacyFilter.toDate.fromServerDateTimeRobust()

                woRepo.syncByFilter(
                    filter = WorkingOrderRepository.WoFilter(
                        state = WorkingOrderEntryApiState.finished,
                        dateFilter = DateTimeRange(fromDate, toDate),
                        includeEditedOn = false
                    )
                )
            } else { // update all finished working orders of selected project
                woRepo.syncByFilter(
                    filter = WorkingOrderRepository.WoFilter(
                        state = WorkingOrderEntryApiState.finished,
                        projectNo = filter.legacyFilter.project,
                        includeEditedOn = false
                    )
                )
            }
            isDownloadingWos.postValue(false)
        }
    }

}
