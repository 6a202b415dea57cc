/*
 * Shows a team's employees as selectable rows under sticky group headers, and toggles an
 * employee's selection when a row is tapped. At construction, the result of team.combined() is
 * sorted into allEmployees, and visibleEmployees starts as that same list. Filtering, tapping and
 * the public selection methods all update selectedPnrs or visibleEmployees, then resort, then
 * refresh the header counts, then notify the RecyclerView. Header ids, header texts and the sort
 * order all group employees by the same priority: selected first, then last group, then available,
 * then remaining. Counts must be refreshed after each resort, because updateCounts reads
 * visibleEmployees.
 */
package de.velnenia.scaffolding.app.ui.adapters.list

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.network.Employee
import de.velnenia.scaffolding.app.network.EmployeeInfo
import de.velnenia.scaffolding.app.network.Team
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.ProfilePictureAdapter
import de.velnenia.scaffolding.app.utilities.TimeEventHelper
import de.velnenia.scaffolding.app.utilities.convert
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.getColorRes
import de.velnenia.scaffolding.app.utilities.extensions.getStringWithContext
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.setImageDrawableTinted
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.extensions.sortedByName
import de.velnenia.scaffolding.app.utilities.toHumanReadable
import de.velnenia.scaffolding.app.utilities.view.Color
import de.velnenia.scaffolding.app.utilities.view.bodyRegular

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding

/**
 * When onSelectionChanged is null, rows get no click listener and start with no background.
 * initialPnrSelection is copied, so later changes to the caller's list do not affect the
 * selection.
 */
class TeamComposeAdapter(
        initialPnrSelection: List<Long> = emptyList(),
        private var team: Team,
        private val pnrsToProjects: Map<Long, ProjectEntry> = emptyMap(),
        private val doubleLine: Boolean = false,
        private val onSelectionChanged: ((List<Long>) -> Unit)? = null
) : StickyRecyclerHeadersAdapter<TeamComposeAdapter.HeaderVH>, ProfilePictureAdapter<TeamComposeAdapter.VH>(team.ids) {

    init {
        // Stable ids come from getItemId, which returns each employee's pnr, so every pnr in the
        // visible list has to be unique.
        setHasStableIds(true)
    }

    private val selectedPnrs: MutableList<Long> = initialPnrSelection.toMutableList()
    private val allEmployees: MutableList<Employee> = sortTeam(team)
    /**
     * This starts as the same list object as allEmployees. filterItems and resortVisible later
     * replace it with sorted copies.
     */
    private var visibleEmployees: List<Employee> = allEmployees

    private var selectedCount = selectedPnrs.size
    /**
     * These starting counts only exclude selected pnrs. updateCounts also requires the employee to
     * be visible, so the numbers can differ once a filter is applied.
     */
    private var lastGroupCount = team.last.count { selectedPnrs.contains(it.human.pnr).not() }
    private var availableCount = team.available.count { selectedPnrs.contains(it.human.pnr).not() }
    private var remainingCount = team.remaining.count { selectedPnrs.contains(it.human.pnr).not() }

    /// ///
    /// recycler logic ///
    /// ///

    override fun getItemCount(): Int {
        return visibleEmployees.size
    }

    override fun getItemId(position: Int): Long {
        return visibleEmployees[position].human.pnr
    }

    // Every position gets its own view type; the click listener uses it as the item index
    override fun getItemViewType(position: Int): Int {
        return position
    }

    open class VH(view: View) : RecyclerView.ViewHolder(view) {
        val imageViewAvatar: ImageView? = view.findViewById<View>(R.id.imageView_avatar) as? ImageView
        val imageViewAvatarIcon: ImageView? = view.findViewById<View>(R.id.imageView_avatar_icon) as? ImageView
        val name: TextView = view.findViewById(R.id.textView_text)
        val info: TextView? = view.findViewById<View>(R.id.subText) as? TextView
        val icon: AppCompatImageView? = view.findViewById<View>(R.id.imageView_icon) as? AppCompatImageView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val v = inflater.inflate(getItemLayoutRes(), parent, false)

        onSelectionChanged?.let { callback ->
            v.setOnClickListener {
                // viewType is the position this holder was created for. getOrNull skips the tap
                // when that index is past the end of the current list.
                visibleEmployees.getOrNull(viewType)?.let { employee ->
                    val pnr = employee.human.pnr

                    // A tap toggles the pnr. The callback gets the live selectedPnrs list, not a
                    // copy. The list is then resorted so the employee moves into or out of the
                    // selected block at the top. A full refresh follows because positions, headers
                    // and counts all change.
                    if (selectedPnrs.contains(pnr)) {
                        selectedPnrs.remove(pnr)
                    } else {
                        selectedPnrs.add(pnr)
                    }

                    callback.invoke(selectedPnrs)
                    resortVisible()
                    notifyDataSetChanged()
                }
            }
        }

        // Clickable rows get a ripple, and a resource of 0 clears the background. onBindViewHolder
        // sets the background again on every bind.
        return VH(v).apply {
            onSelectionChanged?.let {
                itemView.backgroundResource = R.drawable.ripple
            } ?: run {
                itemView.backgroundResource = 0
            }
        }
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val employee = visibleEmployees[position]
        val pnr = employee.human.pnr

        // Both avatar views are force-unwrapped, so both row layouts must contain imageView_avatar
        // and imageView_avatar_icon.
        forceLoadPicture(pnr, holder.imageViewAvatar!!, holder.imageViewAvatarIcon!!)

        val human = employee.human

        // For example "1234 - Jane Doe". filterItems searches this same format, so a query can
        // match either the number or the name.
        holder.name.text = "${human.pnr} - ${human.displayName}"
        holder.bindInfo(this, employee)

        // Selected rows show a grey check and the row_selected colour. Unselected rows clear the
        // icon and get the ripple back. The else branch force-unwraps icon, so the layout must
        // contain imageView_icon.
        if (selectedPnrs.contains(pnr)) {
            holder.icon?.let {
                it.setImageDrawableTinted(R.drawable.check, R.color.greyDark)
            }

            holder.icon?.let { it.show() }
            holder.itemView.setBackgroundColor(context.getColorRes(R.color.row_selected))
        } else {
            holder.icon!!.setImageResource(0)
            holder.icon.hide()

            holder.itemView.backgroundResource = R.drawable.ripple
        }
    }

    /// ///
    /// header logic ///
    /// ///

    companion object {
        const val LastGroupHeaderId = 1L
        const val AvailableHeaderId = 2L
        const val RemainingHeaderId = 3L
        const val SelectedHeaderId = 4L
    }

    open class HeaderVH(view: View) : RecyclerView.ViewHolder(view) {
        val headerText: TextView = view.findViewById(R.id.textView)
    }

    /**
     * Selection is checked first, so a selected employee from the last group is shown under the
     * Selected header. onBindHeaderViewHolder and groupRank use the same order, which keeps each
     * header's rows next to each other.
     */
    private fun Employee.getHeaderId(): Long {
        return when {
            selectedPnrs.contains(this.human.pnr) -> SelectedHeaderId
            team.last.contains(this) -> LastGroupHeaderId
            team.available.contains(this) -> AvailableHeaderId
            else -> RemainingHeaderId
        }
    }

    override fun getHeaderId(position: Int) = visibleEmployees[position].getHeaderId()

    override fun onCreateHeaderViewHolder(parent: ViewGroup) = HeaderVH(createHeaderView())

    override fun onBindHeaderViewHolder(holder: HeaderVH, position: Int) {
        val employee = visibleEmployees[position]
        // Builds the header label with its stored count, for example "Selected (2)". The counts
        // are not computed here; they are read from the fields that updateCounts maintains.
        holder.headerText.text = when {
            selectedPnrs.contains(employee.human.pnr) -> {
                "${R.string.teamAdapterSelected.getAppString()} ($selectedCount)"
            }
            team.last.contains(employee) -> {
                "${R.string.lastGroup.getStringWithContext(holder.headerText.context)} ($lastGroupCount)"
            }
            team.available.contains(employee) -> {
                "${R.string.availableMembers.getStringWithContext(holder.headerText.context)} ($availableCount)"
            }
            else -> {
                "${R.string.remainingMembers.getStringWithContext(holder.headerText.context)} ($remainingCount)"
            }
        }
    }

    /// ///
    /// private logic ///
    /// ///
    private fun TeamComposeAdapter.VH.bindInfo(
            adapter: TeamComposeAdapter,
            employee: Employee
    ) {
        val info = employee.info
        // With no info, the subtext is emptied and hidden. Otherwise it shows two lines: "<event>
        // since <time>" and "<project> (<kname>)".
        this.info?.apply {
            if (info == null) {
                text = ""
                hide()
            } else {
                this.text = "${adapter.eventTypeText(info)} ${R.string.since.getAppString()} ${info.formatEventTime(
                )}\n${adapter.projectName(employee, info)} ${adapter.projectSuffix(employee)}"
                show()
            }
        }
    }

    private fun TeamComposeAdapter.projectSuffix(
            employee: Employee
    ): String {
        // A missing project or a blank kname gives an empty suffix. A kname of "ABC" gives
        // "(ABC)".
        return pnrsToProjects[employee.human.pnr]?.kname.orEmpty().let { kname ->
            if (kname.isNotBlank()) "($kname)" else ""
        }
    }

    private fun EmployeeInfo.formatEventTime(): String {
        val timeServerTime = this.eventTime
        // The result joins the human-readable time, the time converted with
        // DisplayOption.ServerTime, and the hour abbreviation.
        return "${timeServerTime.toHumanReadable(
        )} ${timeServerTime.convert(
                DisplayOption.ServerTime
        )}${R.string.hourAbbreviation.getAppString()}"
    }

    private fun sortTeam(team: Team) = sortEmployees(team.combined()).toMutableList()

    /**
     * Selected employees come first, sorted by name, followed by unselected ones by group rank and
     * then display name. Example: selected Anna, Bob available, Carl in the last group gives
     * [Anna, Carl, Bob].
     */
    private fun sortEmployees(employees: List<Employee>) =
            employees.partition { selectedPnrs.contains(it.human.pnr) }.let { partition ->
                (partition.first.sortedByName() + partition.second.sorted()).toMutableList()
            }

    private fun List<Employee>.sorted(): List<Employee> {
        return this.sortedWith(compareBy<Employee>({ employee -> groupRank(employee) }, { employee -> employee.human.displayName }))
    }

    // Order of unselected employees: last group, available, remaining, others
    private fun groupRank(employee: Employee): Int {
        return when {
            team.last.contains(employee) -> 0
            team.available.contains(employee) -> 1
            // Ranks 2 and 3 both get RemainingHeaderId, so "others" appear after the remaining
            // members under the same header.
            team.remaining.contains(employee) -> 2
            else -> 3
        }
    }

    private fun resortVisible() {
        // Only the currently visible list is resorted, so an active filter survives a change of
        // selection.
        visibleEmployees = sortEmployees(visibleEmployees).toMutableList()
        updateCounts()
    }

    private fun TeamComposeAdapter.projectName(
            employee: Employee,
            info: EmployeeInfo
    ): String {
        // The name from the local project entry wins. Without an entry, projectWo.ktrAanr from the
        // event info is used.
        return pnrsToProjects[employee.human.pnr]?.name ?: info.projectWo.ktrAanr
    }

    private fun TeamComposeAdapter.eventTypeText(info: EmployeeInfo): String {
        return TimeEventHelper.toPrettyString(context, info.eventType)
    }

    private fun createHeaderView(): View {
        return context.verticalLayout {
            // The header row is 48dp tall. The text view gets R.id.textView so that HeaderVH can
            // find it.
            layoutParams = LinearLayout.LayoutParams(matchParent, dip(48))
            gravity = Gravity.CENTER_VERTICAL
            verticalPadding = dip(8)
            backgroundColor = context.getColorRes(R.color.white)
            bodyRegular(Color.Accent) {
                id = R.id.textView
            }.lparams {
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                horizontalMargin = dip(16)
            }
        }
    }

    private fun TeamComposeAdapter.getItemLayoutRes(): Int {
        return if (doubleLine) {
            R.layout.avatar_double_line_text
        } else {
            R.layout.avatar_single_line_text
        }
    }

    private fun updateCounts() {
        selectedCount = selectedPnrs.size
        // Only members that are visible and not selected are counted, so the header numbers follow
        // the current filter.
        lastGroupCount =
            team.last.count { visibleEmployees.contains(it) && selectedPnrs.contains(
                it.human.pnr
            ).not() }
        availableCount =
            team.available.count { visibleEmployees.contains(it) && selectedPnrs.contains(
                it.human.pnr
            ).not() }
        remainingCount =
            team.remaining.count { visibleEmployees.contains(it) && selectedPnrs.contains(
                it.human.pnr
            ).not() }
    }

    /**
     * The team is replaced and any filter is cleared, because visibleEmployees again points at
     * allEmployees. The selection is kept, including pnrs that are not in the new team.
     */
    fun addItems(newTeam: Team) {
        team = newTeam
        allEmployees.clear()
        allEmployees.addAll(sortTeam(newTeam))
        visibleEmployees = allEmployees
        updateCounts()

        notifyDataSetChanged()
    }

    fun addToSelection(pnr: Long) {
        // This does nothing when the pnr is not visible. If the pnr is already selected, the list
        // is still resorted, but the callback is not fired. Only a move is reported, not a full
        // refresh.
        val oldIndex = visibleEmployees.indexOfFirst { it.human.pnr == pnr }
        if (oldIndex != -1) {
            if (!selectedPnrs.contains(pnr)) {
                selectedPnrs.add(pnr)
                onSelectionChanged?.invoke(selectedPnrs)
            }
            resortVisible()
            val newIndex = visibleEmployees.indexOfFirst { it.human.pnr == pnr }
            notifyItemMoved(oldIndex, newIndex)
        }
    }

    fun filterItems(query: String) {
        // The filter always starts from allEmployees, so both narrowing and widening a query work.
        val matchingEmployees =
            allEmployees.filter {
                matchesQuery(
                    query,
                    "${it.human.pnr} - ${it.human.displayName}"
                )
            }
        visibleEmployees = sortEmployees(matchingEmployees).toMutableList()
        updateCounts()

        notifyDataSetChanged()
    }

    private fun matchesQuery(query: String, text: String): Boolean {
        // Every space-separated token must appear, ignoring case. For example "12 doe" matches
        // "1234 - Jane Doe". An empty query splits into one empty token, which every text
        // contains, so every row matches.
        val split = query.split(' ')
        return split.isEmpty() || split.all { text.contains(it, true) }
    }

    fun setSelection(pnrs: List<Long>) {
        // The input is copied before clearing. Without the copy, passing the list returned by
        // getSelection would empty it before it is read back.
        val newPnrs = pnrs.toList()
        selectedPnrs.clear()
        selectedPnrs.addAll(newPnrs)
        onSelectionChanged?.invoke(selectedPnrs)
        resortVisible()
        notifyDataSetChanged()
    }

    fun getSelection(): List<Long> {
        // This returns the live selection list, so later taps and selection calls change what the
        // caller holds.
        return selectedPnrs
    }
}
