/*
 * Lets the user pick team members from a list of employees and mark one of them as team leader.
 * Clicks and long clicks change a shared set of selected pnrs and a single leader pnr. Each change
 * reports the new selection size and leader through the constructor callbacks, then re-sorts so
 * selected rows come first and redraws every row. The text and selected-only filters replace the
 * displayed list but never change the selection itself.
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
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.utilities.ProfilePictureAdapter
import de.velnenia.scaffolding.app.utilities.extensions.getColorRes
import de.velnenia.scaffolding.app.utilities.extensions.setImageDrawableTinted
import de.velnenia.scaffolding.app.utilities.extensions.setTintRes
import de.velnenia.scaffolding.app.utilities.extensions.toggle

/**
 * Adapter to pre plan teams (which users can be selected, long press for team leader)
 */
class TeamPrePlanningAdapter(
  initialSelection: List<Long> = emptyList(),
  private val humans: List<EmployeeEntry>,
  private val onSelectionChanged: (Int) -> Unit,
  private val leaderChanged: (EmployeeEntry?) -> Unit,
) : ProfilePictureAdapter<TeamPrePlanningAdapter.VH>(humans.map { it.pnr }) {

  // Keeps track of the displayed items
  private var displayedItems = humans

  // The selection of the team, including leader
  private val selectedPnrs = mutableSetOf<Long>()

  // Note; Only one leader allowed here
  private var teamleaderPnr: Long? = null

  private var selectedPosition: Int? = null

  // Preselection only happens when the first initial pnr belongs to a known employee; that
  // employee becomes leader and all initial pnrs are selected. If the first pnr is unknown, the
  // whole initial selection is ignored.
  init {
    if (initialSelection.isNotEmpty()) {
      humans.find { initialSelection.first() == it.pnr }?.let {
        teamleaderPnr = it.pnr
        leaderChanged(it)
        selectedPnrs.addAll(initialSelection)
        moveSelectedItemsToTop()
      }
    }
  }

  /**
   * True if every space separated part of query is contained in name, ignoring case
   */
  private fun matchesQuery(query: String, name: String): Boolean {
    // Example: the query "an mei" splits into "an" and "mei", and both are found in "Anna Meier",
    // so it matches. An empty query, or extra spaces, give empty parts that every name contains.
    val substrings = query.split(' ')
    return substrings.all { name.contains(it, ignoreCase = true) }
  }

  /**
   * Used for filter and filterSelected to access all possible items
   */
  private fun sourceEntries(selectedOnly: Boolean) = if (selectedOnly) {
    // The selected-only list is built from the selected pnrs, not from the current display, so it
    // drops any text filter.
    EmployeeEntry.fetchByPnrsSafe(selectedPnrs.toList())
  } else {
    humans
  }

  /**
   * Sorting selected items to top
   */
  private fun moveSelectedItemsToTop() {
    // False sorts before true, so selected employees come first, and each group is ordered by
    // displayName.
    displayedItems = displayedItems.sortedWith(compareBy({ it.pnr !in selectedPnrs }, { it.displayName }))
  }

  /**
   * Apply filter to .name
   */
  fun filter(query: String) {
    // Each call filters the full list, so filters do not stack and any selected-only filter is
    // dropped; matching uses getName() while sorting uses displayName.
    displayedItems = humans.filter { matchesQuery(query, it.getName()) }
    moveSelectedItemsToTop()
    notifyDataSetChanged()
  }

  /**
   * Apply filter by .selected
   */
  fun filterSelected(selectedOnly: Boolean) {
    displayedItems = sourceEntries(selectedOnly)
    moveSelectedItemsToTop()
    notifyDataSetChanged()
  }

  // Checked items, NOT filtered
  fun getSelection(): ArrayList<Int> {
    // The result includes the leader, follows the order in which pnrs entered the set, and narrows
    // each pnr from Long to Int.
    return ArrayList(selectedPnrs.map { it.toInt() })
  }

  // Team leader pnr, null if no leader is set
  fun getTeamleaderPnr(): Int? {
    return teamleaderPnr?.toInt()
  }

  override fun getItemId(position: Int) = displayedItems[position].pnr

  override fun getItemCount() = displayedItems.size

  // Each position gets its own view type, so onCreateViewHolder can use viewType as the row index
  // inside its listeners.
  override fun getItemViewType(position: Int) = position

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
    val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    val view = inflater.inflate(R.layout.avatar_single_line_text, parent, false)

    view.setOnClickListener {
      // The index is read at click time, so this is whichever employee is displayed there after
      // the latest filter or sort.
      val humanItem = displayedItems[viewType]
      // With no leader, the tapped employee becomes leader and is selected; a different employee
      // is handed to toggle; tapping the leader clears leadership and deselects them.
      if (teamleaderPnr == null) {
        teamleaderPnr = humanItem.pnr
        selectedPosition = viewType
        leaderChanged(humanItem)
        selectedPnrs.add(humanItem.pnr)
      } else if (teamleaderPnr != humanItem.pnr) {
        selectedPnrs.toggle(humanItem.pnr)
      } else {
        // Leader gets removed, removing it from selected as well
        teamleaderPnr = null
        selectedPosition = null
        leaderChanged(null)
        selectedPnrs.remove(humanItem.pnr)
      }

      onSelectionChanged(getSelection().size)
      // Sorting after every change can move the tapped row, which is why all rows are redrawn
      // rather than one.
      moveSelectedItemsToTop()
      notifyDataSetChanged()
    }

    view.setOnLongClickListener {
      val humanItem = displayedItems[viewType]
      val memberID = humanItem.pnr

      // Only set if a new one is added
      if (teamleaderPnr == null || memberID != teamleaderPnr) {
        selectedPnrs.add(humanItem.pnr)
        teamleaderPnr = humanItem.pnr
        selectedPosition = viewType
        leaderChanged(humanItem)
      }

      onSelectionChanged(getSelection().size)
      moveSelectedItemsToTop()
      notifyDataSetChanged()
      // Returning true consumes the long press, so the click listener does not also run.
      true
    }

    return VH(view)
  }

  override fun onBindViewHolder(holder: VH, position: Int) {
    val human = displayedItems[position]

    forceLoadPicture(human.pnr, holder.imageViewAvatar, holder.imageViewAvatarIcon)

    holder.name.text = human.getName()

    // Team leader is marked with a star
    if (teamleaderPnr != null && teamleaderPnr == human.pnr) {
      holder.icon.setImageResource(R.drawable.star)
      holder.icon.setTintRes(R.color.accent)
      holder.itemView.setBackgroundColor(context.getColorRes(R.color.row_selected))
      return
    }

    // Visually check selected
    if (selectedPnrs.contains(human.pnr)) {
      holder.icon.setImageDrawableTinted(R.drawable.check, R.color.greyDark)
      holder.itemView.setBackgroundColor(context.getColorRes(R.color.row_selected))
    } else {
      // Rows are reused, so unselected rows must clear the icon and background; the ripple
      // background is set 100 ms later by a message posted to the row.
      holder.icon.setImageResource(0)
      holder.itemView.setBackgroundColor(context.getColorRes(R.color.transparent))
      holder.itemView.postDelayed({ applyRippleBackground(holder) }, 100)
    }
  }

  private fun applyRippleBackground(holder: VH) {
    holder.itemView.setBackgroundResource(R.drawable.ripple)
  }

  class VH(view: View) : RecyclerView.ViewHolder(view) {
    val imageViewAvatar: ImageView = view.findViewById(R.id.imageView_avatar)
    val imageViewAvatarIcon: ImageView = view.findViewById(R.id.imageView_avatar_icon)
    val name: TextView = view.findViewById(R.id.textView_text)
    val icon: ImageView = view.findViewById(R.id.imageView_icon)
  }
}
