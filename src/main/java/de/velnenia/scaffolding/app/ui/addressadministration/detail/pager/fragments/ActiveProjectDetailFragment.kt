/*
 * Shows the active projects from the customer detail view model as a RecyclerView list built in
 * code. The view model is shared with the hosting activity. Each list the view model publishes
 * replaces the adapter with a new one. A tap on a row starts the project detail for that project's
 * id through the activity.
 */
package de.velnenia.scaffolding.app.ui.addressadministration.detail.pager.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.velnenia.scaffolding.app.ui.addEdithours.AddEditHoursRepository
import de.velnenia.scaffolding.app.ui.addressadministration.detail.ActiveProjectAdapter
import de.velnenia.scaffolding.app.ui.addressadministration.detail.CustomerDetailViewModel
import de.velnenia.scaffolding.app.utilities.extensions.startProjectDetail
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * The active projects tab of the customer detail; a tap opens the project.
 */
class ActiveProjectDetailFragment : Fragment() {

    /**
     * Scoped to the activity, so this tab and the contact tab use the same view model instance.
     */
    private val viewModel: CustomerDetailViewModel by sharedViewModel()
    private val hoursRepository: AddEditHoursRepository by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(requireContext()).apply { layoutManager = LinearLayoutManager(context) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws if the host is not an AppCompatActivity; the adapter and the tap handler
        // both use it.
        val act = requireActivity() as AppCompatActivity
        // Observed with viewLifecycleOwner, so no list arrives after the view is gone and the cast
        // of view to RecyclerView keeps holding. Each emission builds a fresh adapter instead of
        // updating the old one.
        viewModel.activeProjectsTab.observe(viewLifecycleOwner) { projects ->
            (view as RecyclerView).adapter = ActiveProjectAdapter(projects, act, hoursRepository) { project ->
                act.startProjectDetail(project.id)
            }
        }
    }

    companion object {
        fun init(): ActiveProjectDetailFragment = ActiveProjectDetailFragment()
    }
}
