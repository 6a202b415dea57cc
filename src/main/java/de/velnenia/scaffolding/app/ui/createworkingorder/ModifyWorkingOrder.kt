package de.velnenia.scaffolding.app.ui.createworkingorder

import android.widget.TextView
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.activity.createworkingorder.ChooseCustomerFragment
import de.velnenia.scaffolding.app.activity.manageworkingorders.PickWorkingOrderDetailsFragment
import de.velnenia.scaffolding.app.database.CustomerEntry
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.TaskEntry
import de.velnenia.scaffolding.app.database.sorted
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.sync.SyncAdapter
import de.velnenia.scaffolding.app.ui.adapters.list.FilterableTextAdapter
import de.velnenia.scaffolding.app.ui.adapters.list.FilterableTwoTextAdapter
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.addStickyHeaders
import de.velnenia.scaffolding.app.utilities.hideSoftKeyboard
import de.velnenia.scaffolding.app.utilities.sync
import de.velnenia.scaffolding.app.utilities.extensions.firstOrNull
import de.velnenia.scaffolding.app.utilities.extensions.hideViews
import de.velnenia.scaffolding.app.utilities.extensions.indexOfFirstOrNull
import de.velnenia.scaffolding.app.utilities.extensions.isNotFinishing
import de.velnenia.scaffolding.app.utilities.extensions.onTextChanged
import de.velnenia.scaffolding.app.utilities.extensions.showViews
import io.realm.Realm
import org.jetbrains.anko.uiThread

/**
 * Takes the first TaskEntry found in Realm as the default task. taskName is set whenever such a
 * task exists, but the three summary views are filled only while the fragment is still added and
 * its activity is not finishing. If Realm holds no task, nothing changes.
 */
fun PickWorkingOrderDetailsFragment.setupDefaultTask() {
    asyn {
        val task = Realm.getDefaultInstance().use { realm ->
            realm.where(TaskEntry::class.java)
                    .firstOrNull(realm)
        }
        if (task != null) {
            taskName = task.name
            // Checked after the Realm read, because the fragment may have been detached in the
            // meantime and its binding must not be touched then.
            if (isAdded && activity.isNotFinishing()) {
                activity?.runOnUiThread {
                    binding.textViewTaskSummary.text = task.name
                    binding.textViewShortTextSummary.text = task.title
                    binding.textViewLongTextSummary.text = task.desc
                }
            }
        }
    }
}

fun ChooseCustomerFragment.setupProjectFilterInput() {
    // Each text change passes the query on to the project list. The as? cast makes this do nothing
    // until setAllProjects has installed a FilterableTwoTextAdapter.
    binding.editTextFilterProject.editText!!.onTextChanged { query ->
        (binding.recyclerViewProject.adapter as? FilterableTwoTextAdapter<*>)?.setQuery(query)
    }
}

fun ChooseCustomerFragment.setupProjects(activeCustomers: List<CustomerEntry>) {
    activity?.let { it.sync(SyncAdapter.SyncType.ForcedProjects) }
    Realm.getDefaultInstance().use { realm ->
        val activeCustomerKnrs = activeCustomers.map(CustomerEntry::knr)
        // copyFromRealm gives unmanaged objects, so the list stays usable after use closes the
        // instance. Only projects whose knr belongs to an active customer are kept: with active
        // customers 10 and 12, projects of 10 and 12 stay and those of 11 are dropped.
        projects = realm.copyFromRealm(
                realm.where(ProjectEntry::class.java).findAll()).let { projects ->
            projects.filterTo(ArrayList()) { project ->
                project.knr in activeCustomerKnrs
            }
        }.sorted()
    }
    // setAllProjects reads projects, so it has to run after the assignment above. The filter input
    // comes last, once an adapter exists to receive queries.
    setAllProjects()
    setupProjectFilterInput()
}

fun ChooseCustomerFragment.selectCachedCustomer() {
    if (Prefs.cacheCustomerAndProject) {
        val customer = Prefs.cachedCustomer
        // An empty stored name leaves the customer field as it is.
        if (customer.isNotEmpty()) {
            binding.autoCompleteTextViewCustomer.setText(customer)
        }
    }
}

fun ChooseCustomerFragment.selectCachedProject() {
    if (Prefs.cacheCustomerAndProject) {
        asyn {
            // Looks the project up by the id that handleProjectClick stored in
            // Prefs.cachedProject.
            val project = Realm.getDefaultInstance().use { realm ->
                realm.where(ProjectEntry::class.java)
                        .equalTo("id", Prefs.cachedProject)
                        .firstOrNull(realm)
            }
            if (project != null) {
                uiThread {
                    // Relies on setAllProjects having already set this adapter on the list.
                    val adapter = binding.recyclerViewProject.adapter as FilterableTwoTextAdapter<ProjectEntry>
                    adapter.setHighlighted(project)
                    // Finds the row of the restored project among the rows currently displayed. If
                    // the project is not among them, the list scrolls to the top instead.
                    val index = adapter.displayed.indexOfFirstOrNull { content -> content.item == project } ?: 0
                    binding.recyclerViewProject.scrollToPosition(index)
                    // Reports the restored project just as a click would, so the selection carries
                    // on without user input.
                    projectCommunicator.selectedProject(project)
                }
            }
        }
    }
}

fun ChooseCustomerFragment.setAllProjects() {
    // Sorting by state keeps projects of the same state next to each other, so each group sits
    // under one sticky header. HeaderInfo pairs that state with its readable name.
    val relevantProjects = projects.sortedBy(ProjectEntry::state)
    val readableProjects: List<FilterableTextAdapter.Content<ProjectEntry>> = relevantProjects
            .mapTo(ArrayList(), { project ->
                val text = "${project.id} • ${project.name} (${project.fiscalYear})"
                // Projects whose projectState() or asString() yields null get no row, because
                // filterNotNull removes them.
                project.projectState()?.asString()?.let { projectState ->
                    FilterableTextAdapter.Content(text,
                            project.customerName,
                            project,
                            false,
                            headerInfo = FilterableTextAdapter.HeaderInfo(project.state, projectState))
                }
            })
            .filterNotNull()
            .toList()
    // displayedProjects gets every loaded project, including those dropped from readableProjects
    // above.
    displayedProjects = projects
    with(binding.recyclerViewProject) {
        val adapter = FilterableTwoTextAdapter(
                readableProjects,
                searchTextProvider = ProjectEntry::searchRepr) { projectEntryContent ->
            handleProjectClick(projectEntryContent)
        }.apply {
            // Headers are attached to this adapter before it is assigned to the list.
            binding.recyclerViewProject.addStickyHeaders(this)
        }
        this.adapter = adapter
    }
}

/**
 * Unlike setAllProjects, the row text leaves out the project id. The existing adapter is updated
 * in place rather than replaced, and nothing happens if no such adapter is set.
 */
fun ChooseCustomerFragment.setProjectsForCustomer(knr: Int) {
    val customerProjects = projects.filterTo(ArrayList()) { project ->
        project.knr == knr
    }
    val relevantProjects = customerProjects.sortedBy(ProjectEntry::state)
    val readableProjects: List<FilterableTextAdapter.Content<ProjectEntry>> = relevantProjects.mapNotNull { project ->
        project.projectState()?.asString()?.let { projectState ->
            FilterableTextAdapter.Content(
                    "${project.name} (${project.fiscalYear})",
                    project.customerName,
                    project,
                    false,
                    headerInfo = FilterableTextAdapter.HeaderInfo(project.state, projectState))
        }
    }
    displayedProjects = customerProjects
    (binding.recyclerViewProject.adapter as? FilterableTwoTextAdapter<ProjectEntry>)?.update(readableProjects)
}

/**
 * Records which summary the user edited by hand. Views with any other id are ignored.
 */
fun PickWorkingOrderDetailsFragment.setManuallyEnteredShortLongText(view: TextView) {
    when (view.id) {
        R.id.textViewLongTextSummary -> isLongTextManuallyEntered = true
        R.id.textViewShortTextSummary -> isShortTextManuallyEntered = true
    }
}

fun ChooseCustomerFragment.showProgressbar() {
    showViews(binding.progressBar)
}

fun ChooseCustomerFragment.hideProgressbar() {
    hideViews(binding.progressBar)
}

fun ChooseCustomerFragment.handleProjectClick(projectEntryContent: FilterableTextAdapter.Content<ProjectEntry>) {
    // Clicking a row that is already selected does nothing.
    if (!projectEntryContent.isSelected) {
        projectCommunicator.displayLoading()
        activity?.hideSoftKeyboard()
        // Hides the keyboard and clears focus from the customer field before the selection is
        // passed on.
        binding.autoCompleteTextViewCustomer.clearFocus()
        projectCommunicator.selectedProject(projectEntryContent.item)
        // The id is stored even when cacheCustomerAndProject is off. That flag only controls
        // restoring it in selectCachedProject.
        Prefs.cachedProject = projectEntryContent.item.id
    }
}
