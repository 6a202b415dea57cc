/*
 * Adapter that shows employee entries as avatar rows with three text lines. It keeps the full list
 * in items and the displayed rows in filteredItems. setNewItems replaces both lists and passes the
 * new pnr ids to the ProfilePictureAdapter base. onSearched swaps filteredItems for the delayed
 * search results. Rows are identified by pnr, so getItemId, getIndexOfPnr and scrollTo all resolve
 * positions through filteredItems.
 */
package de.velnenia.scaffolding.app.ui.employeeadministration

import android.view.LayoutInflater
import android.view.ViewGroup
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.adapters.list.AvatarTripleLineVH
import de.velnenia.scaffolding.app.utilities.AdapterType
import de.velnenia.scaffolding.app.utilities.ProfilePictureAdapter
import de.velnenia.scaffolding.app.utilities.SearchViewTimer
import de.velnenia.scaffolding.app.utilities.filterBySearchDelayed
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.italic
import de.velnenia.scaffolding.app.utilities.extensions.normal
import de.velnenia.scaffolding.app.utilities.extensions.scrollToPos
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import org.jetbrains.anko.runOnUiThread
import org.jetbrains.anko.setTextColorResource

class EmployeeItemAdapter(
		val onClick: (EmployeeEntry) -> Unit,
		val onLongClick: (EmployeeEntry) -> Unit,
		var items: List<EmployeeEntry> = listOf())
	: ProfilePictureAdapter<AvatarTripleLineVH>(
	        ArrayList(
                items.map { it.pnr }
            ),
	        AdapterType.Employee, true) {

	// getItemId supplies pnr as the stable id, so each pnr should be distinct within the list.
	init {
		setHasStableIds(true)
	}

	// Starts as a copy of items; onSearched replaces it, while items stays the unfiltered source.
	private var filteredItems = items.toMutableList()
	private val searchTimer = SearchViewTimer()
	// Read from Prefs once, on first access, so later changes to Prefs.pnr are not picked up.
	private val ownPnr by lazy { Prefs.pnr }

	// Holders are reused, so both branches reset style and visibility. A blank address shows the
	// italic edit hint. Otherwise, zipCode "12345" and city "X" give a second line of "12345 X".
	private fun bindAddress(entry: EmployeeEntry, vh: AvatarTripleLineVH) {
		if (entry.address.isBlank()) {
			vh.text1.text = getAppString(R.string.longPressToEdit)
			vh.text1.italic()
			vh.text2.hide()
		}
		else {
			vh.text1.text = entry.address
			vh.text1.normal()
			vh.text2.show()
			vh.text2.text = entry.zipCode + " " + entry.city
		}
	}

	// Sets a color in both branches because holders are recycled. Only the row whose pnr matches
	// the stored own pnr gets primaryDark.
	private fun bindNameColor(entry: EmployeeEntry, adapter: EmployeeItemAdapter, vh: AvatarTripleLineVH) {
		if (entry.pnr == adapter.ownPnr)
			vh.name.setTextColorResource(R.color.primaryDark)
		else
			vh.name.setTextColorResource(R.color.primaryText)
	}

	override fun getItemCount(): Int {
		return filteredItems.size
	}

	// Returns -1 when no displayed row has that pnr, for example after a search filtered it out.
	fun getIndexOfPnr(pnr: Long): Int {
		return filteredItems.indexOfFirst { it.pnr == pnr }
	}

	// Any active search filter is dropped: all new items show until the next onSearched.
	fun setNewItems(newItems: List<EmployeeEntry>) {
		this.items = newItems
		filteredItems.clear()
		filteredItems.addAll(newItems)
		updateIds(newItems.map { it.pnr })
		notifyDataSetChanged()
	}

	override fun getItemId(position: Int): Long {
        return filteredItems[position].pnr
    }

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvatarTripleLineVH {
		return AvatarTripleLineVH(LayoutInflater.from(context).inflate(R.layout.avatar_triple_line_text, parent, false))
	}

	// The click listeners capture the entry bound here. A pnr of 42 renders as "42 - First Last".
	override fun onBindViewHolder(holder: AvatarTripleLineVH, position: Int) {
		val entry = filteredItems[position]
		holder.itemView.setOnClickListener { onClick(entry) }
		holder.itemView.setOnLongClickListener { onLongClick(entry); true }
		holder.name.text = "${entry.pnr} - ${entry.firstName} ${entry.lastName}"
		// The icon view may be absent; when present, it is visible only for admins.
		holder.icon?.showIf(entry.isAdmin())
		bindAddress(entry, holder)
		bindNameColor(entry, this, holder)
		forceLoadPicture(entry.pnr, holder.avatar, holder.avatarIcon)
	}

	fun onSearched(query: String) {
		// Always searches the full items list, not filteredItems, so each query starts from the
		// unfiltered data.
		items.filterBySearchDelayed(query, searchTimer,
			EmployeeEntry::searchRepr) {newData: List<EmployeeEntry> ->
				// The delayed search result may arrive off the main thread, so the list change and
				// the notify are posted to the UI thread.
				context.runOnUiThread {
					filteredItems = newData.toMutableList()
					notifyDataSetChanged()
				}
		}
	}

	fun scrollTo(pnr: Long) {
		recyclerView.scrollToPos(getIndexOfPnr(pnr))
	}
}
