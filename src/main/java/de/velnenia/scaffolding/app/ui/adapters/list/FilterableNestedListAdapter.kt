package de.velnenia.scaffolding.app.ui.adapters.list

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import de.velnenia.scaffolding.R

/**
 * A list of [NestedItem]s, indented by their depth, that a query filters and in which one item can
 * be highlighted. Positions handed to [onClick] and kept in [highlightedId] are indices into the
 * full item list, whatever the query shows.
 */
class FilterableNestedListAdapter(
    private val items: List<NestedItem>,
    private val context: Context,
    private val onClick: (NestedItem, Int) -> Unit
) : RecyclerView.Adapter<FilterableNestedListAdapter.VH>() {

    /** Index of the highlighted item, or null when none is. */
    var highlightedId: Int? = null
        private set

    private var shown: List<Int> = items.indices.toList()

    class VH(val text: TextView) : RecyclerView.ViewHolder(text)

    /** Highlights the item at [position], or clears the highlight if it already is highlighted. */
    fun toggleHighlighted(position: Int) {
        highlightedId = if (highlightedId == position) null else position
        notifyDataSetChanged()
    }

    /**
     * Shows the items whose text contains [query] (ignoring case), together with their parents
     * and children; an empty query shows all.
     */
    fun setQuery(query: String) {
        shown = if (query.isBlank()) {
            items.indices.toList()
        } else {
            val matching = items.indices.filter { items[it].text.contains(query, ignoreCase = true) }.toSet()
            items.indices.filter { index ->
                index in matching ||
                    items[index].children.any { it in matching } ||
                    items.indices.any { parent -> parent in matching && index in items[parent].children }
            }
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(TextView(context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        })

    override fun onBindViewHolder(holder: VH, position: Int) {
        val index = shown[position]
        val item = items[index]
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        holder.text.text = item.text
        holder.text.setPadding(padding * (item.depth + 1), padding, padding, padding)
        val background = if (index == highlightedId) R.color.row_selected else android.R.color.transparent
        holder.text.setBackgroundColor(ContextCompat.getColor(context, background))
        holder.text.setOnClickListener { onClick(item, index) }
    }

    override fun getItemCount(): Int = shown.size
}
