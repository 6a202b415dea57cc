/*
 * Shows the active resources from ResourceRepository as a selectable list, preselecting the ids
 * passed to init. Once the view is started, a coroutine reads those ids from the arguments and
 * fetches the active entries. It then either builds a VehicleAdapter or shows the placeholder. The
 * adapter's selection drives the header count. The hosting code reads the selection back through
 * getSelectionIds and haveResourcesChanged, or narrows the list through filter and
 * toggleSelectionFilter, which do nothing until the adapter exists.
 */
package de.velnenia.scaffolding.app.ui.createworkingorder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.ResourceEntry
import de.velnenia.scaffolding.app.features.resource.ResourceRepository
import de.velnenia.scaffolding.app.ui.adapters.list.VehicleAdapter
import de.velnenia.scaffolding.app.utilities.extensions.getStringWithContext
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.databinding.FragmentPrePlanningBinding
import org.koin.android.ext.android.inject
import org.koin.androidx.scope.ScopeFragment

class ResourcePrePlanningFragment : ScopeFragment() {

    private val repositoryLazy = inject<ResourceRepository>()
    private var binding: FragmentPrePlanningBinding? = null
    private var adapter: VehicleAdapter? = null
    /**
     * Holds the preselected ids. It stays empty until the coroutine in onViewCreated has read the
     * arguments, and it is what getSelectionIds returns while no adapter exists.
     */
    private var initialResources: List<Long> = listOf()
    /**
     * Flipped on each toggleSelectionFilter call and passed to the adapter; it starts false.
     */
    var filterSelected: Boolean = false

    /**
     * While no adapter exists (an empty or not yet loaded list), this returns the preselection
     * instead, which is itself empty until onViewCreated has read the arguments.
     */
    fun getSelectionIds(): List<Long> = adapter?.getSelectedItems() ?: initialResources

    companion object {

        /**
         * Stores the ids under the key that onViewCreated reads back, so the preselection survives
         * when the system recreates the fragment.
         */
        fun init(
            initialTeam: List<Long> = listOf()
        ): ResourcePrePlanningFragment {
            return ResourcePrePlanningFragment().apply {
                arguments = Bundle().apply {
                    putLongArray(
                        "initialResources",
                        initialTeam.toLongArray()
                    )
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentPrePlanningBinding.inflate(inflater, container, false)
        // The shared layout has a leader line that this fragment does not use.
        binding!!.leader.hide()
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Runs once the view lifecycle reaches STARTED and is cancelled with the view, so the
        // binding is still set whenever this block touches it.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            initialResources =
                requireArguments().getLongArray("initialResources")?.toList() ?: listOf()
            val resources = getRepository().fetchActive()
            // With no active resources, the list and header are hidden and the placeholder is
            // shown. No adapter is created, so the public methods keep working on
            // initialResources.
            if (resources.isEmpty()) {
                showPlaceholder()
            } else {
                setupRecyclerView(resources)
            }
        }
    }

    private fun setupRecyclerView(list: List<ResourceEntry>) {

        binding!!.recyclerView.run {
            layoutManager = LinearLayoutManager(requireContext())

            // Inside run, adapter names the RecyclerView property. The fragment's own field is
            // assigned in also and is reached through the qualified this.
            adapter = VehicleAdapter(
                list,
                initialResources,
                false
            ) {
                // Callback from the adapter. It recounts the selection through the fragment field,
                // which also assigns right after construction.
                updateHeader(this@ResourcePrePlanningFragment.adapter!!.getSelectedItems().size)
            }.also {
                this@ResourcePrePlanningFragment.adapter = it
                updateHeader(it.getSelectedItems().size)
            }
            updateHeader(this@ResourcePrePlanningFragment.adapter!!.getSelectedItems().size)
        }
    }

    /**
     * Rewrites the header from the label each time so counts never pile up. For example, 3
     * selected gives the resources label plus " (3)", while 0 gives the bare label.
     */
    private fun updateHeader(selectedItemCount: Int) {
        binding!!.header.text =
            getStringWithContext(R.string.resources, requireContext())
        if (selectedItemCount > 0) {
            binding!!.header.append(" ($selectedItemCount)")
        }
    }

    private fun showPlaceholder() {
        binding!!.header.hide()
        binding!!.recyclerView.hide()
        binding!!.placeholder.show()
    }

    /**
     * Compares the lists element by element in order, so the same ids in a different order count
     * as a change. Without an adapter, nothing is reported as changed.
     */
    fun haveResourcesChanged(): Boolean {
        return if (adapter != null) {
            initialResources != adapter!!.getSelectedItems()
        } else {
            false
        }
    }

    fun filter(query: String) {
        adapter?.filter(query)
    }

    fun toggleSelectionFilter() {
        filterSelected = !filterSelected
        adapter?.filterSelected(filterSelected)
    }

    private fun getRepository() =
        repositoryLazy.value
}
