package de.velnenia.scaffolding.app.ui.adapters.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.labels.ColorLogic
import androidx.core.content.ContextCompat

/**
 * One-line list of [Content] rows that a query filters by their text. The row layout holds a
 * TextView with the id textView (it may be the root).
 */
class FilterableTextAdapter<T>(
    content: List<Content<T>>,
    @LayoutRes private val layout: Int,
    private val onItemClick: ((Content<T>) -> Unit)? = null
) : RecyclerView.Adapter<FilterableTextAdapter<T>.VH>() {

    /** A row: the first (shown) text, an optional second text, the item behind it. */
    data class Content<T>(
        val text: String,
        val text2: String? = null,
        val item: T,
        val isSelected: Boolean = false,
        val headerInfo: HeaderInfo? = null,
        val colorLogic: ColorLogic = ColorLogic.None
    )

    /** Header of a block of rows; rows with the same id share one header. */
    data class HeaderInfo(val id: Long, val text: String) {
        constructor(id: Int, text: String) : this(id.toLong(), text)
    }

    /** The rows shown; the full content stays in [all]. */
    val displayed = content.toMutableList()
    private val all = content.toList()

    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text: TextView = itemView.findViewById(R.id.textView)
    }

    /** Shows the rows whose text contains [query], ignoring case; an empty query shows all. */
    fun setQuery(query: String) {
        displayed.clear()
        displayed.addAll(if (query.isEmpty()) all else all.filter { it.text.contains(query, ignoreCase = true) })
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(LayoutInflater.from(parent.context).inflate(layout, parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) {
        val content = displayed[position]
        holder.text.text = content.text
        val rowColor = if (content.isSelected) R.color.row_selected else android.R.color.transparent
        holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.context, rowColor))
        holder.itemView.setOnClickListener { onItemClick?.invoke(content) }
    }

    override fun getItemCount(): Int = displayed.size
}
