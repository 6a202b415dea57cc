/*
 * Keeps every box in `items` and the boxes that match the query in `shown`. Each change to the
 * list or the query ends in applyQuery(), which rebuilds `shown` and rebinds every row. Positions,
 * ids and binding all read `shown`, so a row's position counts only the boxes that match. The rows
 * are built in code with Anko rather than inflated from XML.
 */
package de.velnenia.scaffolding.app.ui.securitybox

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.velnenia.scaffolding.app.utilities.getLightResource
import de.velnenia.scaffolding.app.utilities.view.bodyRegular
import de.velnenia.scaffolding.app.utilities.view.caption
import de.velnenia.scaffolding.app.utilities.view.makeClickableWithRipple
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * The security boxes of the list: traffic light, name, matched entity and last change. A search
 * query keeps the boxes whose search string contains it.
 */
class SecurityBoxListAdapter : RecyclerView.Adapter<SecurityBoxListAdapter.VH>() {

    /**
     * The lambdas are read when the row is tapped, not when it is bound, so setting them after
     * rows are shown still takes effect. The defaults do nothing.
     */
    var onClick: (BoxListItem) -> Unit = {}
    var onLongClick: (BoxListItem) -> Unit = {}

    /**
     * The full list, with no filter applied. Only applyQuery() copies it into `shown`, so a change
     * here reaches the screen only after that call.
     */
    private val items = mutableListOf<BoxListItem>()
    private var shown: List<BoxListItem> = emptyList()
    /**
     * A blank query shows every item.
     */
    private var query = ""

    init {
        // Stable ids come from getItemId(), so each `identifier` must differ from the others among
        // the shown items.
        setHasStableIds(true)
    }

    class VH(
        view: View,
        val light: ImageView,
        val name: TextView,
        val entity: TextView,
        val lastChanged: TextView
    ) : RecyclerView.ViewHolder(view)

    /**
     * Returns a copy, so a caller cannot change the adapter's list through it.
     */
    fun adapterItems(): List<BoxListItem> = items.toList()

    fun updateItems(newItems: List<BoxListItem>) {
        items.clear()
        items.addAll(newItems)
        applyQuery()
    }

    fun addItem(item: BoxListItem) {
        items += item
        applyQuery()
    }

    /** Puts [new] in the place of [old]; nothing changes if [old] is not listed. */
    fun updateItem(old: BoxListItem, new: BoxListItem) {
        // Matches through BoxListItem's equality. If two entries are equal, only the first is
        // replaced.
        val index = items.indexOf(old)
        if (index < 0) return
        items[index] = new
        applyQuery()
    }

    fun removeItemWithId(id: Int) {
        // Removes every entry with this box id. It may remove none, one or several, and the rows
        // are rebuilt in each case.
        items.removeAll { it.box.id == id }
        applyQuery()
    }

    fun onSearched(query: String) {
        this.query = query
        applyQuery()
    }

    private fun applyQuery() {
        // Filters from `items` each time, so making the query shorter brings back boxes that an
        // earlier query hid. The match ignores case, so the query "lab" keeps a box whose search
        // string holds "Lab". toList() copies the list, so later changes to `items` do not reach
        // `shown` until the next call.
        shown = if (query.isBlank()) items.toList() else items.filter {
            it.searchString().contains(query, ignoreCase = true)
        }
        notifyDataSetChanged()
    }

    /**
     * Indexes `shown`, so the id belongs to the filtered row at this position.
     */
    override fun getItemId(position: Int): Long = shown[position].identifier

    override fun getItemCount(): Int = shown.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        // These are set inside the layout block below, which runs before the holder is built.
        lateinit var light: ImageView
        lateinit var name: TextView
        lateinit var entity: TextView
        lateinit var lastChanged: TextView
        val row = parent.context.linearLayout {
            // RecyclerView layout params are used because the row is added to the RecyclerView
            // itself.
            layoutParams = RecyclerView.LayoutParams(matchParent, wrapContent)
            gravity = Gravity.CENTER_VERTICAL
            padding = dip(16)
            light = imageView().apply {
                layoutParams = LinearLayout.LayoutParams(dip(40), dip(40))
            }
            // Width 0 with weight 1 makes the text column fill what is left of the row beside the
            // 40dp light.
            verticalLayout {
                name = bodyRegular()
                entity = caption()
                lastChanged = caption()
            }.layoutParams = LinearLayout.LayoutParams(0, wrapContent, 1f).apply { leftMargin = dip(16) }
        }
        return VH(row, light, name, entity, lastChanged)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = shown[position]
        val context = holder.itemView.context
        holder.light.setImageResource(item.boxColor.getLightResource())
        holder.name.text = item.box.name
        holder.entity.text = item.getEntityName()
        holder.lastChanged.text = item.getLastChangedText(context)
        // The listeners are set on every bind, so a recycled row always reports the item now at
        // its position.
        holder.itemView.makeClickableWithRipple { onClick(item) }
        holder.itemView.setOnLongClickListener {
            onLongClick(item)
            // Returning true consumes the long press, so no click follows it.
            true
        }
    }
}
