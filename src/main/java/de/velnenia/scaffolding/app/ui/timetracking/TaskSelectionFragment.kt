/*
 * Shows the tasks as a filterable, indented list inside FullSizeTimeTrackingActivity and writes
 * the user's choice into the shared TimeTrackingViewModel. Each task selection state from the view
 * model goes to updateAdapter, which works out how deep each task is nested, builds the list
 * content and installs a two-text or single-text adapter, chosen by a preference. onQuery checks
 * the same preference to pick which adapter gets the search text. A second observer sets the
 * action bar title. The binding exists only between onCreateView and onDestroyView.
 */
package de.velnenia.scaffolding.app.ui.timetracking

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.TaskEntry
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.prefs.TaskContent
import de.velnenia.scaffolding.app.ui.adapters.list.FilterableTextAdapter
import de.velnenia.scaffolding.app.ui.adapters.list.FilterableTextAdapter.Content
import de.velnenia.scaffolding.app.ui.adapters.list.FilterableTwoTextAdapter
import de.velnenia.scaffolding.app.utilities.extensions.addPrefix
import de.velnenia.scaffolding.databinding.FragmentTaskSelectionBinding
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class TaskSelectionFragment : Fragment() {

    /**
     * Each updateAdapter call sets only one of these two adapters, the one chosen by the display
     * preference, and leaves the other unchanged.
     */
    private var twoTextAdapter: FilterableTwoTextAdapter<TaskEntry>? = null
    private var singleTextAdapter: FilterableTextAdapter<TaskEntry>? = null

    private val viewModel: TimeTrackingViewModel by sharedViewModel()

    private var _binding: FragmentTaskSelectionBinding? = null
    /**
     * Throws if read while _binding is null, which is before onCreateView and after onDestroyView.
     */
    private val binding get() = _binding!!

    lateinit var act: FullSizeTimeTrackingActivity

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the fragment is attached to any other host; act
        // later provides the layout manager context and the action bar.
        act = context as FullSizeTimeTrackingActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = FragmentTaskSelectionBinding.inflate(inflater, container, false).also {
        _binding = it
    }.root

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    fun onQuery(query: String) {
        // If the preference changed after the last updateAdapter, the matching adapter may be null
        // and the query is silently dropped.
        if (Prefs.shouldShowFullTaskWithTitleName()) // 2 task texts displayed
            twoTextAdapter?.setQuery(query)
        else
            singleTextAdapter?.setQuery(query)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeToolbarTitle()
        observeTaskSelectionState()
    }

    /**
     * Indents by nesting level: a task at level 2 gets the prefix "│ " plus two tabs, and a
     * top-level task gets an empty prefix.
     */
    private fun TaskEntry.nameWithPrefix(taskLevels: Map<String, Int>, showParent: Boolean): String {
        val name = if (showParent) title else this.name
        val level = taskLevels[this.name] ?: 0
        val prefix = "\t".repeat(level)
        return name.addPrefix(if (level > 0) "│ $prefix" else prefix)
    }

    /**
     * Follows parentTaskId links by matching them against names in the given list only, so a
     * parent missing from the list ends the chain. Example: with C under B under A, the levels are
     * A 0, B 1, C 2.
     */
    private fun computeTaskLevels(tasks: List<TaskEntry>): Map<String, Int> {
        val taskLevels = mutableMapOf<String, Int>().withDefault { 0 }
        tasks.forEach { task ->
            var currentLevel = 0
            var parent = tasks.find { it.name == task.parentTaskId }
            while (parent != null) {
                currentLevel++
                parent = tasks.find { it.name == parent!!.parentTaskId }
            }
            taskLevels[task.name] = currentLevel
        }
        return taskLevels
    }

    fun updateAdapter(
        tasks: List<TaskEntry>,
        selectedTask: TaskEntry?,
        onItemClick: ((FilterableTextAdapter.Content<TaskEntry>) -> Unit)? = null
    ) {
        // Create a map to store the levels of each task
        val taskLevels = computeTaskLevels(tasks)

        val listContent = tasks.map {
            // The selected flag marks selectedTask, or the first task when none is given, matching
            // by name only.
            Content(it.nameWithPrefix(taskLevels, false), it.nameWithPrefix(taskLevels, true), it, it.name == (selectedTask?.name ?: tasks.firstOrNull()?.name))
        }
        val recycler = binding.recyclerView
        // A new layout manager and adapter are installed on every state emission.
        recycler.layoutManager = LinearLayoutManager(act)

        if (Prefs.shouldShowFullTaskWithTitleName()) // 2 task texts displayed
        {
            recycler.adapter = FilterableTwoTextAdapter(listContent, clickListener = onItemClick)
            twoTextAdapter = recycler.adapter as FilterableTwoTextAdapter<TaskEntry>
        } else {
            // Single-text mode shows the title only when the last entry of the content order
            // preference is the task title.
            val showTitle = Prefs.taskContentOrder.lastOrNull() == TaskContent.TaskTitle
            val listContent = tasks.map {
                Content(it.nameWithPrefix(taskLevels, showTitle), null, it, it.name == (selectedTask?.name ?: tasks.firstOrNull()?.name))
            }

            recycler.adapter = FilterableTextAdapter(listContent, R.layout.list_item_dynamic_lines_secondary, onItemClick = onItemClick)
            singleTextAdapter = recycler.adapter as FilterableTextAdapter<TaskEntry>
        }
    }

    private fun observeTaskSelectionState() {
        viewModel.taskSelectionState.observe(viewLifecycleOwner) { state ->
            when (state) {
                TaskSelectionState.Initial -> {
                    // Hasn't been initialised yet, nothing to do
                }

                is TaskSelectionState.SkipTask -> {
                    // Shows at most one task, or none when it is null, with no click handler, and
                    // selects it without waiting for a click.
                    updateAdapter(
                        listOfNotNull(state.task),
                        selectedTask = null
                    )
                    viewModel.selectedTask.value = state.task
                }

                is TaskSelectionState.Selecting -> {
                    // Clicks replace the selection, and the last task is selected before any click
                    // so the view model matches the preselected row.
                    updateAdapter(state.tasks, selectedTask = state.lastTask) {
                        viewModel.selectedTask.value = it.item
                    }
                    // The data is from the last selected task.
                    viewModel.selectedTask.value = state.lastTask
                }
            }
        }
    }

    private fun observeToolbarTitle() {
        viewModel.taskToolbarTitle.observe(viewLifecycleOwner) { selectedTask ->
            if (selectedTask == null) {
                // A null task shows the chooseTask string; otherwise the title follows the name
                // and title preferences.
                act.supportActionBar!!.setTitle(R.string.chooseTask)
            } else {
                act.supportActionBar!!.title = selectedTask.getNameTitlePerPreferences()
            }
        }
    }
}
