/*
 * Shows the vehicles for a travel time-tracking step and lets the user mark vehicles and assign a
 * driver, co-drivers, trip type and mileage through a confirmation dialog. All choices are kept in
 * a view model shared with the other pages. Data flows one way: view model LiveData drives the
 * adapter. A Selecting state builds a new adapter and pre-fills it from the team's existing
 * resources, and later selected and previous-selection updates are pushed into that adapter. Taps
 * and QR scans go through handleSelection, and search text goes to the adapter. The adapter is
 * null until a Selecting state arrives, so updates, scans and queries before that have no effect
 * on the list.
 */
package de.velnenia.scaffolding.app.ui.timetracking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import androidx.recyclerview.widget.LinearLayoutManager

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.ResourceEntry
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.dialogs.ConfirmVehicleDialog
import de.velnenia.scaffolding.app.ui.dialogs.VehicleTripType
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.databinding.FragmentResourceSelectionBinding

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class TimeTrackingVehicleFragment : Fragment() {
    /**
     * Koin's sharedViewModel returns the activity-scoped instance, so selections made here are
     * seen by the other pages of the same activity.
     */
    private val viewModel: TimeTrackingViewModel by sharedViewModel()
    /**
     * Stays null until applySelectionState gets a Selecting state, and is replaced with a fresh
     * instance on every such state.
     */
    private var adapter: TimeTrackingVehicleAdapter? = null

    private var _binding: FragmentResourceSelectionBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; reading it outside that window throws on
     * the null backing field.
     */
    private val binding get() = _binding!!

    /**
     * Returns the team members still free to drive: anyone already driver or co-driver of a
     * selected vehicle is left out. The current user (Prefs.pnr) goes first unless already
     * assigned, so the list can be non-empty even with no team members.
     */
    private fun getSelectedDriverIds(): List<Long> =
        viewModel.selectedTeamMembers
            .value
            .orEmpty()
            .let { members ->
                viewModel
                    .currentSelectedVehicles
                    .mapNotNull { viewModel.currentPreviousVehicleSelections[it] }
                    .let { selections ->
                        selections
                            .mapNotNull { it.driver }
                            .let { allDrivers ->
                                members
                                    .filter { it !in allDrivers }
                                    .filter { member ->
                                        selections.none { it.coDrivers.contains(member) }
                                    }
                                    .let { free ->
                                        if (Prefs.pnr in allDrivers ||
                                            selections.any { Prefs.pnr in it.coDrivers }) {
                                            free
                                        } else {
                                            // Example: members [7, 9], Prefs.pnr 3, one selected
                                            // vehicle with driver 7 and no co-drivers; free is
                                            // [9], and since 3 is unassigned the result is [3, 9].
                                            listOf(Prefs.pnr) + free
                                        }
                                    }
                            }
                    }
            }

    /**
     * A tap on a selected vehicle that already has a driver deselects it. An unselected vehicle,
     * or a selected one without a driver, opens the driver dialog instead.
     */
    private fun handleSelection(entry: ResourceEntry) {
        val isSelected = viewModel.currentSelectedVehicles.contains(entry)
        val hasDriver = viewModel.currentPreviousVehicleSelections[entry]?.driver != null

        if (isSelected && hasDriver) {
            viewModel.removeSelectedVehicle(entry)
        } else {
            showDriverSelection(entry)
        }
    }

    private fun applySelectionState(state: VehicleSelectionState?) {
        when (state) {
            VehicleSelectionState.Initial -> {}
            is VehicleSelectionState.Selecting -> {
                val resources = state.teamEntry.resources
                val vehicles = state.resources.sortedBy { it.kurzname }
                // Each Selecting emission rebuilds layout manager and adapter, so adapter-local
                // state is dropped; selection marks return through the view model observers.
                binding.rvResources.layoutManager = LinearLayoutManager(requireContext())
                adapter = TimeTrackingVehicleAdapter(vehicles) { handleSelection(it) }
                binding.rvResources.adapter = adapter

                // Set currently selected options to adapter
                resources.forEach { teamResourceEntry ->
                    vehicles.first { resourceEntry ->
                        resourceEntry.id == teamResourceEntry.resourceId
                    }.also { resourceEntry ->
                        viewModel.setPreviousVehicleSelectionsPos(resourceEntry,
                            TimeTrackingVehicleAdapter.VehicleSelection(
                                type = VehicleTripType.Business,
                                mileage = null,
                                driver = teamResourceEntry.owner,
                                coDrivers = emptyList(),
                            ))
                        // Each existing team resource is stored as a Business trip with its owner
                        // as driver, no mileage and no co-drivers, then marked selected. first
                        // requires every team resource id to be among the vehicles, otherwise it
                        // throws.
                        viewModel.addSelectedVehicles(resourceEntry)
                    }
                }
            }
            else -> {} // Ignore
        }
    }

    private fun setToolbarSelectionTitle(i: Int) {
        // Zero clears the title entirely; otherwise, for example, 2 gives "2 " followed by the
        // selected string. The whole title is replaced.
        val suffix = if (i == 0) "" else "$i ${getAppString(R.string.selected)}"
        (requireActivity() as AppCompatActivity).supportActionBar?.title = suffix
    }

    // Lets the user pick driver and co-drivers for the vehicle
    private fun showDriverSelection(vehicle: ResourceEntry) {
        val drivers = getSelectedDriverIds()
        // With nobody left to drive, the dialog is not shown at all.
        if (drivers.isEmpty()) {
            Toast.makeText(requireContext(), R.string.memberNeededForVehicle, Toast.LENGTH_LONG).show()
        } else {
            val lastSelection = viewModel.currentPreviousVehicleSelections[vehicle]
            // The last selection pre-fills the dialog. On confirm, the vehicle is marked selected
            // and the dialog's result overwrites any previous selection for it.
            ConfirmVehicleDialog(vehicle, drivers.toMutableList(), lastSelection, requireActivity()) {
                viewModel.addSelectedVehicles(vehicle)
                viewModel.setPreviousVehicleSelectionsPos(vehicle,
                    TimeTrackingVehicleAdapter.VehicleSelection(
                        type = it.type,
                        mileage = it.mileage,
                        driver = it.driver,
                        coDrivers = it.coDrivers))
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without attaching; the fragment framework adds the returned root to the
        // container.
        _binding = FragmentResourceSelectionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the fragment does not hold views after its view is
        // destroyed.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to viewLifecycleOwner, so the observers stop at onDestroyView and are registered
        // again when the view is recreated.
        viewModel.selectedVehicles.observe(viewLifecycleOwner) { applySelected(it) }
        viewModel.previousVehicleSelections.observe(viewLifecycleOwner) { applyPreviousSelections(it) }
        viewModel.vehicleSelectionState.observe(viewLifecycleOwner) { applySelectionState(it) }
        viewModel.vehicleToolbarTitle.observe(viewLifecycleOwner) { applyToolbarTitle(it) }
    }

    private fun applyToolbarTitle(integer: Int?) {
        if(integer != null) {
            setToolbarSelectionTitle(integer)
        }
    }

    /**
     * Does nothing until an adapter exists.
     */
    private fun applySelected(set: Set<ResourceEntry>) {
        adapter?.setSelected(set)
    }

    private fun applyPreviousSelections(map: Map<ResourceEntry, TimeTrackingVehicleAdapter.VehicleSelection>) {
        adapter?.setLastSelected(map)
    }

    /**
     * Looks up the scanned code in lifecycleScope. A resource not in the adapter's list, or no
     * adapter at all, gets the unknown-vehicle toast. An already selected one gets a duplicate
     * toast. Any other resource reaches handleSelection, which always opens the driver dialog
     * because the vehicle is unselected.
     */
    fun onQrCodeScan(numericCode: Long) {
        lifecycleScope.launch {
            val vehicleEntry = viewModel.fetchResourceById(numericCode)
            vehicleEntry?.also { entry ->
                @Suppress("SENSELESS_COMPARISON")
                if (adapter?.vehicles.orEmpty().contains(entry)) {
                    if (viewModel.currentSelectedVehicles.contains(entry)) {
                        Toast.makeText(requireContext(), R.string.vehicleAlreadyScannedIn, Toast.LENGTH_SHORT).show()
                    } else {
                        handleSelection(entry)
                    }
                } else {
                    Toast.makeText(requireContext(), R.string.unknownVehicleScanned, Toast.LENGTH_SHORT).show()
                }
            } ?: activity?.let {
                // For a null lookup, the toast uses activity, so nothing is shown if the fragment
                // is detached.
                Toast.makeText(it, R.string.unknownVehicleScanned, Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun onQuery(query: String) {
        // Filtering is ignored until an adapter exists.
        adapter?.setQuery(query)
    }
}
