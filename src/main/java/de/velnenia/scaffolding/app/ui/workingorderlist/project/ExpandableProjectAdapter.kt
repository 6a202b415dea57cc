/*
 * Binds each project row to a BookableVH and sends a tap either to multi-select toggling or to
 * single selection followed by onClick. Selection lives in lastSelected, a ProjectWo that is
 * matched to rows by converting its project value to a Long and comparing it with the row's
 * project id. Every change to lastSelected notifies both the old and the new row so that their
 * backgrounds redraw. Expansion requests go out through onExpand. Long-click results either start
 * action mode with the row already selected, or remove the row together with its direct
 * sub-projects.
 */
package de.velnenia.scaffolding.app.ui.workingorderlist.project

import android.location.Location
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.prefs.ProjectWo
import de.velnenia.scaffolding.app.ui.addEdithours.AddEditHoursRepository
import de.velnenia.scaffolding.app.ui.dialogs.EntityLongClickDialog
import de.velnenia.scaffolding.app.ui.dialogs.SortTypeDialog
import de.velnenia.scaffolding.app.ui.multiselect.MultiSelectController
import de.velnenia.scaffolding.app.ui.workingorderlist.BookableAdapterController
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableEntity
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableVH
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.ExpandType
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.ProjectBookable
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.indexOfFirstOrNull
import de.velnenia.scaffolding.app.utilities.extensions.show

class ExpandableProjectAdapter(val act: AppCompatActivity,
                               val multiSelectController: MultiSelectController<BookableEntity>? = null,
                               private val hoursRepository: AddEditHoursRepository,
                               val onClick: (ProjectEntry) -> Unit
) : BaseProjectAdapter() {

    /**
     * Only its isDistance flag is read, and it is passed as the distance argument when binding; a
     * null sort type counts as false.
     */
    var sortType: SortTypeDialog.SortType? = null

    /**
     * The row highlighted outside action mode, found by equality with each entry's projectWo;
     * selectProject is the only place here that sets it.
     */
    var lastSelected: ProjectWo? = null

    /**
     * Set once the adapter is attached and stays null before that.
     */
    var recyclerView: RecyclerView? = null

    /**
     * Defaults to a no-op, so the expand arrow can be bound before a caller assigns a handler.
     */
    var onExpand: (ProjectEntry, ExpandType) -> Unit = { _, _ -> }

    /**
     * Rebuilt from wrappedProjects on every read, in list order.
     */
    val shownProjects: List<ProjectEntry>
        get() = wrappedProjects.map { it.project }

    /**
     * Read from Prefs at each bind, so a newer stored location appears on the next rebind without
     * any extra step.
     */
    private val lastLocation: Location?
        get() = Prefs.lastLocation

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = wrappedProjects[position]
        val entry = item.project
        val projectBookable = ProjectBookable(entry)
        val vh = holder as BookableVH

        // In action mode the selection set decides the highlight. With no controller, or outside
        // action mode, the row is highlighted only when its projectWo equals lastSelected.
        val backgroundSelected = multiSelectController?.let {
            if (it.isActionModeEnabled) {
                it.isEntitySelected(projectBookable)
            } else {
                entry.projectWo == lastSelected
            }
        } ?: (entry.projectWo == lastSelected)

        vh.setBackgroundColor(backgroundSelected,
                multiSelectController?.isActionModeEnabled == true)
        // The position captured at bind time is the one refreshed after a multi-select toggle.
        vh.setOnClickListener(entry.projectWo, multiSelectController) {
            if (multiSelectController?.isActionModeEnabled == true) {
                multiSelectController.handleMultiSelectLogic(projectBookable)
                notifyItemChanged(position)
            } else {
                onProjectClicked(entry)
            }
        }

        vh.bindItem(
                entity = ProjectBookable(entry),
                bookedWrapper = item.bookedWrapper,
                employeeEntry = item.leader,
                currentLocation = lastLocation,
                distance = sortType?.isDistance ?: false,
                currentProjectWo = lastSelected,
                multiSelectController = multiSelectController,
                wrappedProjects = wrappedProjects,
                prefix = item.breadcrumbs
        )

        bindExpand(vh, item)
        bindLongClick(vh, position, item)
        vh.bindNotificationBubbles(item)
        vh.bindLabels(item.labels)
    }

    private fun onProjectClicked(entry: ProjectEntry) {
        selectProject(entry)
        onClick(entry)
    }

    private fun bindExpand(vh: BookableVH, wrapper: ProjectEntryWrapper) {
        vh.bindExpandItem(vh.toggleArrow, wrapper) {
            onExpand(wrapper.project, it)
        }

        // While loading, the arrow is hidden and the spinner shown. When not loading, only the
        // spinner is hidden and the arrow is not re-shown here.
        wrapper.apply {
            if (isLoading) {
                vh.toggleArrow.hide()
                vh.progressBar.show()
            } else {
                vh.progressBar.hide()
            }
        }
    }

    private fun bindLongClick(vh: BookableVH, position: Int, wrapper: ProjectEntryWrapper) {
        val entry = wrapper.project

        vh.setOnLongClickListener(
                act = act,
                entity = wrapper.entity,
                hoursRepository = hoursRepository,
                projectWrapper = wrapper
        ) { action ->
            when (action) {
                // startActionMode may leave action mode off, so the steps below run only if it
                // became enabled. The old lastSelected row is refreshed because its background now
                // follows the selection set instead of lastSelected.
                EntityLongClickDialog.FinishedAction.MultiSelect -> {
                    multiSelectController?.apply {
                        startActionMode(act)
                        if (isActionModeEnabled) {
                            val lastSelectedPosition = positionOf(lastSelected)
                            lastSelectedPosition?.let { notifyItemChanged(it) }
                            addSelectedEntries(arrayOf(wrapper.entity))
                            notifyItemChanged(position)
                        }
                    }
                }
                // Only direct children are collected, meaning entries flagged isSubProject whose
                // parentId equals this entry's id; deeper descendants stay in the list. The detail
                // pane is reset when lastSelected's project matches this entry's ktr.
                EntityLongClickDialog.FinishedAction.Deleted,
                EntityLongClickDialog.FinishedAction.Finished -> {
                    val children = wrappedProjects
                            .filter { it.project.isSubProject && it.project.parentId == entry.id }
                            .map { it.project }
                    if (lastSelected?.project?.toLong() == entry.ktr) {
                        BookableAdapterController.resetDetailFragment(act)
                    }
                    removeFromList(*(children + entry).toTypedArray())
                }
                else -> {}
            }
        }
    }

    /**
     * @return Returns the position of a project entry element in the list.
     */
    fun positionOf(wo: ProjectWo?): Int? =
            wrappedProjects.indexOfFirstOrNull {
                // If wo or its project is null, the right side is null, so a non-null id matches
                // nothing and the result is null.
                it.project.id == wo?.project?.toLong()
            }

    /**
     * lastSelected is cleared before the lookup. Selecting a project that is not in the list
     * therefore leaves no row selected, and the old row is still redrawn.
     */
    fun selectProject(project: ProjectEntry) {
        val lastSelectedPosition = positionOf(lastSelected)
        lastSelectedPosition?.let { notifyItemChanged(it) }

        lastSelected = null

        val newSelectedPosition = positionOf(project.projectWo)
        newSelectedPosition?.let {
            lastSelected = project.projectWo
            notifyItemChanged(it)
        }
    }

    /**
     * The row's project id serves as its RecyclerView item id.
     */
    override fun getItemId(position: Int) =
            wrappedProjects[position].project.id
}

/**
 * Compares the wrapped project by data equality and returns -1 when no row matches.
 */
fun List<ProjectEntryWrapper>.indexOf(entry: ProjectEntry): Int =
        indexOfFirst { it.project == entry }

fun MutableList<ProjectEntryWrapper>.remove(position: Int) {
    removeAt(position)
}
