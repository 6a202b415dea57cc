/*
 * Shows the active employees as a list for choosing a team and its leader, preselecting the ids
 * passed to init. In onViewCreated, inside asyn, it reads those ids and loads the employees from
 * the default Realm. It then posts the list to the UI thread, where setupRecyclerView builds a
 * TeamPrePlanningAdapter. The adapter reports back through two callbacks: one passes the selected
 * count for the header, and the other passes the chosen leader, or null, for the leader line.
 */
package de.velnenia.scaffolding.app.ui.createworkingorder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.ui.adapters.list.TeamPrePlanningAdapter
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.extensions.getFormattedStringWithContext
import de.velnenia.scaffolding.app.utilities.extensions.getStringWithContext
import de.velnenia.scaffolding.app.utilities.extensions.isNotFinishing
import de.velnenia.scaffolding.databinding.FragmentPrePlanningBinding
import io.realm.Realm

class TeamPrePlanningFragment : Fragment() {

    /**
     * Set only in setupRecyclerView, so toggleSelectionFilter throws if it is called before the
     * employees are loaded and the list is built.
     */
    lateinit var adapter: TeamPrePlanningAdapter
    private var binding: FragmentPrePlanningBinding? = null
    /**
     * Holds the preselected employee ids; it stays empty until the asyn block has read the
     * arguments.
     */
    var initialTeam: List<Long> = listOf()
    var filterSelected: Boolean = false

    companion object {

        fun init(
            initialTeam: List<Long> = listOf()
        ): TeamPrePlanningFragment {
            return TeamPrePlanningFragment().apply {
                arguments = Bundle().apply {
                    putLongArray(
                        "initialTeam",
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

        asyn {
            // The arguments are required here. init always sets them, so a fragment created
            // another way fails at this line.
            initialTeam = arguments!!.getLongArray("initialTeam")?.toList() ?: listOf()

            // use closes the Realm instance after the fetch, even if the fetch throws.
            val employees = Realm.getDefaultInstance().use {
                EmployeeEntry.fetchActiveEmployees(it)
            }

            // display stuff for the UI
            if (isAdded && this@TeamPrePlanningFragment.activity.isNotFinishing()) {
                // Views may only be touched on the UI thread. The binding is checked again here
                // because the view can be destroyed between posting this block and running it.
                activity?.runOnUiThread {
                    if (binding != null) {
                        setupRecyclerView(employees)
                    }
                }
            }
        }
    }

    private fun setupRecyclerView(list: List<EmployeeEntry>) {

        // The first callback receives the selected count for the header. The second receives the
        // chosen leader, or null when none is chosen.
        adapter = TeamPrePlanningAdapter(
            initialTeam,
            list,
            { count: Int -> updateTeamCount(count) },
            { employee: EmployeeEntry? -> updateLeader(employee) }
        )

        binding!!.recyclerView.run {
            adapter = this@TeamPrePlanningFragment.adapter
            layoutManager = LinearLayoutManager(requireContext())
        }

        // Sets the header from the preselection so it shows a count before any selection change;
        // for example, two initial ids give the preparation label plus " (2)".
        updateTeamCount(initialTeam.size)
    }

    private fun updateLeader(employee: EmployeeEntry?) {
        // When employee is null, this falls back to the prompt to choose a leader; otherwise the
        // leader string is formatted with the employee's name.
        binding!!.leader.text = when (employee) {
            null -> getStringWithContext(
                R.string.prePlanningChooseLeader,
                requireContext()
            )
            else -> getFormattedStringWithContext(
                R.string.teamLeader,
                requireContext(),
                employee.getName()
            )
        }

    }

    private fun updateTeamCount(selectedCount: Int) {
        // Rebuilt from the label each time so counts don't pile up; a count of zero shows the
        // label alone.
        binding!!.header.text =
            getStringWithContext(R.string.preparation, requireContext())
        if (selectedCount > 0) {
            binding!!.header.append(" ($selectedCount)")
        }
    }

    /**
     * Each call flips the flag and passes the new value on, so two calls return the adapter to its
     * first filter state.
     */
    fun toggleSelectionFilter() {
        filterSelected = !filterSelected
        adapter.filterSelected(filterSelected)
    }

}
