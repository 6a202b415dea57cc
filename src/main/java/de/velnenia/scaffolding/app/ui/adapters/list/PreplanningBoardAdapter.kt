/*
 * Shows calendar items, each either a working order or a contact event, in a RecyclerView with
 * sticky date headers. getItemViewType passes each item's own viewType to onCreateViewHolder. That
 * method builds a bookable row from view binding or a contact-event row from an Anko layout, and
 * onBindViewHolder then casts the holder to match. The list is a private copy that changes only
 * through removeItem and updateItems.
 */
package de.velnenia.scaffolding.app.ui.adapters.list

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.activity.workingorderdetail.DetailActivity
import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.ui.contactevents.ContactEventItemUi
import de.velnenia.scaffolding.app.ui.contactevents.ContactEventVH
import de.velnenia.scaffolding.app.ui.detailview.DetailFragmentType
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableEntity
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableVH
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.convert
import de.velnenia.scaffolding.app.utilities.toHumanReadable
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.scrollToPos
import de.velnenia.scaffolding.databinding.ListItemBookableBinding

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter

import org.jetbrains.anko.AnkoContext

class PreplanningBoardAdapter(
    items: List<CalendarItem>,
    val act: AppCompatActivity,
    private val reload: () -> Unit,
    private val onRemoved: ((dialog: DialogInterface, item: CalendarItem) -> Unit)
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    StickyRecyclerHeadersAdapter<PreplanningBoardAdapter.HeaderVH> {

    /**
     * Set in onAttachedToRecyclerView; because it is lateinit, scrollToMostRecent throws if called
     * before the adapter is attached.
     */
    private lateinit var recyclerView: RecyclerView
    /**
     * toMutableList makes a new list, so removals and replacements do not change the list passed
     * to the constructor.
     */
    private val items: MutableList<CalendarItem> = items.toMutableList()

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    /**
     * Each branch's holder cast relies on the item's viewType agreeing with isWorkingOrder. A
     * working order needs a non-null wo that BookableEntity.from accepts, and a contact event
     * needs a non-null contactEvent, or the !! operators throw.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        if (item.isWorkingOrder) {
            val vh = holder as BookableVH
            vh.bindItem(BookableEntity.from(item.wo)!!)
            vh.itemView.setOnClickListener {
                openWorkingOrder(this, item.wo!!)
            }
        } else {
            val vh = holder as ContactEventVH
            // The removal callback reports the dialog together with this item; the adapter does
            // not drop the item itself, so the caller decides whether to call removeItem.
            vh.bindItem(item.contactEvent!!, act, { reload() }, { dialog ->
                onRemoved(dialog, item)
            })
            vh.showColorIndicator()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = act.layoutInflater
        return when (viewType) {
            ViewType.WorkingOrder -> BookableVH(ListItemBookableBinding.inflate(inflater, parent, false))
            ViewType.ContactEvent -> {
                val ui = ContactEventItemUi()
                val groupView = ui.createView(AnkoContext.create(parent.context, parent, false))
                ContactEventVH(groupView)
            }
            else -> throw IllegalArgumentException("viewType: $viewType not supported!")
        }
    }

    /**
     * The index is looked up first because notifyItemRemoved needs the position the item held
     * before removal. An item not in the list is ignored, and of equal duplicates only the first
     * is removed.
     */
    fun removeItem(item: CalendarItem) {
        val index = items.indexOf(item)
        if (index != -1) {
            items.remove(item)
            notifyItemRemoved(index)
        }
    }

    /**
     * Scrolls to the latest item whose time has passed; if no item lies in the past, nothing
     * moves.
     */
    fun scrollToMostRecent() {
        val lastPastIndex = items.findLastPastIndex()
        if (lastPastIndex != -1) {
            recyclerView.scrollToPos(lastPastIndex)
        }
    }

    fun updateItems(newItems: List<CalendarItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun onBindHeaderViewHolder(holder: HeaderVH, position: Int) {
        val date = items[position].dateTime
        val dateHumanReadable = date.toHumanReadable()
        val time = date.convert(DisplayOption.ServerTime)
        holder.date.text = "$dateHumanReadable ($time${getAppString(R.string.hourAbbreviation)})"
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): HeaderVH {
        return HeaderVH(act.layoutInflater.inflate(R.layout.item_header_working_order_date, parent, false))
    }

    /**
     * Headers are keyed by item id, so the sticky-header library draws one header per run of
     * adjacent items sharing an id.
     */
    override fun getHeaderId(position: Int): Long {
        return items[position].id
    }

    override fun getItemCount() = items.size
    override fun getItemViewType(position: Int) = items[position].viewType

    inner class HeaderVH(val view: View) : RecyclerView.ViewHolder(view) {
        val date: TextView = view.findViewById(R.id.textView_date)
    }

    /**
     * Named companion whose constants are the view types returned by getItemViewType and switched
     * on in onCreateViewHolder, where any other value throws.
     */
    companion object ViewType {
        const val WorkingOrder = 1
        const val ContactEvent = 2

        private fun List<CalendarItem>.findLastPastIndex(): Int {
            // Example: items at 09:00, 15:00 and 11:00 with the time now 12:00 leave 09:00 and
            // 11:00, the latest is 11:00, and its index 2 in the unsorted list is returned. With
            // no past item, lastOrNull gives null and indexOf yields -1.
            val item = this.filter { it.dateTime.isBeforeNow }.sortedBy { it.dateTime }.lastOrNull()
            return this.indexOf(item)
        }

        /**
         * Opens the detail screen as a standalone activity with an action bar, passing rel keys
         * built from the entry's ktr and aanr and the WorkingOrder fragment type.
         */
        private fun openWorkingOrder(adapter: PreplanningBoardAdapter, entry: WorkingOrderEntry) {
            val intent = Intent(adapter.act, DetailActivity::class.java)
            val bundle = Bundle()
            val keys = RelKeys.forWorkingOrder(entry.ktr, entry.aanr)
            bundle.putParcelable("rel_keys", keys)
            intent.putExtra("DisplayActionBar", true)
            intent.putExtra("IsStandAlone", true)
            bundle.putSerializable("fragmentType", DetailFragmentType.WorkingOrder)
            intent.putExtras(bundle)
            adapter.act.startActivity(intent)
        }
    }
}
