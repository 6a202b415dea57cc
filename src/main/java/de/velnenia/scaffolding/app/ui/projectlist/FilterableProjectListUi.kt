/*
 * Builds the project list screen, which can be scoped to a parent project ID that Koin passes to
 * the view model. The view model's projects LiveData drives showState, which sets the loading
 * spinner and placeholder, gives the wrappers to the expandable adapter, shows the count as
 * subtitle and refreshes the filter icon. The adapter's expand, collapse and fetch requests go
 * back to the view model, as do search queries and the filter data returned by the fullscreen
 * filter dialog. The filter icon needs the menu item saved by createdMenu, so it only changes once
 * the menu exists.
 */
package de.velnenia.scaffolding.app.ui.projectlist

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.activity.createproject.CreateProjectActivity
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.RegularToolbarItem
import de.velnenia.scaffolding.app.god.SearchToolbarItem
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.god.bindViewModel
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.ui.addEdithours.AddEditHoursRepository
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.ProjectFilterData
import de.velnenia.scaffolding.app.ui.fullscreendialogs.launchFullscreenDialog
import de.velnenia.scaffolding.app.ui.multiselect.MultiSelectController
import de.velnenia.scaffolding.app.ui.workingorderlist.project.ExpandableProjectAdapter
import de.velnenia.scaffolding.app.ui.workingorderlist.project.ProjectEntryWrapper
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableEntity
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.ExpandType
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.WorkingOrderListActionMode
import de.velnenia.scaffolding.app.utilities.extensions.hideIf
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.app.utilities.extensions.startProjectDetail
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import de.velnenia.scaffolding.databinding.ActivityProjectAdmListBinding
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.internals.AnkoInternals

class FilterableProjectListUi(private val parentProjectId: Long?) : UI() {
    /**
     * Inflated on first access, which also adds its root view to the activity; createView and
     * onViewCreated both read it, so whichever runs first does the attach.
     */
    private val binding: ActivityProjectAdmListBinding by lazy {
        ActivityProjectAdmListBinding.inflate(act.layoutInflater).also {
            AnkoInternals.addView(act, it.root)
        }
    }
    /**
     * Any action mode change redraws the whole adapter, so every row shows the current selection.
     */
    private val actionModeHelper: WorkingOrderListActionMode by lazy {
        WorkingOrderListActionMode(act, false) {
            this.projectAdapter.notifyDataSetChanged()
        }
    }

    private val multiSelectController: MultiSelectController<BookableEntity> by lazy {
        MultiSelectController(actionModeHelper)
    }

    private val addEditHoursRepository by inject<AddEditHoursRepository>()

    /**
     * The parent project ID, which may be null, is passed to the view model as its construction
     * parameter.
     */
    private val viewModel: FilterableProjectListViewModel by bindViewModel {
        parametersOf(this.parentProjectId)
    }

    private val projectAdapter: ExpandableProjectAdapter by lazy {
        // Tapping a project opens its detail screen by its ktr value; expand events are sent on to
        // onExpand.
        ExpandableProjectAdapter(act, multiSelectController, addEditHoursRepository) { projectEntry ->
            act.startProjectDetail(projectEntry.ktr)
        }.apply {
            onExpand = ::onExpand
        }
    }

    private var filterMenuItem: MenuItem? = null

    private fun onExpand(projectEntry: ProjectEntry, expand: ExpandType) {
        // ExpandCollapse carries the direction in its expand flag, while FetchOnly only loads
        // sub-projects and asks for no toggle.
        when (expand) {
            is ExpandType.ExpandCollapse -> {
                if (expand.expand) {
                    viewModel.expand(projectEntry)
                } else {
                    viewModel.collapse(projectEntry)
                }
            }
            ExpandType.FetchOnly -> {
                viewModel.fetchSubProjects(projectEntry)
            }
        }
    }

    private fun showState(state: ProjectListViewState) {
        // While loading, the placeholder is hidden; otherwise updateListVisibility decides whether
        // it shows.
        binding.swipe2Refresh.isRefreshing = state.isLoading
        binding.placeholder.hideIf(state.isLoading)
        showProjects(state.projects)
    }

    private fun showProjects(projects: List<ProjectEntryWrapper>) {
        // The subtitle shows the number of wrappers, so three wrappers give "3".
        this.updateSubtitle(projects.size)
        updateListVisibility(projects)
        this.updateFilterIcon()
    }

    private fun updateFilterIcon() {
        // This is null until createdMenu runs, so state updates that arrive earlier skip it and
        // createdMenu applies the icon afterwards.
        if (filterMenuItem != null) {
            // The outline icon marks the default filter values, and the filled icon marks an
            // active filter.
            if (viewModel.hasDefaultFilterValues()) {
                filterMenuItem?.setIcon(R.drawable.filter_outline)
            } else {
                filterMenuItem?.setIcon(R.drawable.filter)
            }
        }
    }

    private fun updateListVisibility(projects: List<ProjectEntryWrapper>) {
        // Only one of placeholder and list is shown: the placeholder for an empty list, the list
        // otherwise.
        binding.placeholder.showIf(projects.isEmpty())
        projectList.showIf(!projects.isEmpty())
        projectAdapter.setWrappers(projects)
    }

    private lateinit var projectList: RecyclerView

    override fun createView(ui: AnkoContext<MainActivity>): View {
        ui.setToolbarTitle(R.string.projects)
        return binding.root
    }

    override fun createdMenu(items: List<MenuItem>, activity: MainActivity) {
        // Index 1 is the filter item, assuming the items come in createMenu's order with search
        // first.
        this.filterMenuItem = items[1]
        updateFilterIcon()
    }

    override fun onSearched(query: String) {
        super.onSearched(query)
        viewModel.search(query)
    }

    override fun onViewCreated(act: MainActivity, savedInstanceState: Bundle?) {
        super.onViewCreated(act, savedInstanceState)

        // The pull gesture is turned off, and the widget only shows the loading state through
        // isRefreshing.
        binding.swipe2Refresh.isEnabled = false

        projectList = binding.rv
        projectList.setHasFixedSize(true)
        projectList.adapter = projectAdapter
        // The create button shows only for users with the project create permission.
        binding.fab.showIf(can(Permission.adm_project_create))
        binding.fab.setOnClickListener {
            act.startActivity(Intent(act, CreateProjectActivity::class.java))
        }
        // Both observers follow the activity's lifecycle.
        viewModel.projects.observe(act) { state ->
            showState(state)
        }
        viewModel.parentProject.observe(act) { parentProject ->
            showParentProject(parentProject)
        }
    }

    private fun showParentProject(parentProject: ProjectEntry?) {
        // A null parent or a null name leaves the title set in createView unchanged.
        if (parentProject != null) {
            parentProject.name?.let {
                act.supportActionBar?.setTitle(it)
            }
        }
    }

    private fun updateSubtitle(size: Int) {
        act.supportActionBar?.setSubtitle(size.toString())
    }

    override fun createMenu(activity: MainActivity) =
        listOf(
            SearchToolbarItem(),
            createFilterItem(activity, this)
        )

    private fun createFilterItem(activity: MainActivity, projectsUi: FilterableProjectListUi) =
        RegularToolbarItem(R.string.filter, R.drawable.filter_outline, click = {
            activity.launchFullscreenDialog(DialogState.ProjectListFilter) {
                // The dialog result is cast to ProjectFilterData, and a result of any other type
                // throws ClassCastException.
                projectsUi.viewModel.filter(it as ProjectFilterData)
            }
        })
}
