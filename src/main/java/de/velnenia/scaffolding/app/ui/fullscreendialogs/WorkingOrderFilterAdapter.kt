/*
 * Lists filter entries and keeps the user's chosen values per filter id. Each view holder gets the
 * live list for its filter, so its edits land in the adapter's map. An entry's type picks the
 * holder, falling back to the text holder on an unknown type. On every change a holder reports,
 * the selected-filter list is rebuilt and passed to the constructor's callback.
 */
package de.velnenia.scaffolding.app.ui.fullscreendialogs

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import de.velnenia.scaffolding.app.database.workingorderfilter.WorkingOrderFilterEntry
import de.velnenia.scaffolding.app.utilities.extensions.exhaustive
import de.velnenia.scaffolding.app.utilities.extensions.update
import timber.log.Timber

class WorkingOrderFilterAdapter(
        preselected: List<BasicFilterWrapper>,
        private val onValuesChanged: (List<BasicFilterWrapper>) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val entries: MutableList<WorkingOrderFilterEntry> = mutableListOf()
    private val selections: MutableMap<String, MutableList<String>> = linkedMapOf()

    init {
        // Copies each preselected value list, so later edits change the adapter's own lists rather
        // than the caller's.
        preselected.forEach { selections[it.filterId] = it.filterValues.toMutableList() }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return when (viewType) {
            // View types are the holders' layout resource ids, as returned by getItemViewType.
            SingleSelectVH.VIEW_TYPE -> SingleSelectVH.create(inflater, parent, this::onValuesChanged)
            MultiSelectVH.VIEW_TYPE -> MultiSelectVH.create(inflater, parent, this::onValuesChanged)
            TextVH.VIEW_TYPE -> TextVH.create(inflater, parent, this::onValuesChanged)
            else -> {
                Timber.tag(WorkingOrderFilterAdapter::class.java.simpleName).e("Unknown viewType: $viewType - defaulting to TEXT")
                TextVH.create(inflater, parent, this::onValuesChanged)
            }
        }
    }

    override fun getItemCount(): Int = entries.size

    override fun getItemViewType(position: Int): Int {
        val typeEnum = entries[position].getTypeEnum()
        return when (typeEnum) {
            WorkingOrderFilterEntry.Type.MULTI_SELECT -> MultiSelectVH.VIEW_TYPE
            WorkingOrderFilterEntry.Type.SINGLE_SELECT -> SingleSelectVH.VIEW_TYPE
            WorkingOrderFilterEntry.Type.TEXT -> TextVH.VIEW_TYPE
            null -> {
                Timber.tag(WorkingOrderFilterAdapter::class.java.simpleName).e("Unknown filter-type: $typeEnum - defaulting to TEXT")
                TextVH.VIEW_TYPE
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val entry = entries[position]
        val id = entry.id
        // getOrPut stores an empty list for a filter with no selection yet, so the holder's
        // additions are written into the map and seen by getSelectedFilters.
        val selected = selections.getOrPut(id) { mutableListOf() }

        when (holder) {
            is TextVH -> holder.bind(entry, selected)
            is MultiSelectVH -> holder.bind(entry, selected)
            is SingleSelectVH -> holder.bind(entry, selected)
            else -> Timber.tag(WorkingOrderFilterAdapter::class.java.simpleName).e("Unknown holder instance: $holder")
        }.exhaustive
    }

    /**
     * Follows the order of entries and skips filters with no values. For example, entries A and B
     * with selections A=[x] and B=[] give one wrapper, for A. Selections for ids not in entries
     * are dropped.
     */
    fun getSelectedFilters(): List<BasicFilterWrapper> = entries
            .filterNot { selections[it.id].isNullOrEmpty() }
            .map {
                BasicFilterWrapper(
                        filterId = it.id,
                        filterLogic = it.logic,
                        filterValues = selections[it.id].orEmpty()
                )
            }

    fun setItems(filter: List<WorkingOrderFilterEntry>) = entries.update(filter).also { notifyDataSetChanged() }

    private fun onValuesChanged() = onValuesChanged(getSelectedFilters())

    /**
     * The rebind is needed because holders still point at the cleared lists; onBindViewHolder
     * hands them fresh empty ones.
     */
    fun resetSelection() = selections.clear().also { onValuesChanged() }.also { notifyDataSetChanged() }
}
