/*
 * Builds a time booking for travel or work. It reads the booking context from intent extras and
 * shows a three-page pager: team, then task or vehicles depending on state, then an overview. It
 * also watches the view model's booking state to learn the bookable, the team entry and whether QR
 * scanning is offered. QR and NFC scans reach the pager adapter only for team leaders. The Done
 * action checks the selections, may run an authentication dialog, then books directly or first
 * asks what happens to members who dropped out, saves the team and finishes.
 */
package de.velnenia.scaffolding.app.ui.timetracking

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.activity.nfc.NfcActivity
import de.velnenia.scaffolding.app.activity.workingorderlist.WorkingOrderListActivity
import de.velnenia.scaffolding.app.database.DetailViewTeam
import de.velnenia.scaffolding.app.database.TaskEntry
import de.velnenia.scaffolding.app.database.TeamEntry
import de.velnenia.scaffolding.app.database.TeamResourceEntry
import de.velnenia.scaffolding.app.database.TeamType
import de.velnenia.scaffolding.app.database.TimeTrackEventState
import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import de.velnenia.scaffolding.app.database.generateCrewLeaveStateAwait
import de.velnenia.scaffolding.app.database.generateEndTrackEventAwait
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.Team
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.network.canAny
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.dialogs.CrewLeaveDialog
import de.velnenia.scaffolding.app.ui.dialogs.QrCodeScannerDialog
import de.velnenia.scaffolding.app.ui.dialogs.SelectVehicleUiData
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableEntity
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.WoBookable
import de.velnenia.scaffolding.app.utilities.QrCodeHelper
import de.velnenia.scaffolding.app.utilities.RequestCodes
import de.velnenia.scaffolding.app.utilities.currentYear
import de.velnenia.scaffolding.app.utilities.displayAuthenticationDialog
import de.velnenia.scaffolding.app.utilities.extensions.associateNotNull
import de.velnenia.scaffolding.app.utilities.extensions.disableCaching
import de.velnenia.scaffolding.app.utilities.extensions.keyList
import de.velnenia.scaffolding.app.utilities.extensions.onPageChanged
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.extensions.styleAsFullScreenDialog
import de.velnenia.scaffolding.app.utilities.extensions.toRealmList
import de.velnenia.scaffolding.app.utilities.extensions.valueList
import de.velnenia.scaffolding.app.utilities.getAuthenticatedGroupMembers
import de.velnenia.scaffolding.app.utilities.isBluetoothAdapterEnabled
import de.velnenia.scaffolding.databinding.ActivityFullSizeTimeTrackingBinding
import org.joda.time.DateTime
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class FullSizeTimeTrackingActivity : NfcActivity() {

    /**
     * The ordinal of each constant travels through the intent in start and is read back by index
     * in readIntentExtras, so reordering constants changes which state a launched screen gets.
     */
    enum class State {
        Travel,
        Work;

        fun prettyString(): String {
            return when (this) {
                Travel -> R.string.travel.s()
                Work -> R.string.work.s()
            }
        }

        /**
         * Maps the screen state onto the event state that pressedState records and that
         * updateTeamAndFinish checks against its Bluetooth list.
         */
        fun toTimeTrackEventState(): TimeTrackEventState = when (this) {
            Travel -> TimeTrackEventState.Travel
            Work -> TimeTrackEventState.Work
        }
    }

    /**
     * Built in afterAuthDialog from the view model's vehicle selection, pairing each driver with
     * its co-drivers while info keeps one UI entry per selected vehicle.
     */
    data class SelectedVehicles(
        /**
         * @param keys drivers
         * @param values coDrivers
         */
        val driverToCoDrivers: Map<Long, List<Long>>,
        val info: List<SelectVehicleUiData>
    ) {
        /**
         * Recomputed on every read from the map, so drivers and coDrivers always reflect the
         * current driverToCoDrivers.
         */
        val drivers: List<Long> get() = driverToCoDrivers.keyList()
        val coDrivers: List<List<Long>> get() = driverToCoDrivers.valueList()
    }

    /**
     * NoBookingFound fixes isTeamLeader to true, so without a working order team the current user
     * is treated as leader and may scan.
     */
    sealed class TeamStatus(val isTeamLeader: Boolean) {
        class Active(isTeamLeader: Boolean) : TeamStatus(isTeamLeader)
        class Preplanned(isTeamLeader: Boolean) : TeamStatus(isTeamLeader)
        object NoBookingFound : TeamStatus(true)
    }

    /**
     * Set in readIntentExtras; reading it earlier throws, and the view model factory below reads
     * it on first access.
     */
    lateinit var state: State
    lateinit var pagerAdapter: TimeTrackingViewPagerAdapter
    /**
     * The -1 defaults hold only until readIntentExtras copies the intent values in.
     */
    var project: Long = -1
    var projectYear: Int = currentYear
    var wo: Long = -1
    var isStandaloneTravel: Boolean = false
    /**
     * Filled from BookingData; while null, handleScannedCode drops every scan.
     */
    private var team: Team? = null
    /**
     * Replaced by the intent value; start defaults it to the launch time, and it is passed to
     * every pressedState call.
     */
    var timestamp: DateTime = DateTime.now()

    private var workingOrderEntry: WorkingOrderEntry? = null
    /**
     * While true, onCreateOptionsMenu hides search, QR and done; showMostViews clears it before
     * revealing the pager.
     */
    @Volatile
    private var viewsPending: Boolean = true
    private lateinit var binding: ActivityFullSizeTimeTrackingBinding
    private lateinit var searchMenu: MenuItem
    private lateinit var qrCodeMenu: MenuItem
    private lateinit var doneMenu: MenuItem
    private lateinit var bookableEntity: BookableEntity
    private var teamEntry: TeamEntry? = null

    /**
     * The Koin delegate is lazy, so the parameters are captured on first access, which happens in
     * observeTimeTrackingState after readIntentExtras has set project, wo, projectYear and state.
     */
    private val timeTrackingViewModel: TimeTrackingViewModel by viewModel {
        parametersOf(
            project,
            wo,
            projectYear,
            state
        )
    }

    /**
     * Recomputed on each access from workingOrderEntry; a non-working-order bookable or no
     * BookingData yet leaves it null and yields NoBookingFound.
     */
    private val teamStatus: TeamStatus
        get() {
            val teamStatusState = workingOrderEntry?.pnrsForDetailView
            return when (teamStatusState?.type) {
                TeamType.Preplanned -> {
                    // Matching a non-null type implies teamStatusState itself is non-null here.
                    TeamStatus.Preplanned(isTeamLeader = isLeaderOf(teamStatusState!!))
                }
                TeamType.Active -> {
                    TeamStatus.Active(isTeamLeader = isLeaderOf(teamStatusState!!))
                }
                else -> {
                    TeamStatus.NoBookingFound
                }
            }
        }
    private val isTeamLeader: Boolean get() = teamStatus.isTeamLeader

    // Counts as leader if the team is empty, the current user is not part of it, or is its first member.
    private fun isLeaderOf(team: DetailViewTeam): Boolean {
        val firstMember = team.team.firstOrNull()
        val isFirstMember = firstMember == Prefs.pnr
        val notInTeam = !team.team.contains(Prefs.pnr)
        // Example: team [5, 7] with pnr 7 gives isFirstMember false and notInTeam false, so false;
        // team [7, 5] gives true.
        return team.team.isEmpty() || notInTeam || isFirstMember
    }

    /**
     * Every exit path goes through here, so scanned-in authentication members are cleared and the
     * slide-out animation plays however the screen closes.
     */
    override fun finish() {
        super.finish()

        Prefs.scannedInMembersForAuthentication = emptyList()
        overridePendingTransition(R.anim.stay, R.anim.slide_out_up)
    }

    /**
     * The order matters: readIntentExtras must fill state and ids before observeTimeTrackingState
     * first touches the view model, and it also sets the content view that showMostViews shows.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityFullSizeTimeTrackingBinding.inflate(layoutInflater)
        reset()
        readIntentExtras()
        observeTimeTrackingState()
        showMostViews()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.full_size_time_tracking, menu)
        searchMenu = menu.findItem(R.id.search)
        qrCodeMenu = menu.findItem(R.id.qrCode)
        doneMenu = menu.findItem(R.id.done)

        // Covers a menu built before showMostViews; otherwise showMostViews itself reveals search
        // and done.
        if (viewsPending) {
            searchMenu.isVisible = false
            qrCodeMenu.isVisible = false
            doneMenu.isVisible = false
        }

        // Each text change is forwarded to the pager adapter for filtering; returning false leaves
        // default handling in place, while submit only drops focus.
        val searchView = menu.findItem(R.id.search).actionView as SearchView
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                searchView.clearFocus()
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                pagerAdapter.onQuery(newText)
                return false
            }
        })

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            R.id.done -> {
                // validateChoicesOnDone suspends for the authentication and booking calls, so it
                // runs in the lifecycle scope instead of the menu callback.
                lifecycleScope.launchWhenCreated {
                    validateChoicesOnDone()
                }
                true
            }
            R.id.qrCode -> {
                // The dialog hands the raw scanned text to the same path that NFC tags use.
                QrCodeScannerDialog(this@FullSizeTimeTrackingActivity) { data: String, _: MaterialDialog ->
                    handleScannedCode(data)
                }
                true
            }
            else ->
                super.onOptionsItemSelected(item)
        }
    }

    /**
     * An NFC tag id is handled exactly like the text of a scanned QR code.
     */
    override fun onNfcTagDiscovered(id: String) {
        handleScannedCode(id)
    }

    /**
     * hasManuallySeenOverview lives in the companion object and outlives instances, so each new
     * screen clears it; otherwise Done could skip the overview gate.
     */
    private fun reset() {
        hasManuallySeenOverview = false
        Prefs.scannedInMembersForAuthentication = emptyList()
    }

    /**
     * Leadership is re-evaluated per scan from the current booking; non-leaders get a toast posted
     * with runOnUiThread so it works from whichever thread delivers the scan.
     */
    private fun handleScannedCode(data: String) {
        if (isTeamLeader) {
            val empl = QrCodeHelper.extractFromString(data, this@FullSizeTimeTrackingActivity)
            // A scan can arrive before setupViews has created the adapter or before the team has
            // arrived; it is dropped then.
            val currentTeam = team
            if (empl != null && ::pagerAdapter.isInitialized && currentTeam != null) {
                pagerAdapter.onQrCodeScan(empl.id, currentTeam, empl.type)
            }
        } else {
            runOnUiThread {
                showTeamLeaderOnlyToast(this)
            }
        }
    }

    private fun showTeamLeaderOnlyToast(activity: FullSizeTimeTrackingActivity) {
        val toast = Toast.makeText(
            activity,
            R.string.onlyTeamLeaderCanScan,
            Toast.LENGTH_SHORT
        )
        toast.show()
    }

    /**
     * Creates the adapter that scans and search queries go to, and maps each page index to the
     * toolbar refresh flag in the view model; page 1 means tasks for Work and vehicles for Travel.
     */
    fun setupViews() {
        binding.tabLayout.setupWithViewPager(binding.viewPager)
        pagerAdapter =
            TimeTrackingViewPagerAdapter(state, supportFragmentManager, this@FullSizeTimeTrackingActivity)

        binding.viewPager.run {
            adapter = pagerAdapter
            disableCaching()
            onPageChanged {
                when (it) {
                    0 -> {
                        timeTrackingViewModel.shouldUpdateTeamToolbar.value = true
                    }
                    1 -> {
                        when (state) {
                            State.Work -> {
                                timeTrackingViewModel.shouldUpdateTaskToolbar.value = true
                            }
                            State.Travel -> {
                                timeTrackingViewModel.shouldUpdateVehicleToolbar.value = true
                            }
                        }
                    }
                    2 -> {
                        // Visiting page 2 is what satisfies the overview check in
                        // validateChoicesOnDone.
                        hasManuallySeenOverview = true
                        timeTrackingViewModel.updateOverviewToolbarTitle.value = true
                    }
                    else -> {
                        // Only pages 0 to 2 exist; any other index throws.
                        throw IllegalStateException("$it is not possible!")
                    }
                }
            }
        }
    }

    fun showMostViews() {
        viewsPending = false
        binding.viewPager.show()
        binding.tabLayout.show()

        setupViews()

        // The menu may not exist yet; the QR item is not shown here because only BookingData
        // decides it.
        if (::searchMenu.isInitialized && ::doneMenu.isInitialized) {
            searchMenu.isVisible = true
            doneMenu.isVisible = true
        }
    }

    /**
     * Precondition: the screen is launched through start, which writes every key read here; the
     * keys must match start exactly, including the capitalised ProjectYear, and the timestamp cast
     * requires that extra to be present.
     */
    private fun readIntentExtras() {
        state = State.values()[intent.getIntExtra("state", -1)]
        project = intent.getLongExtra("project", -1)
        projectYear = intent.getIntExtra("ProjectYear", currentYear)
        wo = intent.getLongExtra("wo", -1)
        isStandaloneTravel = intent.getBooleanExtra("isStandaloneTravel", false)
        timestamp = intent.getSerializableExtra("timestamp") as DateTime
        setContentView(binding.root)

        // The toolbar from the just-set layout becomes the action bar whose subtitle BookingData
        // later fills.
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        styleAsFullScreenDialog()
    }

    private fun observeTimeTrackingState() {
        timeTrackingViewModel.timeTrackingState.observe(this) {
            when (it) {

                is TimeTrackingState.BookingData -> {
                    // Destructures the booking into the bookable, the stored team entry, the
                    // network team used for scans and the QR menu flag.
                    val (bookable, teamEntry, team, showQrScanMenu) = it

                    bookableEntity = bookable
                    // Only a working order bookable supplies the entry that teamStatus reads;
                    // other bookables make everyone a leader.
                    workingOrderEntry = (bookable as? WoBookable)?.wo
                    this.teamEntry = teamEntry

                    // The QR item needs both the flag and the scan permission, and nothing in this
                    // observer hides it again.
                    if (showQrScanMenu && can(Permission.hours_members_qrscan)) {
                        if (::qrCodeMenu.isInitialized) {
                            qrCodeMenu.isVisible = true
                        }
                    }

                    this.team = team
                    supportActionBar?.run {
                        subtitle = bookable.projectName()
                    }
                }
                // Without a bookable nothing can be booked, so the screen closes after a long
                // toast.
                TimeTrackingState.BookingNotFound -> {
                    val toast = Toast.makeText(
                        this,
                        R.string.bookableNotFound,
                        Toast.LENGTH_LONG
                    )
                    toast.show()
                    finish()
                }
                TimeTrackingState.Initial -> Unit
            }
        }
    }

    /**
     * True only with the member-auth permission and at least one member not yet authenticated; an
     * empty team counts as fully authenticated, so it needs none.
     */
    private fun requiresAuthentication(team: List<Long>): Boolean {
        val allAuthenticated = getAuthenticatedGroupMembers(team).containsAll(team)
        return can(Permission.hours_add_member_auth) && !allAuthenticated
    }

    private suspend fun validateChoicesOnDone() {
        try {
            // Checks run in order and the first failure jumps to the page to fix and stops; the
            // overview gate applies only once page 1 is complete, and vehicles are required only
            // for standalone travel.
            if (state == State.Work && timeTrackingViewModel.selectedTask.value == null) {
                binding.viewPager.setCurrentItem(1, true)
                Toast.makeText(this@FullSizeTimeTrackingActivity, R.string.taskIsRequired, Toast.LENGTH_SHORT).show()
                return
            } else if (state == State.Travel && isStandaloneTravel && timeTrackingViewModel.vehicleSelection == null) {
                binding.viewPager.setCurrentItem(1, true)
                Toast.makeText(this@FullSizeTimeTrackingActivity, R.string.vehicleIsRequired, Toast.LENGTH_SHORT).show()
                return
            } else if (!hasManuallySeenOverview) {
                binding.viewPager.setCurrentItem(2, true)
                return
            }

            val model = timeTrackingViewModel

            // The booking adds the own pnr in front itself.
            val teamOfBooking = model.getSelectedTeam(teamEntry!!, bookableEntity, includeMe = false)

            if (!requiresAuthentication(teamOfBooking)) {
                afterAuthDialog(teamOfBooking)
                return
            }

            // A null result ends Done handling with nothing booked or saved.
            val teamWith2PInMembers = displayAuthenticationDialog(
                this@FullSizeTimeTrackingActivity,
                teamOfBooking,
                model.employeeRepo
            ) ?: return

            afterAuthDialog(teamWith2PInMembers)
        } catch (nullPointer: NullPointerException) {
            val context = VeroApp.context
            val intent = Intent(context, WorkingOrderListActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            intent.action = Intent.ACTION_VIEW
            intent.data = null
            context.startActivity(intent)
            Toast.makeText(this@FullSizeTimeTrackingActivity, R.string.criticalErrorWillRestart, Toast.LENGTH_SHORT).show()
        }
    }

    private suspend fun afterAuthDialog(team: List<Long>) {
        val taskEntity = when (state) {
            State.Travel -> null
            // Travel books no task; for Work the selection is cast to TaskEntry.
            State.Work -> timeTrackingViewModel.selectedTask.value as TaskEntry?
        }

        val selectedVehicles = when (state) {
            State.Travel -> {
                // A null vehicle selection leaves selectedVehicles null for travel as well.
                timeTrackingViewModel.vehicleSelection?.let { vehicleSelection ->
                    val driverToCoDrivers = vehicleSelection.associateNotNull {
                        it.second.driver to it.second.coDrivers
                    }

                    val info = vehicleSelection.map {
                        SelectVehicleUiData(it.first, it.second.type, it.second.mileage)
                    }
                    SelectedVehicles(driverToCoDrivers, info)
                }
            }
            State.Work -> null
        }
        // Members come from the stored team only when it has an active booking; otherwise the
        // previous list is empty, so everyone chosen counts as new.
        val previouslySelectedMembers: List<Long>? =
            if (teamEntry?.hasActiveBooking() == true) teamEntry?.getMembers() else emptyList()

        // Members who were booked but are no longer chosen; example: previous [3, 5, 8] and team
        // [3, 8] give [5], which leads to the crew leave dialog, while previous [3, 5] and team
        // [3, 5, 9] give an empty list and book directly.
        val selectedMembersForAuthentication = previouslySelectedMembers?.minus(team)

        if (previouslySelectedMembers != null && selectedMembersForAuthentication.isNullOrEmpty()) {
            // The direct path passes the previous members so the booking can tell existing from
            // joining members.
            pressedState(
                isStandaloneTravel,
                state.toTimeTrackEventState(),
                previouslySelectedMembers,
                team,
                taskEntity,
                selectedVehicles,
                bookableEntity,
                this@FullSizeTimeTrackingActivity,
                timestamp
            )
            updateTeamAndFinish(team)
        } else {
            // A null member list from the team entry ends the screen without booking.
            if (previouslySelectedMembers == null) {
                finish()
                return
            }
            // After the chosen leave events exist, the booking is made with no previous members,
            // the team is saved and the screen closes without the Bluetooth result that
            // updateTeamAndFinish may set.
            displayCrewLeaveDialog(previouslySelectedMembers!!, team) {
                pressedState(
                    isStandaloneTravel,
                    state.toTimeTrackEventState(),
                    emptyList(),
                    team,
                    taskEntity,
                    selectedVehicles,
                    bookableEntity,
                    this@FullSizeTimeTrackingActivity,
                    timestamp
                )
                saveTeamSelection(team)
                finish()
            }
        }
    }

    private fun displayCrewLeaveDialog(
        previouslySelectedMembers: List<Long>,
        team: List<Long>,
        onlyAfterUpdatingTeam: suspend () -> Unit
    ) {
        // List subtraction drops every occurrence of each chosen member, leaving only those who
        // left.
        val leavingMembers = previouslySelectedMembers - team

        // Each dialog choice first writes events for the leaving members and only then runs the
        // booking callback, so the leave is recorded before the new booking.
        CrewLeaveDialog.show(
            leavingMembers,
            this@FullSizeTimeTrackingActivity,
            onEndDay = {
                lifecycleScope.launchWhenCreated {
                    // Ending the day uses the screen's project and working order ids narrowed to
                    // Int.
                    generateEndTrackEventAwait(
                        leavingMembers.toSet(),
                        project.toInt(),
                        wo.toInt()
                    )
                    onlyAfterUpdatingTeam()
                }
            },
            onCrewLeave = {
                lifecycleScope.launchWhenCreated {
                    // Crew leave is recorded against the bookable's project and working order at
                    // the current time, not at the booking timestamp.
                    generateCrewLeaveStateAwait(
                        leavingMembers,
                        bookableEntity.projectWo(),
                        DateTime.now()
                    )
                    onlyAfterUpdatingTeam()
                }
            }
        )
    }

    /**
     * Every teamEntry call is skipped when there is no team entry; for travel the resources and
     * driver links are rebuilt from mappedVehicles before the single save at the end.
     */
    private fun saveTeamSelection(team: List<Long>) {
        teamEntry?.updateTeam(team)
        if (state == State.Travel) {
            val mappedVehicles = timeTrackingViewModel.mappedVehicles
            val resources = mappedVehicles.map { TeamResourceEntry(it.first.id) }.toRealmList()
            // Vehicles without a driver get no link; if one driver appears on two vehicles,
            // associate keeps the later vehicle.
            val driversToResources = mappedVehicles
                .filter { it.second.driver != null }
                .associate { it.second.driver!! to it.first.id }
            teamEntry?.updateResources(resources)
            teamEntry?.mapDriversToResources(driversToResources)
        }
        teamEntry?.saveToRealm()
    }

    private suspend fun updateTeamAndFinish(team: List<Long>) {
        saveTeamSelection(team)
        // State maps only to Work or Travel, both listed, so the outcome rests on the permission
        // and adapter checks.
        val bluetoothEventsInForeground = listOf(
            TimeTrackEventState.Work, TimeTrackEventState.Travel, TimeTrackEventState.Break,
        )

        if (bluetoothEventsInForeground.contains(state.toTimeTrackEventState()) &&
            canAny(Permission.hours_add_smart_pse, Permission.hours_add_monitor_ble) &&
            !isBluetoothAdapterEnabled()
        ) {
            // The caller receives this result under the request code that start uses; without the
            // conditions the result stays unset.
            setResult(Activity.RESULT_OK)
        }

        finish()
    }

    companion object {
        /**
         * Companion fields are shared by every instance for the life of the process.
         */
        var continueBookingOnNewDay: Boolean = false
        var hasManuallySeenOverview: Boolean = false

        /**
         * Launches for a result so the caller can react to the Bluetooth signal set in
         * updateTeamAndFinish; state is sent as its ordinal.
         */
        fun start(
            state: State,
            project: Long,
            wo: Long,
            projectYear: Int,
            isStandaloneTravel: Boolean,
            act: Activity,
            timestamp: DateTime = DateTime.now()
        ) {
            val intent = Intent(act, FullSizeTimeTrackingActivity::class.java)
            intent.putExtra("state", state.ordinal)
            intent.putExtra("project", project)
            intent.putExtra("ProjectYear", projectYear)
            intent.putExtra("wo", wo)
            intent.putExtra("isStandaloneTravel", isStandaloneTravel)
            // Joda DateTime is Serializable, so it travels as a serializable extra and is read
            // back with getSerializableExtra.
            intent.putExtra("timestamp", timestamp)
            act.startActivityForResult(intent, RequestCodes.StartRequestBluetoothDialog)
        }
    }
}
