/*
 * Shows the time-tracking overview by turning each state from an activity-shared view model into
 * visibility, text and list adapters on a view binding. It also clears the action bar title when
 * the view model asks. The binding exists only from onCreateView until onDestroyView.
 * onViewCreated first sets layout managers on both lists and then starts two observers tied to the
 * view lifecycle. Travel and Work states each choose which view the team list sits under, then
 * share the status line and team rendering.
 */
package de.velnenia.scaffolding.app.ui.timetracking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.ui.adapters.list.OverviewTeamAdapter
import de.velnenia.scaffolding.app.utilities.extensions.bold
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.normal
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.views.NoVerticalScrollLayoutManager
import de.velnenia.scaffolding.databinding.FragmentTimeTrackingOverviewBinding
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class TimeTrackingOverviewFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; the binding getter throws outside that
     * span.
     */
    private var _binding: FragmentTimeTrackingOverviewBinding? = null
    /**
     * Koin's sharedViewModel scopes the instance to the hosting activity, so other fragments of
     * that activity read and write the same LiveData.
     */
    private val viewModelLazy = sharedViewModel<TimeTrackingViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentTimeTrackingOverviewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so dropping the binding here stops it holding
        // destroyed views.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both lists get their layout managers before the observers start, so they have one before
        // any adapter is assigned.
        binding.vehicles.layoutManager = NoVerticalScrollLayoutManager(requireContext())
        binding.team.layoutManager = NoVerticalScrollLayoutManager(requireContext())
        observeTrackingOverviewState()
        observeToolbarTitle()
    }

    private fun observeTrackingOverviewState() {
        // Because the observer is bound to viewLifecycleOwner, it is removed with the view and
        // added again on the next onViewCreated, so observers never pile up.
        viewModel.trackingOverviewState.observe(viewLifecycleOwner) { state -> renderOverviewState(state) }
    }

    private fun observeToolbarTitle() {
        viewModel.updateOverviewToolbarTitle.observe(viewLifecycleOwner) { shouldUpdate -> handleToolbarTitleUpdate(shouldUpdate) }
    }

    /// region helper
    private fun renderOverviewState(state: TrackingOverviewState) {
        // Initial leaves the layout as inflated.
        when (state) {
            is TrackingOverviewState.Initial -> {

            }

            is TrackingOverviewState.Overview -> {
                when (state) {
                    is TrackingOverviewState.Overview.Travel -> {
                        // Travel mode hides the task block, so the team list is constrained below
                        // the vehicle list instead.
                        binding.team.updateLayoutParams<ConstraintLayout.LayoutParams> {
                            topToBottom = binding.vehicles.id
                        }
                        binding.taskWrapper.hide()
                        // A null or empty selection hides the label and detaches the adapter.
                        // Otherwise a fresh adapter gets a copy of the list; for [A, B, C], C is
                        // marked selected and previousSelection is passed as the last one.
                        state.selectedVehicles.let { vehicles ->
                            if (vehicles.isNullOrEmpty()) {
                                binding.vehiclesText.hide()
                                binding.vehicles.adapter = null
                            } else {
                                binding.vehiclesText.show()
                                val adapter = TimeTrackingVehicleAdapter(vehicles.toList())
                                binding.vehicles.adapter = adapter
                                adapter.setSelected(vehicles.last())
                                adapter.setLastSelected(state.previousSelection)
                            }
                        }
                    }
                    is TrackingOverviewState.Overview.Work -> {
                        // Work mode shows the task block and moves the team list below it.
                        binding.team.updateLayoutParams<ConstraintLayout.LayoutParams> {
                            topToBottom = binding.taskWrapper.id
                        }
                        binding.taskWrapper.show()
                        binding.vehiclesText.hide()
                        state.selectedTask.let { task ->
                            if (task == null) {
                                binding.task.text = getAppString(R.string.noTaskPicked)
                                binding.task.bold()
                            } else {
                                binding.task.text = task.getNameTitlePerPreferences()
                                binding.task.normal()
                            }
                        }
                    }
                }
                // Runs for both modes and joins three parts with spaces: the pretty state, the
                // localized "on" string and the bookable name.
                binding.stateInfo.text = "${state.state.prettyString()} ${getAppString(R.string.on)} ${state.bookableName}"
                state.team.let {
                    // An empty team hides both label and list; otherwise a new adapter is built on
                    // every render.
                    if (it.isEmpty()) {
                        binding.teamText.hide()
                        binding.team.hide()
                    } else {
                        binding.teamText.show()
                        binding.team.show()
                        binding.team.adapter = OverviewTeamAdapter(it)
                    }
                }
            }
        }
    }

    private fun handleToolbarTitleUpdate(shouldUpdate: Boolean?) {
        // Only true clears the title; false and null do nothing.
        if (shouldUpdate == true) {
            clearActionBarTitle()
            // LiveData replays its latest value to a new observer, so writing null consumes the
            // request and a recreated view won't clear the title again.
            viewModel.updateOverviewToolbarTitle.value = null // Reset
        }
    }

    private val binding get() = _binding!!
    private val viewModel get() = viewModelLazy.value

    /**
     * The cast throws if the host is not an AppCompatActivity; without a support action bar,
     * nothing happens.
     */
    private fun clearActionBarTitle() {
        (requireActivity() as AppCompatActivity).supportActionBar?.let { actionBar ->
            actionBar.title = ""
            actionBar.subtitle = ""
        }
    }
    /// endregion
}
