/*
 * Shows one page per entity status, and each page's RecyclerView gets its own
 * ExpandableProjectAdapter and MultiSelectController. Setting tabs rebuilds these per-status
 * pairs. submit then fills a tab with project wrappers and reports its index through
 * onListChanged, so tabs must be set before submit has any effect. Every controller reports to the
 * one shared action mode, and selectedItems merges them all. Project-based lookups (flash,
 * scrollTo, refreshing children) pick the page whose status enumRaw equals the project's
 * statusEnum.
 */
package de.velnenia.scaffolding.app.features.roomstructurelist

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.features.entitystatus.model.EntityStatus
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.ui.addEdithours.AddEditHoursRepository
import de.velnenia.scaffolding.app.ui.multiselect.MultiSelectController
import de.velnenia.scaffolding.app.ui.workingorderlist.project.ExpandableProjectAdapter
import de.velnenia.scaffolding.app.ui.workingorderlist.project.ProjectEntryWrapper
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableEntity
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.ExpandType
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.ProjectBookable
import de.velnenia.scaffolding.app.utilities.extensions.flashBackground
import de.velnenia.scaffolding.databinding.ItemRoomStructureBinding

class RoomStructureListAdapter(
    private val act: MainActivity,
    private val actionMode: RoomStructureListActionMode,
    private val hoursRepo: AddEditHoursRepository,
    private val onItemSelected: ((BookableEntity, Boolean) -> Unit),
    private val onExpand: ((ProjectEntry, ExpandType) -> Unit),
    private val onClick: (ProjectEntry) -> Unit,
) : RecyclerView.Adapter<RoomStructureListAdapter.VH>() {
    var tabs: List<EntityStatus> = listOf()
        set(value) {
            field = value
            // Builds new inner adapters and controllers for every status, so wrappers submitted
            // earlier and selections on the old controllers for these statuses are not carried
            // over.
            adaptersByStatus = createAdapters(value)
            notifyDataSetChanged()
        }

    /**
     * One controller per status, and all of them report to the same actionMode.
     */
    private val multiSelectControllers: MutableMap<EntityStatus, MultiSelectController<BookableEntity>> =
        mutableMapOf()

    /**
     * Declared after multiSelectControllers because createAdapters writes into that map during
     * initialisation. With the initial empty tabs this yields an empty map.
     */
    private var adaptersByStatus: Map<EntityStatus, ExpandableProjectAdapter> = createAdapters(tabs)

    /**
     * A no-op by default, and it is called with the tab index after each submit.
     */
    var onListChanged: ((tabIndex: Int) -> Unit) = {}

    private fun createAdapters(list: List<EntityStatus>): Map<EntityStatus, ExpandableProjectAdapter> {
        return list.associateWith {
            val multiSelectController = MultiSelectController<BookableEntity>(actionMode)
            multiSelectController.onItemSelected = onItemSelected
            multiSelectControllers[it] = multiSelectController

            ExpandableProjectAdapter(
                act,
                multiSelectController,
                hoursRepo,
                onClick,
            ).apply {
                this.onExpand = this@RoomStructureListAdapter.onExpand
            }
        }
    }

    private fun notifyEntriesChanged(vararg entries: ProjectEntry) {
        entries.forEach { entry ->
            val correctAdapter = findAdapter(entry.statusEnum)
            // A null position, meaning the entry is not listed in that page, skips the refresh.
            val position = correctAdapter?.positionOf(entry.projectWo)

            if (position != null) {
                correctAdapter?.notifyItemChanged(position)
            }
        }
    }

    /**
     * Matches by raw status string and returns null when no tab has the project's status.
     */
    private fun findAdapter(enumRaw: String) = adaptersByStatus.entries.find { it.key.enumRaw == enumRaw }?.value

    fun clearMultiSelectController() {
        multiSelectControllers.forEach { it.value.clearSelection() }
    }

    fun flash(project: ProjectEntry) {
        val correctAdapter = findAdapter(project.statusEnum) ?: return
        // Flashes only when the page's RecyclerView currently holds a view holder for this id;
        // otherwise nothing happens.
        val view = correctAdapter.recyclerView?.findViewHolderForItemId(project.id)?.itemView ?: return
        view.flashBackground(R.color.primary)
    }

    fun notifyChanges() {
        // Refreshes the inner lists only, not the outer pages.
        tabs.forEach { adaptersByStatus[it]?.notifyDataSetChanged() }
    }

    fun onItemSelected(
        selected: BookableEntity,
        isSelected: Boolean,
        tab: EntityStatus,
    ) {
        // Non-project selections and tabs without a controller are ignored.
        val project = (selected as? ProjectBookable)?.project ?: return
        val multiSelectController = multiSelectControllers[tab] ?: return

        // A parent's (de)selection is passed on to all its descendants shown in the same tab
        if (project.hasChildren) {
            // Only descendants whose status matches this tab are affected, because the others live
            // in a different page.
            val rooms =
                project
                    .childrenTransitive()
                    .filter { it.statusEnum == tab.enumRaw }
                    .toTypedArray()
            val asBookables = rooms.map<ProjectEntry, BookableEntity> { ProjectBookable(it) }.toTypedArray()

            if (isSelected) {
                // The children go in without the selection callback; their rows are refreshed
                // together below.
                multiSelectController.addSelectedEntries(asBookables, isLongPress = true, refresh = false)
            } else {
                multiSelectController.removeEntries(asBookables, refresh = false)
            }

            // Each room's statusEnum equals the tab's raw status, so the refresh happens in this
            // same tab's adapter.
            notifyEntriesChanged(*rooms)
        }
    }

    fun scrollTo(project: ProjectEntry) {
        val correctAdapter = findAdapter(project.statusEnum) ?: return
        val position = correctAdapter.positionOf(project.projectWo) ?: return
        correctAdapter.recyclerView?.scrollToPosition(position)
    }

    /**
     * Returns the selections of every tab, in the map's iteration order.
     */
    fun selectedItems(): List<BookableEntity> {
        return multiSelectControllers
            .flatMap { it.value.selectedItems }
            .toList()
    }

    fun submit(
        tab: EntityStatus,
        projects: List<ProjectEntryWrapper>,
    ) {
        adaptersByStatus[tab]?.setWrappers(projects)
        // If the tab is not in tabs, the index is -1. If it has no adapter, nothing is set, but
        // the listener still fires.
        onListChanged(tabs.indexOf(tab))
    }

    /**
     * Returns -1 when no tab has the project's status.
     */
    fun tabIndexOf(project: ProjectEntry) = tabs.indexOfFirst { project.statusEnum == it.enumRaw }

    override fun onBindViewHolder(
        holder: VH,
        position: Int,
    ) {
        // The outer positions follow tabs one to one.
        val projectsAdapter = adaptersByStatus[tabs[position]] ?: return
        holder.bind(projectsAdapter)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): VH {
        val binding =
            ItemRoomStructureBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            )
        return VH(binding)
    }

    /**
     * One page per status.
     */
    override fun getItemCount() = tabs.size

    fun getTitle(i: Int): String {
        val adapter = adaptersByStatus[tabs[i]]

        // For example, a tab with three rows shows its display text followed by (3). Without an
        // adapter the count prints as null.
        return "${tabs[i].displayText} (${adapter?.itemCount})"
    }

    inner class VH(
        private val binding: ItemRoomStructureBinding,
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Swapping the adapter lets a recycled page show a different status's list.
         */
        fun bind(adapter: ExpandableProjectAdapter) {
            binding.list.adapter = adapter
        }
    }
}
