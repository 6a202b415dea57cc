/*
 * Shows a team member picker for time tracking, driven by a TimeTrackingViewModel shared with the
 * hosting activity. The observers registered in onViewCreated rebuild the list adapter each time
 * the selection state becomes Selecting. They also keep the refresh indicator and the toolbar
 * title in step and show snack bars for connectivity and NFC. Each selection change from the
 * adapter passes through onTeamSelectionChanged, which in Travel state drops vehicle selections
 * whose driver or co-drivers are no longer picked, then writes the pnrs back to the view model.
 * The activity calls onQrCodeScan and onQuery, which both act on the adapter built in updateUi.
 */
package de.velnenia.scaffolding.app.ui.timetracking

import android.content.Context
import android.nfc.NfcAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.ResourceEntry
import de.velnenia.scaffolding.app.network.Team
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.adapters.list.TeamComposeAdapter
import de.velnenia.scaffolding.app.ui.fullscreendialogs.ComposeTeamUi
import de.velnenia.scaffolding.app.utilities.addStickyHeaders
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.getFormattedStringWithContext
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.isNotNullOrEmpty
import de.velnenia.scaffolding.app.utilities.extensions.orNullIfEmpty
import de.velnenia.scaffolding.app.utilities.views.FakeScrollBar
import de.velnenia.scaffolding.app.utilities.views.linkFakeScrollBarWithByScrolled
import de.velnenia.scaffolding.databinding.FragmentTeamSelectionBinding
import org.jetbrains.anko.dip
import org.jetbrains.anko.toast
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import java.util.concurrent.ConcurrentHashMap

class TeamSelectionFragment : Fragment() {

    /**
     * Replaced in updateUi on every Selecting state and null before the first one; onQuery
     * tolerates null, but onQrCodeScan dereferences it with !!.
     */
    var adapter: TeamComposeAdapter? = null

    private var _binding: FragmentTeamSelectionBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView, since _binding is cleared when the view
     * is destroyed.
     */
    private val binding get() = _binding!!
    private var snackBar: Snackbar? = null

    private val viewModel: TimeTrackingViewModel by sharedViewModel()

    /**
     * Only set in onAttach; it is used to format the toast text when a vehicle loses its driver.
     */
    lateinit var act: FullSizeTimeTrackingActivity

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be a FullSizeTimeTrackingActivity, otherwise this cast throws.
        act = context as FullSizeTimeTrackingActivity
    }

    private fun updateSelectionTitle(numSelected: Int) {
        val activity = requireActivity() as AppCompatActivity
        val actionBar = activity.supportActionBar
        // For example, 3 gives "3 " followed by the selected string, while 0 clears the title to
        // an empty string.
        val title =
            if (numSelected == 0) "" else "$numSelected ${R.string.selected.getAppString()}"
        actionBar?.title = title
    }

    


    private fun setUpObservers() {
        viewModel.teamSelectionState.observe(viewLifecycleOwner) { state ->
            when (state) {
                is TeamSelectionState.Initial -> {
                    /* ignore */
                }
                is TeamSelectionState.Selecting -> {
                    // Entries with a null project are dropped before the cast, so updateUi only
                    // receives non-null values.
                    updateUi(state.preselectedTeamPnrs, state.team, state.pnrProjectMap.filterValues { it != null } as Map<Long, ProjectEntry>)
                }
            }
        }
        viewModel.timeTrackingState.observe(viewLifecycleOwner) { timeTrackingState ->
            if (timeTrackingState is TimeTrackingState.BookingData) {
                binding.swipe2Refresh.isRefreshing = timeTrackingState.teamLoading
            }
        }
        // A null title is skipped, which leaves the previous title in place.
        viewModel.teamToolbarTitle.observe(viewLifecycleOwner) { updateSelectionTitle(it ?: return@observe) }
        VeroApp.networkManager.state.observe(viewLifecycleOwner) { networkAvailable ->
            if (!networkAvailable) {
                val msg = R.string.noInternetConnection.getAppString()
                val dismiss = R.string.dismiss.getAppString()
                val instance = Snackbar
                    .make(binding.root, msg, Snackbar.LENGTH_INDEFINITE)
                    .setAction(dismiss) { it.hide() }
                    .also { it.show() }
                // Kept so the offline snack bar can be dismissed once the network is back.
                snackBar = instance
            } else {
                snackBar?.dismiss()
                // Reconnecting also shows the NFC hint.
                showNfcSnackBar(binding.root)
            }
        }
    }




    private fun showNfcSnackBar(view: View) {
        // NfcAdapter.getDefaultAdapter(...) == null -> Device is not capable of NFC.
        val nfcAdapter = NfcAdapter.getDefaultAdapter(requireContext()) ?: return
        val messageResId =
            if (nfcAdapter.isEnabled) R.string.teamSelectionSnackBarEnabledMessage
            else R.string.teamSelectionSnackBarDisabledMessage
        val msg = messageResId.getAppString()
        val dismiss = R.string.dismiss.getAppString()
        Snackbar.make(view, msg, Snackbar.LENGTH_INDEFINITE)
            .setAction(dismiss) { it.hide() }
            .show()
    }

    private fun updateUi(preselectedPnrs: List<Long>, team: Team, pnrProjectMap: Map<Long, ProjectEntry>) {
        // Preselect pnrs from view model or fallback to preset values
        val selectedTeamMembers =
            viewModel.selectedTeamMembers.value ?: (emptyList<Long>() + preselectedPnrs)
        // The adapter gets its own mutable copy and reports each change through
        // onTeamSelectionChanged. The view model's selection wins over the preset, so a stored [5]
        // with a preset of [5, 7] starts as [5].
        val mutableSelection = selectedTeamMembers.toMutableList()
        val adapter = ComposeTeamUi.teamAdapter(team, pnrProjectMap, mutableSelection) { onTeamSelectionChanged(it) }
        binding.rvTeam.adapter = adapter
        this.adapter = adapter
        setUpRecyclerView(adapter)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentTeamSelectionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun onTeamSelectionChanged(teamPnrs: List<Long>) {
        if (viewModel.state == FullSizeTimeTrackingActivity.State.Travel) {
            // Remove vehicle selection that do not match to current pnr selection
            val vehicles = viewModel.currentDriversCoDrivers.mapNotNull { (driver, codrivers) ->
                val result = codrivers ?: listOf()
                // Builds one flat list of drivers and co-drivers, so the pairs (10, [11, 12]) and
                // (13, null) become [11, 12, 10, 13].
                result + driver
            }.flatten()

            // Vehicles are only left alone when there are some and every listed driver and
            // co-driver is still selected; an empty list falls through to the per-vehicle check.
            if (vehicles.isNotNullOrEmpty() && teamPnrs.containsAll(vehicles)) {
                viewModel.selectedTeamMembers.value = teamPnrs
                return
            }

            // Works on a ConcurrentHashMap copy, so entries can be removed while iterating over
            // its keys; the shrinking copy is written back after each removal.
            val copiedPreviousVehicleSelections = ConcurrentHashMap<ResourceEntry, TimeTrackingVehicleAdapter.VehicleSelection>(viewModel.currentPreviousVehicleSelections)
            copiedPreviousVehicleSelections.keys.forEach { vehicle: ResourceEntry ->
                val vehicleSelection = copiedPreviousVehicleSelections[vehicle]
                val nullAble: List<Long>? = vehicleSelection?.coDrivers
                // An empty co-driver list becomes null, so it counts as still present.
                val nullIfEmpty = nullAble?.orNullIfEmpty()
                val coDriversStillPresent =
                    nullIfEmpty == null || teamPnrs.containsAll(nullIfEmpty)
                val ourOwnPnr = Prefs.pnr
                // The driver stays valid if it is the user's own pnr or is in the new selection.
                val isDriver = vehicleSelection?.driver.let { driverPnr ->
                    driverPnr == ourOwnPnr || teamPnrs.contains(
                        driverPnr
                    )
                }
                // For example, a vehicle with driver 20 and co-driver 21, against the selection
                // [20], fails the co-driver check. It is removed from the view model and a toast
                // shows its short name.
                if (!isDriver || !coDriversStillPresent) {
                    viewModel.removeSelectedVehicle(vehicle)
                    copiedPreviousVehicleSelections.remove(vehicle)
                    viewModel.setPreviousVehicleSelection(copiedPreviousVehicleSelections)
                    Toast.makeText(
                        requireContext(),
                        R.string.isNowWithoutADriver.getFormattedStringWithContext(act, vehicle.kurzname),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
        // Reached outside Travel state, and in Travel state whenever the early return above did
        // not apply.
        viewModel.selectedTeamMembers.value = teamPnrs
    }

    fun onQrCodeScan(pnr: Long, initialTeam: Team) {
        // Scanning one's own pnr only shows a toast.
        if (pnr == Prefs.pnr) {
            activity?.toast(R.string.scannedOwnPnr)
            return
        }
        val combined = initialTeam.combined()
        // Only pnrs among the team's combined humans are accepted.
        if (pnr in combined.map { it.human.pnr }) {
            // Members inside
            val adapter = adapter
            // A pnr that is already selected is ignored, so it is not added to the authentication
            // list twice.
            if (pnr in adapter!!.getSelection()) return
            adapter.addToSelection(pnr)
            // The scanned pnr is appended to the stored list used for authentication.
            Prefs.scannedInMembersForAuthentication = Prefs.scannedInMembersForAuthentication + pnr

        } else {
            // Member outside
            activity?.toast(R.string.unknownMemberScanned)

        }
    }

    private fun setUpRecyclerView(adapter: TeamComposeAdapter) = binding.rvTeam.apply {
        layoutManager = LinearLayoutManager(requireContext())
        // Links the fake scroll bar view to the list's scrolling, using a 64 dp value converted to
        // pixels.
        linkFakeScrollBarWithByScrolled(FakeScrollBar(binding.fakeScrollBar, context.dip(64)))
        addStickyHeaders(adapter)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pull-to-refresh cannot be triggered by the user; the indicator only mirrors teamLoading
        // from the view model.
        binding.swipe2Refresh.isEnabled = false
        setUpObservers()
    }

    fun onQuery(query: String) {
        // Does nothing until updateUi has created an adapter.
        adapter?.filterItems(query)
    }
}
