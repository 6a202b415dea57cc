/*
 * Shows a two-line list of Content rows under sticky section headers, where a search query narrows
 * the visible rows and a tap toggles a row's selection. Two lists hold the state: displayedCached
 * is the full set and displayed is what the RecyclerView draws, so update fills both while
 * setQuery rebuilds displayed from displayedCached. Selection changes are written to both lists,
 * so a row chosen while filtered stays chosen once the query is cleared. During onBindViewHolder,
 * bindRowColors paints each row's icon and background from its colorLogic and isSelected flag.
 */
package de.velnenia.scaffolding.app.ui.adapters.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.controller.createproject.setColorCodeIcon
import de.velnenia.scaffolding.app.database.labels.ColorLogic
import de.velnenia.scaffolding.app.utilities.filterBySearch
import de.velnenia.scaffolding.app.utilities.extensions.clearDrawableCompat
import de.velnenia.scaffolding.app.utilities.extensions.getColorRes
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.indexOfFirstOrNull
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.extensions.update
import de.velnenia.scaffolding.databinding.ItemHeaderBinding
import org.jetbrains.anko.backgroundResource

class FilterableTwoTextAdapter<T> constructor(content: List<FilterableTextAdapter.Content<T>> = listOf(),
                                              private val multiSelect: Boolean = false,
                                              private val searchTextProvider: ((T) -> StringBuilder)? = null,
                                              private val clickListener: ((FilterableTextAdapter.Content<T>) -> Unit)? = null)
    : RecyclerView.Adapter<FilterableTwoTextAdapter<T>.VH>(), StickyRecyclerHeadersAdapter<FilterableTwoTextAdapter<T>.HeaderVH> {

    /**
     * Rows currently drawn; every position-based override indexes into this list, so each change
     * to it is followed by a notify call.
     */
    var displayed = content.toMutableList()
    /**
     * Full row set that queries filter from; it differs from displayed only while a non-empty
     * query is applied.
     */
    var displayedCached = content.toMutableList()

    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text1: AppCompatTextView = itemView.findViewById(R.id.text1)
        val text2: TextView = itemView.findViewById(R.id.text2)
    }


    inner class HeaderVH(private val binding: ItemHeaderBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(info: FilterableTextAdapter.HeaderInfo) {
            binding.root.show()
            binding.header.text = info.text
        }
    }

    //region Methods
    fun setHighlighted(item: T) {
        // An item that is not displayed (an empty or filtered list) highlights no row.
        val pos = displayed.indexOfFirstOrNull { it.item == item } ?: return
        selectAt(pos)
    }

    /**
     * Replaces the row at position i with a selected copy and redraws only that row; it never
     * clears other selections, even when multiSelect is false.
     */
    private fun selectAt(i: Int) {
        displayed[i] = displayed[i].copy(isSelected = true)
        // The cached row is found by its item, as a query leaves the positions of both lists apart.
        displayedCached.indexOfFirst { it.item == displayed[i].item }.takeIf { it != -1 }?.let { displayedCached[it] = displayedCached[it].copy(isSelected = true) }
        notifyItemChanged(i)
    }

    private fun bindRowColors(content: FilterableTextAdapter.Content<T>, vh: VH) {

        // None resets the icon and background, FromApi draws a color-code icon from its value, and
        // any other ColorLogic leaves the icon as the recycled view had it.
        val c = content.colorLogic
        when {
            c == ColorLogic.None -> {
                vh.text1.clearDrawableCompat()
                vh.itemView.setBackgroundColor(vh.itemView.context.getColorRes(R.color.transparent))
                vh.itemView.backgroundResource = R.drawable.ripple
            }
            c is ColorLogic.FromApi -> {
                setColorCodeIcon(vh.text1, c.value)
            }
        }

        // This runs after the color-logic branch, so the selection tint sets the final background
        // color, e.g. a selected row gets row_selected whatever its colorLogic.
        val rowColor = if (content.isSelected) R.color.row_selected else android.R.color.transparent
        vh.itemView.setBackgroundColor(vh.itemView.context.getColorRes(rowColor))
    }

    /**
     * An empty query restores every cached row; otherwise a row matches by case-insensitive
     * substring of its text, e.g. "ab" keeps "Cable", unless searchTextProvider is set, in which
     * case filterBySearch matches against the text it builds.
     */
    fun setQuery(query: String) {
        if (query.isEmpty()) {
            displayed.update(displayedCached)
            notifyDataSetChanged()
        } else {
            val res = if (searchTextProvider == null) displayedCached.filter { it.text.contains(query, ignoreCase = true) }
            else displayedCached.filterBySearch(query) { searchTextProvider.invoke(item) }
            displayed.update(res)
            notifyDataSetChanged()
        }
    }

    /**
     * Both lists get the same items, so any active query result is dropped until setQuery is
     * called again.
     */
    fun update(items: List<FilterableTextAdapter.Content<T>>) {
        displayed.update(items)
        displayedCached.update(items)
        notifyDataSetChanged()
    }

    //endregion

    //region Overrides
    override fun onBindHeaderViewHolder(vh: HeaderVH?, i: Int) {
        // A row without headerInfo leaves the header view with whatever it was last bound to.
        val info = displayed[i].headerInfo ?: return
        vh?.bind(info)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = displayed[position]

        bindRowColors(item, holder)

        val listener = clickListener
        if (listener == null) {
            holder.itemView.isClickable = false
        } else {
            holder.itemView.setOnClickListener {

                // in single-select mode, deselect every other selected row first
                if (multiSelect.not()) {
                    // Whole rows are compared, so the tapped row is excluded here and toggled
                    // below; a selected row whose position is not found is skipped.
                    val selectedItems = displayed.filter { it.isSelected }
                            .filter { it != item }
                    selectedItems.map { selected -> displayed.indexOfFirstOrNull { it == selected } }
                            .forEach {
                                if (it != null) {
                                    displayed[it] = displayed[it].copy(isSelected = false)
                                    notifyItemChanged(it)
                                }
                            }
                    // rows filtered out by the query are deselected in the cached list too
                    displayedCached.indices.filter { displayedCached[it].isSelected && displayedCached[it] != item }
                            .forEach { displayedCached[it] = displayedCached[it].copy(isSelected = false) }

                }
                // Flips the tapped row, so in single-select mode tapping the only selected row
                // deselects it and leaves no row selected.
                displayed[position] = item.copy(isSelected = !item.isSelected)
                // the cached list keeps the toggle, so the next query shows it
                displayedCached.indexOf(item).takeIf { it != -1 }?.let { displayedCached[it] = displayed[position] }
                notifyItemChanged(position)
                // The listener receives the row as it was bound, before the toggle.
                listener.invoke(item)
            }
        }
        holder.text1.text = item.text
        // A null or blank second line hides its view instead of showing empty text.
        if (item.text2.isNullOrBlank()) {
            holder.text2.hide()
        } else {
            holder.text2.text = item.text2
            holder.text2.show()
        }
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup?): HeaderVH {
        val binding = ItemHeaderBinding.inflate(LayoutInflater.from(parent?.context), parent, false)
        return HeaderVH(binding)
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_dynamic_two_lines, parent, false)
        return VH(view)
    }

    /**
     * Rows with equal header ids share one sticky header; a row without headerInfo gets -1.
     */
    override fun getHeaderId(position: Int): Long = displayed[position].headerInfo?.id ?: -1L

    override fun getItemCount(): Int = displayed.size

    //endregion
}
