/*
 * Holds the selection state of a time-tracking screen for one project or working order. The init
 * block watches the booked entity and publishes a TimeTrackingState through a state flow. The
 * task, vehicle and team collectors rerun through switchMap whenever that state changes. Task,
 * vehicle and team-member selections live in MutableLiveData. A mediator merges them with the
 * booking data, so the overview collector recomputes whenever any of them changes. The vehicle set
 * and map are edited in place and then set again so that observers are notified.
 */
package de.velnenia.scaffolding.app.ui.timetracking

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope

import de.velnenia.scaffolding.app.database.DetailViewTeam
import de.velnenia.scaffolding.app.database.ResourceEntry
import de.velnenia.scaffolding.app.database.TaskEntry
import de.velnenia.scaffolding.app.database.TeamEntry
import de.velnenia.scaffolding.app.database.TeamType
import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import de.velnenia.scaffolding.app.database.sorted
import de.velnenia.scaffolding.app.database.toEmployees
import de.velnenia.scaffolding.app.features.employee.EmployeeRepository
import de.velnenia.scaffolding.app.features.project.ProjectRepository
import de.velnenia.scaffolding.app.features.resource.ResourceRepository
import de.velnenia.scaffolding.app.features.task.TaskRepository
import de.velnenia.scaffolding.app.features.team.TeamRepository
import de.velnenia.scaffolding.app.features.workingOrder.WorkingOrderRepository
import de.velnenia.scaffolding.app.network.Employee
import de.velnenia.scaffolding.app.network.Team
import de.velnenia.scaffolding.app.network.fetchTeam
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.timetracking.FullSizeTimeTrackingActivity.TeamStatus
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableEntity
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.ProjectBookable
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.WoBookable
import de.velnenia.scaffolding.app.utilities.extensions.orNullIfEmpty

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class TimeTrackingViewModel(
    val employeeRepo: EmployeeRepository,
    val woRepo: WorkingOrderRepository,
    val projectRepo: ProjectRepository,
    val taskRepo: TaskRepository,
    val resourceRepo: ResourceRepository,
    val teamRepo: TeamRepository,
    val project: Long,
    val wo: Long,
    val projectYear: Int,
    val state: FullSizeTimeTrackingActivity.State
) : ViewModel() {

    /**
     * Pnrs of the chosen members; getSelectedTeam adds Prefs.pnr separately when the team is
     * editable.
     */
    val selectedTeamMembers = MutableLiveData<List<Long>?>(emptyList())

    val selectedTask = MutableLiveData<TaskEntry?>(null)

    /**
     * Edited in place by addSelectedVehicles and removeSelectedVehicle; setting the same instance
     * again still dispatches, because setValue always notifies observers.
     */
    val selectedVehicles = MutableLiveData<MutableSet<ResourceEntry>>(mutableSetOf())

    /**
     * Driver and co-driver choice per vehicle; mappedVehicles and vehicleSelection expect an entry
     * for every selected vehicle.
     */
    val previousVehicleSelections = MutableLiveData<MutableMap<ResourceEntry, TimeTrackingVehicleAdapter.VehicleSelection>>(mutableMapOf())

    val updateOverviewToolbarTitle = MutableLiveData<Boolean?>(null)

    // trigger to recount the selected team members for the toolbar
    val shouldUpdateTeamToolbar = MutableLiveData(false)

    // number of selected team members
    val teamToolbarTitle = MediatorLiveData<Int>().apply {
        addSource(selectedTeamMembers) { value = it?.size ?: 0 }
        // Setting the trigger re-reads the current list, so the count refreshes even when the list
        // itself was not replaced.
        addSource(shouldUpdateTeamToolbar) { value = selectedTeamMembers.value?.size ?: 0 }
    }

    // trigger to recount the selected vehicles for the toolbar
    val shouldUpdateVehicleToolbar = MutableLiveData(false)

    // number of selected vehicles
    val vehicleToolbarTitle = MediatorLiveData<Int>().apply {
        addSource(selectedVehicles) { value = it?.size ?: 0 }
        addSource(shouldUpdateVehicleToolbar) { value = selectedVehicles.value?.size ?: 0 }
    }

    // trigger to re-emit the selected task for the toolbar
    val shouldUpdateTaskToolbar = MutableLiveData(false)

    /**
     * The currently selected task, emitted again whenever shouldUpdateTaskToolbar is set.
     */
    val taskToolbarTitle = MediatorLiveData<TaskEntry?>().apply {
        addSource(selectedTask) { value = it }
        addSource(shouldUpdateTaskToolbar) { value = selectedTask.value }
    }

    /**
     * Stays Initial until the init flow publishes BookingNotFound or BookingData.
     */
    private val mutableTimeTrackingState: MutableStateFlow<TimeTrackingState> = MutableStateFlow(TimeTrackingState.Initial)
    val timeTrackingState = mutableTimeTrackingState.asLiveData()

    /**
     * switchMap drops the previous inner LiveData, so only the collector for the latest state
     * feeds this value.
     */
    val taskSelectionState: LiveData<TaskSelectionState> = timeTrackingState.switchMap {
        liveData {
            TaskSelectionStateCollector(this@TimeTrackingViewModel, it).collect(this)
        }
    }

    val vehicleSelectionState: LiveData<VehicleSelectionState> = timeTrackingState.switchMap {
        liveData(viewModelScope.coroutineContext) {
            VehicleSelectionStateCollector(it, this@TimeTrackingViewModel).collect(this)
        }
    }

    val teamSelectionState: LiveData<TeamSelectionState> = timeTrackingState.switchMap {
        liveData(viewModelScope.coroutineContext) {
            TeamSelectionStateCollector(it, this@TimeTrackingViewModel).collect(this)
        }
    }

    // combines the inputs of the overview into one value that changes whenever one of them changes
    private val overviewRefreshData: MediatorLiveData<OverviewRefreshData?> = MediatorLiveData<OverviewRefreshData?>().apply {
        // Seeded with an all-null snapshot so that every source has a value to copy.
        value = OverviewRefreshData(null, null, null, null, null)
        addSource(selectedTask) {
            value = value?.copy(selectedTask = it)
        }
        addSource(selectedVehicles) {
            value = value?.copy(selectedVehicles = it.toList())
        }
        addSource(selectedTeamMembers) {
            value = value?.copy(selectedTeamMembers = it)
        }
        // States other than BookingData keep the previous teamEntry and bookable.
        addSource(timeTrackingState) {
            if (it is TimeTrackingState.BookingData) {
                value = value?.copy(teamEntry = it.teamEntry, bookable = it.bookable)
            }
        }
    }

    /**
     * Each change to any merged input reruns the overview collector with the full snapshot.
     */
    val trackingOverviewState: LiveData<TrackingOverviewState> = overviewRefreshData.switchMap {
        liveData {
            TrackingOverviewStateCollector(it, this@TimeTrackingViewModel).collect(this)
        }
    }

    init {
        // A wo of 0 books on the project; otherwise the working order is looked up by the
        // composite id, e.g. project 12 and wo 3 give "12-3".
        val bookable: LiveData<BookableEntity?> = if (wo != 0L) {
            woRepo.fetchByIdLive("$project-$wo").map { entry -> entry?.let { WoBookable(it) } }
        } else {
            projectRepo.fetchByIdLive(project).map { entry -> entry?.let { ProjectBookable(it) } }
        }

        // loads team and booking data whenever the booked entity changes
        bookable.distinctUntilChanged().asFlow().onEach {
            // The booked entity no longer exists, or never did.
            if (it == null) {
                mutableTimeTrackingState.value = TimeTrackingState.BookingNotFound
            } else {
                val entry = teamRepo.fetchTeam()
                // The member selection is reset from the stored team or preplanned staff each time
                // the entity changes.
                selectedTeamMembers.value = resolveSelectedTeamMembers((it as? WoBookable)?.wo, entry)

                // When the team is not editable, it is built only from locally known stored
                // members, with no online request.
                if (!canEditTeamFor(it)) {
                    val team = Team(last = entry.getMembers().mapNotNull { pnr -> employeeRepo.fetchById(pnr)?.let { employee -> Employee(employee, null) } })
                    mutableTimeTrackingState.value = TimeTrackingState.BookingData(it, entry, team, showQrScanMenu = true, teamLoading = false)

                } else {
                    // first use offline team to show content immediately, then perform request for online team if available
                    mutableTimeTrackingState.value =
                        TimeTrackingState.BookingData(it, entry, fetchOfflineTeam(entry.getMembers()), showQrScanMenu = true, teamLoading = true)
                    // If the online request returns null, the offline team is built again as the
                    // fallback.
                    val onlineTeam = fetchTeam()
                    mutableTimeTrackingState.value = TimeTrackingState.BookingData(it, entry, onlineTeam ?: fetchOfflineTeam(entry.getMembers()),
                        showQrScanMenu = true, teamLoading = false)
                }
            }
        }.launchIn(viewModelScope)
    }

    /**
     * Returns the stored members by pnr, no second list, and all other active employees except the
     * user and those members, sorted.
     */
    private suspend fun fetchOfflineTeam(teamPnrs: List<Long>): Team {
        val team = employeeRepo.fetchByPnrs(teamPnrs.toLongArray())
        val otherEmployees = employeeRepo.fetchAllActive().filterNot { it.pnr == Prefs.pnr || (team.any { empl -> empl.pnr == it.pnr }) }.sorted()
        return Team(team.toEmployees(), emptyList(), otherEmployees.toEmployees())
    }

    /**
     * Editable exactly when the resolved team status reports isTeamLeader.
     */
    private fun canEditTeamFor(bookable: BookableEntity?): Boolean =
        resolveTeamStatus(bookable).isTeamLeader

    /** 1. return all members, if team exists.
     * 2. If no team exists, return preplanned members without me (because I'm added extra), if I am preplanned
     * 3. otherwise empty list to show empty state
     */
    internal fun resolveSelectedTeamMembers(workingOrder: WorkingOrderEntry?, teamEntry: TeamEntry?): List<Long> {
        // E.g. with no team entry and preplanned staff [5, 7, 9] for own pnr 7, the result is [5,
        // 9]; with preplanned [5, 9] it is empty.
        return membersOf(teamEntry) ?: preplannedMembersExcludingSelf(workingOrder) ?: emptyList()
    }

    /**
     * An empty member list counts as no team, so resolution falls through to the preplanned staff.
     */
    private fun membersOf(teamEntry: TeamEntry?): List<Long>? =
        teamEntry?.getMembers()?.orNullIfEmpty()

    private fun preplannedMembersExcludingSelf(workingOrder: WorkingOrderEntry?): List<Long>? {
        // The preplanned list is used only if it contains the user's own pnr.
        val membersIncludingMe = workingOrder?.preplannedStaffIds?.takeIf { staff -> staff.contains(Prefs.pnr) }
        return membersIncludingMe?.let { preplannedMembers ->
            ArrayList<Long>().apply {
                preplannedMembers.forEach { pnr -> if (pnr != Prefs.pnr) add(pnr) }
            }
        }
    }

    private fun resolveTeamStatus(bookable: BookableEntity?): TeamStatus {
        // Project bookings, and working orders without pnrsForDetailView, resolve to
        // NoBookingFound.
        val team = (bookable as? WoBookable)?.wo?.pnrsForDetailView ?: return TeamStatus.NoBookingFound

        return when (team.type) {
            TeamType.Preplanned -> {
                TeamStatus.Preplanned(isTeamLeader = canEditTeam(team))
            }
            TeamType.Active -> {
                TeamStatus.Active(isTeamLeader = canEditTeam(team))
            }
        }
    }

    private fun canEditTeam(detailViewTeam: DetailViewTeam): Boolean {
        // The first pnr in the list is treated as the team leader.
        val teamLeaderIsMe = detailViewTeam.team.firstOrNull() == Prefs.pnr
        val ownMasterData = !detailViewTeam.team.contains(Prefs.pnr)
        // E.g. for team [4, 8]: user 4 can edit (leader), user 2 can edit (not in the team), user
        // 8 cannot.
        return detailViewTeam.team.isEmpty() || ownMasterData || teamLeaderIsMe
    }

    val currentDriversCoDrivers: List<Pair<Long?, List<Long>?>>
        get() = currentSelectedVehicles.map {
            // Pairs follow the order of currentSelectedVehicles; both parts are null for a vehicle
            // with no stored selection.
            Pair(currentPreviousVehicleSelections[it]?.driver, currentPreviousVehicleSelections[it]?.coDrivers)
        }

    val mappedVehicles: List<Pair<ResourceEntry, TimeTrackingVehicleAdapter.VehicleSelection>>
        get() = currentSelectedVehicles.map {
            // Throws if a selected vehicle has no entry in previousVehicleSelections.
            it to currentPreviousVehicleSelections[it]!!
        }

    val vehicleSelection: List<Pair<ResourceEntry, TimeTrackingVehicleAdapter.VehicleSelection>>?
        get() = if (currentSelectedVehicles.isEmpty()) null else currentSelectedVehicles.map {
            it to currentPreviousVehicleSelections[it]!!
        }

    // modifies the current set in place and sets it again to notify observers
    fun addSelectedVehicles(element: ResourceEntry) {
        // The fallback set is used only if the value was cleared; the setter stores it, so later
        // edits keep working.
        val vehicles = selectedVehicles.value ?: mutableSetOf()
        vehicles.add(element)
        selectedVehicles.value = vehicles
    }

    fun removeSelectedVehicle(element: ResourceEntry) {
        val vehicles = selectedVehicles.value ?: mutableSetOf()
        vehicles.remove(element)
        selectedVehicles.value = vehicles
    }

    // implemented by modifying the map and setting livedata to new value to trigger observer
    fun setPreviousVehicleSelectionsPos(key: ResourceEntry, value: TimeTrackingVehicleAdapter.VehicleSelection) {
        // This is the live map whenever one is set, so the assignment edits it in place before
        // notifying observers.
        val selections = currentPreviousVehicleSelections
        selections[key] = value
        previousVehicleSelections.value = selections
    }

    fun setPreviousVehicleSelection(previousSelectionMap: Map<ResourceEntry, TimeTrackingVehicleAdapter.VehicleSelection>) {
        // Copied into a new mutable map so that later in-place edits do not touch the caller's
        // map.
        previousVehicleSelections.value = previousSelectionMap.toMutableMap()
    }

    fun setSelectedVehicles(resources: List<ResourceEntry>) {
        selectedVehicles.value = resources.toMutableSet()
    }

    // current values, never null
    val currentSelectedVehicles get() = selectedVehicles.value ?: mutableSetOf()
    /**
     * The fallbacks are fresh instances that are not stored, so edits made to them are lost unless
     * they are set back.
     */
    val currentPreviousVehicleSelections get() = previousVehicleSelections.value ?: mutableMapOf()

    // used to get the proper selected team
    fun getSelectedTeam(teamEntry: TeamEntry, bookable: BookableEntity?, includeMe: Boolean = true): List<Long> {
        // An editable team is self first (unless includeMe is false), then the selected members.
        // Otherwise it is the stored leader and members, or empty.
        return when {
            // E.g. own pnr 3 and selected [5, 6] give [3, 5, 6], or [5, 6] with includeMe false.
            canEditTeamFor(bookable) -> {
                (if (includeMe) listOf(Prefs.pnr) else emptyList()) + (selectedTeamMembers.value ?: emptyList())
            }
            else -> {
                // A null leader-and-members list yields an empty team.
                teamEntry.getLeaderAndMembers().orEmpty()
            }
        }
    }

    suspend fun fetchResourceById(pnr: Long) = resourceRepo.fetchById(pnr)
}
