/*
 * Shows contact events in a RecyclerView with sticky date headers, and supports employee
 * filtering, delayed text search, removal and scrolling to the latest past event. It keeps three
 * lists: items holds every event, allItems the subset left by the employee filter, and
 * visibleItems what is shown after searching. Every position-based callback reads visibleItems.
 * applyEmployeeFilter discards any search result, onSearched filters allItems, and removeItem
 * drops an entry from all three lists.
 */
package de.velnenia.scaffolding.app.ui.contactevents

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.SearchViewTimer
import de.velnenia.scaffolding.app.utilities.filterBySearchDelayed
import de.velnenia.scaffolding.app.utilities.fromUtc
import de.velnenia.scaffolding.app.utilities.toHumanReadable
import de.velnenia.scaffolding.app.utilities.extensions.containsAny
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.scrollToPos

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter

import org.jetbrains.anko.AnkoContext

class ContactEventAdapter(items: List<ContactEventWrapper>, val act: Activity, private val reload: () -> Unit, val onRemoved: (dialog: DialogInterface, eventToRemove: ContactEventWrapper) -> Unit) : RecyclerView.Adapter<ContactEventVH>(), StickyRecyclerHeadersAdapter<ContactEventAdapter.HeaderVH> {

    private var items = items
    private var visibleItems = items
    private var allItems = items
    /**
     * Assigned in onAttachedToRecyclerView, so calling scrollToMostRecent before the adapter is
     * attached throws.
     */
    private lateinit var rv: RecyclerView
    private var searchTimer: SearchViewTimer = SearchViewTimer()

    inner class HeaderVH(view: View) : RecyclerView.ViewHolder(view) {
        val date: TextView = view.findViewById(R.id.textView_date)
    }

    /**
     * Returns the index of the latest event which has already happened or is happening right now
     */
    private fun ContactEventAdapter.findLatestPastIndex(): Int = this.visibleItems.filter {
        // Events with a blank start date count as past. The sort compares raw startDate strings,
        // so a blank date sorts first and is picked only when no dated past event exists. With no
        // candidate, indexOf(null) yields -1.
        it.entry.startDate.isBlank() || it.entry.startDate.fromUtc().isBeforeNow
    }.sortedBy { entry -> entry.entry.startDate }.lastOrNull().let { candidate ->
        return visibleItems.indexOf(candidate)
    }


    fun applyEmployeeFilter(filter: List<Long>) {
        // An empty filter shows everything; otherwise only events for which
        // internalParticipants.containsAny(filter) holds are kept.
        allItems = if (filter.isEmpty()) items
        else items.filter { it.entry.internalParticipants.containsAny(filter) }
        visibleItems = allItems
        notifyDataSetChanged()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        rv = recyclerView
    }

    override fun getHeaderId(position: Int): Long {
        val dateText = visibleItems[position].entry.startDate
        // The sticky header library groups adjacent rows by this id, so events with the same start
        // instant share one header, and all undated events share id 0.
        return if (dateText.isBlank()) 0
        else dateText.fromUtc().millis
    }

    fun removeItem(item: ContactEventWrapper) {
        // The index is read before removal so that notifyItemRemoved gets the old position. An
        // item hidden by the search is still removed from the lists, but no notification is sent.
        val index = visibleItems.indexOf(item)
        // On a read-only List, -= builds a new list without the first matching element, so the
        // three references stop sharing one list.
        items -= item
        visibleItems -= item
        allItems -= item
        if (index != -1) notifyItemRemoved(index)
    }

    fun scrollToMostRecent() {
        val index = findLatestPastIndex()
        if (index != -1) rv.scrollToPos(index)
    }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): ContactEventVH {
        val view = ContactEventItemUi().createView(AnkoContext.create(parent.context, parent))
        return ContactEventVH(view)
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup?): HeaderVH {
        val v = act.layoutInflater.inflate(R.layout.item_header_working_order_date, parent, false)
        return HeaderVH(v)
    }

    override fun onBindHeaderViewHolder(holder: HeaderVH, position: Int) {
        // Date
        holder.date.text = with(visibleItems[position].entry.startDate) {
            if (isBlank()) {
                // Undated events get the noDate text instead of a formatted date.
                R.string.noDate.s()
            } else {
                fromUtc().toHumanReadable()
            }
        }
    }

    override fun onBindViewHolder(holder: ContactEventVH, position: Int) {
        val item = visibleItems[position]
        // The removal callback passes the dialog together with the item bound at this position.
        holder.bindItem(item, act, { reload() }) { onRemoved(it, item) }
    }

    override fun getItemCount(): Int = visibleItems.size

    fun onSearched(query: String) {
        // Searching allItems keeps the employee filter in effect, and searchRepr supplies each
        // event's text for matching. The result is applied through runOnUiThread because adapter
        // data and notifications must change on the main thread.
        allItems.filterBySearchDelayed(query, searchTimer, { searchRepr() }) {
            act.runOnUiThread {
                visibleItems = it
                notifyDataSetChanged()
            }
        }
    }
}
