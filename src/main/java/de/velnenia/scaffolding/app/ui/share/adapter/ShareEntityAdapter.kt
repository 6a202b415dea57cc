/*
 * Shows a mixed list of share targets in a RecyclerView. Headers get a date-style header row,
 * projects and sub-projects reuse the bookable project row, and every other entity kind gets a
 * generic text row with an optional dashed color indicator. getItemViewType maps each item to an
 * integer from ShareEntityViewType, and onCreateViewHolder inflates the matching layout for that
 * integer. onBindViewHolder then casts the holder back by the item's own type, so these two
 * mappings must stay in step. Taps on project and generic rows report the item's shareInfo through
 * onClick, expand toggles go to onExpand, and the list is replaced wholesale by updateItems.
 */
package de.velnenia.scaffolding.app.ui.share.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.ui.share.viewmodel.SelectedShareViewTypeInfo
import de.velnenia.scaffolding.app.ui.workingorderlist.project.BaseProjectAdapter
import de.velnenia.scaffolding.app.ui.workingorderlist.project.ProjectEntryWrapper
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableVH
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.ExpandType
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.ProjectBookable
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.isNotNullOrBlank
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.app.utilities.extensions.update
import de.velnenia.scaffolding.app.utilities.view.makeClickableWithRipple
import de.velnenia.scaffolding.app.views.DashedView
import de.velnenia.scaffolding.databinding.ItemHeaderWorkingOrderDateBinding
import de.velnenia.scaffolding.databinding.ListItemBookableBinding
import de.velnenia.scaffolding.databinding.ListItemShareEntityBinding

class ShareEntityAdapter(
    val onClick: (SelectedShareViewTypeInfo) -> Unit,
) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * Backing list read by position in every adapter callback; within this class only updateItems
     * changes it.
     */
    private val items: MutableList<ShareEntityType> = mutableListOf()

    class ShareItemHeaderVH(binding: ItemHeaderWorkingOrderDateBinding) : ViewHolder(binding.root) {
        val header: TextView = binding.textViewDate
    }

    class ShareItemBodyVH(binding: ListItemShareEntityBinding) : ViewHolder(binding.root) {
        val headline: TextView = binding.headline
        val subheadline: TextView = binding.subHeadline
        val subheadline2: TextView = binding.subheadline2
        val colorIndicator: DashedView = binding.colorIndicator
    }

    /**
     * Replaceable callbacks that default to no-ops, so binding works before the host assigns them.
     */
    var onExpand: (ProjectEntry, ExpandType) -> Unit = { _, _ ->}
    var  onSearched: (String) -> Unit = {}

    /**
     * Project items split on isSubProject into two view types. Every other item reports its own
     * viewType, which must match how it is bound: Header for ShareEntityType.Header, and something
     * other than Header, Project or SubProject for generic items, or the cast in onBindViewHolder
     * fails.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return if (item is ShareEntityType.Project) {
            return if (item.project.isSubProject) {
                ShareEntityViewType.SubProject.value
            } else {
                ShareEntityViewType.Project.value
            }
        } else {
            (item).viewType.value
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewTypeValue: Int): ViewHolder {

        val inflater = LayoutInflater.from(parent.context)
        val viewType = viewTypeValue

        // Project and SubProject both inflate the bookable layout but get different holders; any
        // unrecognised value falls through to the generic body row.
        return if (viewType == ShareEntityViewType.Header.value) {
            val headerBinding = ItemHeaderWorkingOrderDateBinding.inflate(inflater, parent, false)
            ShareItemHeaderVH(headerBinding)
        } else if (viewType == ShareEntityViewType.Project.value) {
            val itemBinding = ListItemBookableBinding.inflate(inflater, parent, false)
            BookableVH(itemBinding)
        } else if (viewType == ShareEntityViewType.SubProject.value) {
            val itemBinding = ListItemBookableBinding.inflate(inflater, parent, false)
            BaseProjectAdapter.SubProjectVH(itemBinding)
        } else {
            val itemBinding = ListItemShareEntityBinding.inflate(inflater, parent, false)
            ShareItemBodyVH(itemBinding)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]

        when (item) {
            is ShareEntityType.Header -> {
                (holder as ShareItemHeaderVH).apply {
                    header.text = item.headLine
                }
            }

            is ShareEntityType.Project -> {

                // Both Project and SubProject items take this branch, so the holder created for
                // either view type has to be usable as a BookableVH.
                holder as BookableVH

                val bookable = ProjectBookable(project = item.project)
                // Wraps every project in the current list on each bind, so this work grows with
                // the list length; bindItem receives the full set, not just this item.
                val pWrappers = items.filterIsInstance<ShareEntityType.Project>().map { ProjectEntryWrapper(it.project) }
                holder.bindColorIndicator(bookable, null)
                holder.bindItem(bookable, wrappedProjects = pWrappers)
                // Expanded state comes from the item itself; the toggle reports the requested
                // ExpandType through onExpand rather than changing items here.
                val wrapper = ProjectEntryWrapper(item.project, item.isExpanded)
                holder.bindExpandItem(holder.toggleArrow, wrapper) {
                    onExpand(item.project, it)
                }

                holder.itemView.makeClickableWithRipple {
                    onClick(item.shareInfo)
                }
            }

            else -> {
                (holder as ShareItemBodyVH).apply {
                    headline.text = item.headLine
                    subheadline.text = item.subHeadLine
                    subheadline2.text = item.subHeadLine2
                    // Null or blank subheadlines are passed false, so those lines are hidden
                    // instead of showing as empty rows.
                    subheadline.showIf(item.subHeadLine.isNotNullOrBlank())
                    subheadline2.showIf(item.subHeadLine2.isNotNullOrBlank())

                    holder.itemView.makeClickableWithRipple {
                        onClick(item.shareInfo)
                    }

                    // Recycled holders may still show a previous row's indicator, so a null state
                    // hides it and a non-null state sets color and effect and shows it again.
                    val state = item.dashedViewState
                    if (state == null) colorIndicator.hide()
                    else {
                        colorIndicator.apply {
                            color = state.color
                            effect = state.effect
                            show()
                        }
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Replaces the whole list and redraws every row without any diffing.
     */
    fun updateItems(newItems: List<ShareEntityType>) {
        this.items.update(newItems)
        notifyDataSetChanged()
    }

    /**
     * Only forwards the query to onSearched; the adapter filters nothing itself.
     */
    fun search(query: String) {
        onSearched(query)
    }
}
