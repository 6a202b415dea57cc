/*
 * Lists vehicle resource entries with an avatar, an id-plus-kurzname label and a check mark on
 * selected rows, in either single or multiple selection mode. Selection lives in a set of ids kept
 * apart from the visible list, so text filtering and the selected-only view change what is shown
 * without losing selections. A click updates the set, refreshes the affected rows and then calls
 * the optional onClick; in single mode the chosen id is also stored in Prefs. The context used for
 * colours is captured when the adapter is attached to its RecyclerView, which happens before rows
 * are bound.
 */
package de.velnenia.scaffolding.app.ui.adapters.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.ResourceEntry
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.utilities.AdapterType
import de.velnenia.scaffolding.app.utilities.ProfilePictureAdapter
import de.velnenia.scaffolding.app.utilities.extensions.getColorRes
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.setImageDrawableTinted
import de.velnenia.scaffolding.app.utilities.extensions.show
import io.realm.Realm

class VehicleAdapter(val items: List<ResourceEntry>,
                     initialSelection: List<Long> = listOf(),
                     val singleSelection: Boolean,
                     val onClick: ((ResourceEntry) -> Unit)? = null
) : ProfilePictureAdapter<VehicleAdapter.ViewHolder>(items.map { it.id }, AdapterType.Vehicle) {

    // Read by updateSelectionState, so it must be set by onAttachedToRecyclerView before any row
    // is bound.
    private lateinit var ctx: Context
    private var visibleItems = items
    // toMutableSet keeps insertion order, which lets selectSingle treat last() as the most
    // recently added id.
    private val selectedIds = initialSelection.toMutableSet()

    init {
        setHasStableIds(true)
    }

    // Adds without refreshing any row; the check mark appears only when that row is next bound.
    fun addToSelectedItems(id: Long) {
        if (!selectedIds.contains(id))
            selectedIds.add(id)
    }

    fun filter(query: String) {
        // Filters from the full list, so it also ends a selected-only view. Matching ignores case,
        // and an empty query shows every entry.
        visibleItems = items.filter { it.kurzname.contains(query, true) }
        notifyDataSetChanged()
    }

    fun filterSelected(selectedOnly: Boolean) {
        // Looks up each selected id in the default Realm and drops ids with no stored entry; use
        // closes the Realm when the block ends.
        visibleItems = if (selectedOnly) {
            // TODO research: Can multiple realm instances be an issue on one thread?
            Realm.getDefaultInstance().use { realm ->
                selectedIds.mapNotNull { ResourceEntry.fetchById(it, realm) }
            }
        } else items
        notifyDataSetChanged()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        ctx = recyclerView.context
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = visibleItems[position]

        // The click handler keeps the position from this bind, and the selection methods use it to
        // refresh the clicked row.
        holder.setClickListener(this, position, item)
        holder.updateSelectionState(this, item)
        forceLoadPicture(item.id, holder.avatar, holder.avatarIcon)
        // An entry with id 12 shows as "12 - " followed by its kurzname.
        holder.name.text = "${item.id} - ${item.kurzname}"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layout = LayoutInflater.from(context).inflate(R.layout.avatar_single_line_text, parent, false)
        return ViewHolder(layout)
    }

    override fun getItemCount() = visibleItems.size

    fun getSelectedItems(): List<Long> = selectedIds.toList()

    private fun ViewHolder.setClickListener(adapter: VehicleAdapter, position: Int, resourceEntry: ResourceEntry) {
        itemView.setOnClickListener {
            if (adapter.singleSelection) {
                adapter.selectSingle(position, resourceEntry.id)
            } else {
                adapter.toggleSelection(position, resourceEntry.id)
            }
            // Runs after the selection has changed, so getSelectedItems called from the callback
            // already reflects the click.
            adapter.onClick?.invoke(resourceEntry)
        }
    }

    private fun toggleSelection(position: Int, id: Long) {
        if (selectedIds.contains(id)) {
            selectedIds.remove(id)
        } else {
            selectedIds.add(id)
        }
        notifyItemChanged(position)
    }

    private fun selectSingle(position: Int, id: Long) {
        if (selectedIds.isNotEmpty()) {
            // Worked case: with {5} selected and id 8 clicked at position 2, the row holding 5 is
            // refreshed, the set becomes {8}, position 2 is refreshed and 8 is stored in Prefs.
            // Clicking the already selected row removes and re-adds the same id, so it stays
            // selected.
            val selected = selectedIds.last()
            visibleItems.indexOfFirst { it.id == selected }
                    .also(this::notifyItemChanged)
            selectedIds.remove(selected)
            selectedIds.add(id)
            notifyItemChanged(position)
            Prefs.lastSelectedVehicleId = id
        } else {
            selectedIds.add(id)
            notifyItemChanged(position)
            Prefs.lastSelectedVehicleId = id
        }
    }

    private fun ViewHolder.updateSelectionState(adapter: VehicleAdapter, resourceEntry: ResourceEntry) {
        if (adapter.selectedIds.contains(resourceEntry.id)) {
            icon!!.setImageDrawableTinted(R.drawable.check, R.color.greyDark)
            icon.show()
            itemView.setBackgroundColor(adapter.ctx.getColorRes(R.color.row_selected))
        } else {
            // Clearing the drawable and hiding the icon removes a check mark left behind on a
            // recycled row.
            icon!!.setImageResource(0)
            icon.hide()
            itemView.setBackgroundColor(adapter.ctx.getColorRes(R.color.transparent))
            // Restore the ripple background after a short delay
            itemView.postDelayed({ itemView.setBackgroundResource(R.drawable.ripple) }, 100)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.textView_text)
        val avatar: ImageView = itemView.findViewById(R.id.imageView_avatar)
        val avatarIcon: ImageView = itemView.findViewById(R.id.imageView_avatar_icon)
        /**
         * Nullable because the safe cast yields null when the view is missing or is not an
         * ImageView.
         */
        val icon: ImageView? = itemView.findViewById<View>(R.id.imageView_icon) as? ImageView
    }

}
