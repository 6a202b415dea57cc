package de.velnenia.scaffolding.app.ui.workingorderlist.project

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.activity.createproject.CreateProjectActivity
import de.velnenia.scaffolding.app.activity.workingorderlist.WorkingOrderListActivity
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.ui.addEdithours.AddEditHoursRepository
import de.velnenia.scaffolding.app.utilities.extensions.registerDataObserver
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.app.utilities.views.FakeScrollBar
import de.velnenia.scaffolding.app.utilities.views.linkFakeScrollBarWithByScrolled
import de.velnenia.scaffolding.databinding.FragmentWorkordersBinding
import org.jetbrains.anko.dip
import org.jetbrains.anko.textResource
import org.koin.android.ext.android.inject
import org.koin.androidx.scope.ScopeFragment

/**
 * Shared base for fragments that list projects in an expandable list. A subclass calls
 * setUpAdapter before updateData, because the adapter is lateinit.
 */
abstract class ProjectListFragmentBase : ScopeFragment() {
    /**
     * Lazy injection, so the repository is resolved only when setUpAdapter builds the adapter.
     */
    private val repositoryLazy = inject<AddEditHoursRepository>()
    lateinit var adapter: ExpandableProjectAdapter

    private var _binding: FragmentWorkordersBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Reading it outside that window throws a
     * NullPointerException.
     */
    internal val binding: FragmentWorkordersBinding
        get() = _binding!!

    abstract val act: AppCompatActivity

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentWorkordersBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference to the destroyed view hierarchy. The fragment can outlive its views.
        _binding = null
    }

    /**
     * Receives adapter.shownProjects each time the adapter reports a data change. Leaving it null
     * simply ignores those changes.
     */
    var onDataChanged: ((List<ProjectEntry>) -> Unit)? = null

    fun setUpAdapter(onAdapterClicked: (ProjectEntry) -> Unit) {
        // Does nothing unless the fragment is attached to a WorkingOrderListActivity. In that case
        // adapter stays uninitialized and updateData would throw.
        if (isAdded && activity is WorkingOrderListActivity) {
            val activity = requireActivity() as WorkingOrderListActivity
            val multiSelectController = activity.multiSelectController
            adapter = ExpandableProjectAdapter(
                activity, multiSelectController, getRepository()
            ) {
                onAdapterClicked(it)
            }

            // Must run before the adapter is attached to the RecyclerView, because RecyclerView
            // rejects stable-id changes once observers are registered.
            adapter.setHasStableIds(true)

            with(binding) {
                recyclerView.adapter = adapter
                recyclerView.layoutManager = LinearLayoutManager(activity)

                recyclerView.linkFakeScrollBarWithByScrolled(
                    FakeScrollBar(fakeScrollBar, recyclerView.context.dip(64))
                )
            }

            addDataObserver()
        }
    }

    fun setUpNoProjectPlaceholder() {
        with(binding.noWorkingOrders) {
            // Only users with the create permission get a clickable placeholder that opens
            // CreateProjectActivity. Everyone else gets a plain message with no listener.
            textResource = when {
                can(Permission.adm_project_create) -> {
                    setOnClickListener {
                        act.startActivity(Intent(act, CreateProjectActivity::class.java))
                    }
                    R.string.noProjectsPlaceholderToCreate
                }
                else -> R.string.noProjectsAvailable
            }
        }
    }

    fun updateData(wrappers: List<ProjectEntryWrapper>) {
        adapter.setWrappers(wrappers)
        // Exactly one of the list and the placeholder is visible. An empty list shows only the
        // placeholder text.
        binding.recyclerView.showIf(wrappers.isNotEmpty())
        binding.noWorkingOrders.showIf(wrappers.isEmpty())
    }

    private fun addDataObserver() {
        // Forwards every adapter change to onDataChanged, which is read at call time, so it can be
        // assigned after setup.
        adapter.registerDataObserver {
            onDataChanged?.invoke(adapter.shownProjects)
        }
    }

    private fun getRepository() = repositoryLazy.value
}
