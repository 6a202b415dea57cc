/*
 * Builds a two-page chat room form for a ViewPager, creating each page's views in code. Page 0
 * lists team members for selection through a TeamComposeAdapter, and page 1 holds the room name
 * field. Callers push employees, filter queries and a room name into this adapter. A name set
 * before page 1 exists is kept and applied when that page is built.
 */
package de.velnenia.scaffolding.app.ui.chatrooms.ui

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter

import com.google.android.material.textfield.TextInputLayout
import com.rengwuxian.materialedittext.MaterialEditText

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.database.toEmployees
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.network.Team
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.adapters.list.TeamComposeAdapter
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.setText
import de.velnenia.scaffolding.app.utilities.view.createScrollbarRecyclerView

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.include
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

import de.velnenia.scaffolding.app.utilities.view.afterTextChanged

/*
	A PagerAdapter for chat rooms. Its views are created programmatically.
 */
class ChatRoomFormPagerAdapter(val act: MainActivity, onSelectedMembers: (List<Long>) -> Unit) : PagerAdapter() {
	/**
	 * Assigned only when page 1 is instantiated; setRoomName checks whether it is initialized, but
	 * refreshNameError does not.
	 */
	lateinit var roomNameInput: TextInputLayout
	/**
	 * Starts with Prefs.pnr and an empty team, so the members page can be built before employees
	 * arrive; selection changes go to the constructor callback.
	 */
	var membersAdapter: TeamComposeAdapter
	private lateinit var membersRecyclerView: RecyclerView
	/**
	 * Holds a name from setRoomName until the name field exists.
	 */
	private var pendingRoomName: String? = null
	
	init {
		membersAdapter = TeamComposeAdapter(listOf(Prefs.pnr), Team(available = listOf()), onSelectionChanged = onSelectedMembers)
	}
	
	/**
	 * Anko adds the layout to the container, and the returned layout is also the page key that
	 * isViewFromObject compares.
	 */
	private fun createDetailsTab(container: ViewGroup) =
			container.verticalLayout {
				backgroundResource = R.color.white
				layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent)
				
				include<TextInputLayout>(R.layout.view_edittext_regular) {
					roomNameInput = this
					hint = getAppString(R.string.createChatRoomNameHint)
					(editText!! as MaterialEditText).setSingleLine(true)
					
					// re-validates the name on every text change
					afterTextChanged {
						refreshNameError(it)
					}
					
					// Applies the buffered name and clears it, so a later rebuild of this page
					// does not reapply it.
					pendingRoomName?.let {
						setText(it)
						pendingRoomName = null
					}
				}.lparams(matchParent) {
					leftMargin = dip(24)
					rightMargin = dip(24)
					topMargin = dip(16)
				}
			}
	
	
	private fun createMembersTab(container: ViewGroup) =
			container.verticalLayout {
				backgroundResource = R.color.white
				layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent)
				
				membersRecyclerView = this.createScrollbarRecyclerView(act).apply {
					adapter = membersAdapter
				}
			}
	
	override fun getCount() = 2
	
	override fun isViewFromObject(view: View, `object`: Any) =
			view == `object`
	
	/**
	 * Uses the same position order as instantiateItem, where 0 is members and 1 is info; any other
	 * position throws.
	 */
	override fun getPageTitle(position: Int) =
			when (position) {
				0 -> getAppString(R.string.chat_room_page_members)
				1 -> getAppString(R.string.chat_room_page_info)
				else -> throw Exception()
			}
	
	override fun instantiateItem(container: ViewGroup, position: Int): Any =
			when (position) {
				0 -> createMembersTab(container)
				1 -> createDetailsTab(container)
				else -> throw Exception()
			}
	
	/**
	 * For example, a call made right after construction is stored and then applied by
	 * createDetailsTab.
	 */
	fun setRoomName(name: String) {
		if (this::roomNameInput.isInitialized) {
			roomNameInput.setText(name)
		} else {
			pendingRoomName = name
		}
	}
	
	/**
	 * A null list becomes an empty team.
	 */
	fun updateEmployees(employees: List<EmployeeEntry>?) =
		membersAdapter.addItems(Team(available = employees?.toEmployees() ?: listOf()))
	
	fun filterEmployees(query: String) =
		membersAdapter.filterItems(query)
	
	/**
	 * An empty name shows the required message and any other name clears the error; calling this
	 * before page 1 exists throws on the lateinit field.
	 */
	fun refreshNameError(name: String) {
		roomNameInput.error =
				if (name.isEmpty())
					getAppString(R.string.nameRequired)
				else null
	}
}
