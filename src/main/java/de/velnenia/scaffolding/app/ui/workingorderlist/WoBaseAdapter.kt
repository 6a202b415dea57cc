/*
 * Supplies a RecyclerView with working-order rows from an internal list of WoViewState and groups
 * them under sticky date headers. Each row's header id comes from
 * WorkingOrderAdapterController.getStartMillis, and the header text is built by formatHeaderDate
 * from the entry's date and start time. Subclasses read the list through _viewStateList or
 * viewStateList and replace it through updateWos, which redraws everything, while removeWo drops
 * given entries with per-row removal notifications. Color-indicator rules are loaded from
 * WOColorIndicatorDao at construction and are loaded again by each call to
 * invalidateColorIndicatorLogic.
 */
package de.velnenia.scaffolding.app.ui.workingorderlist

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.activity.manageworkingorders.adapter.WorkingOrderDateViewHolder
import de.velnenia.scaffolding.app.controller.workingorderfilter.FilterLogicParser
import de.velnenia.scaffolding.app.controller.workingorderfilter.ParsedLogic
import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import de.velnenia.scaffolding.app.database.workingordercolorindicator.WOColorIndicatorDao
import de.velnenia.scaffolding.app.database.workingordercolorindicator.WOColorIndicatorEntry
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.prefs.ProjectWo
import de.velnenia.scaffolding.app.ui.workingorderlist.viewmodel.WoViewState
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableVH
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.WoBookable
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.WorkingOrderAdapterController
import de.velnenia.scaffolding.app.utilities.DateTimeRange
import de.velnenia.scaffolding.app.utilities.contains
import de.velnenia.scaffolding.app.utilities.orNullIfBlank
import de.velnenia.scaffolding.app.utilities.extensions.containsNoneOf
import de.velnenia.scaffolding.app.utilities.extensions.indexOrNull
import de.velnenia.scaffolding.app.utilities.extensions.orNullIfEmpty
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.update
import de.velnenia.scaffolding.app.utilities.todayUtc
import de.velnenia.scaffolding.app.utilities.toHumanReadable
import de.velnenia.scaffolding.databinding.ListItemBookableBinding
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter
import org.joda.time.DateTime

open class WoBaseAdapter :
    RecyclerView.Adapter<BookableVH>(),
    StickyRecyclerHeadersAdapter<WorkingOrderDateViewHolder> {
    /**
     * Its positions are the adapter positions used by every bind, item id and header id lookup.
     */
    private val viewStates = mutableListOf<WoViewState>()
    /**
     * Read from Prefs once, when the adapter is constructed.
     */
    var lastSelected: ProjectWo? = Prefs.lastSelectedWorkingOrderId

    /**
     * Maps each indicator entry to those of its logic strings that FilterLogicParser.parse did not
     * return null for.
     */
    protected var colorIndicatorLogic: Map<WOColorIndicatorEntry, List<ParsedLogic>>? = null

    init {
        // Stable ids let RecyclerView match rows across notifyDataSetChanged by getItemId instead
        // of rebinding by position.
        setHasStableIds(true)
        invalidateColorIndicatorLogic()
    }

    protected val _viewStateList get() = viewStates

    private fun formatHeaderDate(time: DateTime, hours: String?, context: Context): String {
        // The day-and-month suffix is added only when the date falls in the range DateTimeRange
        // builds from yesterday to two days after todayUtc.
        val from = todayUtc.minusDays(1)
        val till = todayUtc.plusDays(2)
        val dtRange = DateTimeRange(from, till)

        return buildString {
            append(time.toHumanReadable())
            if (dtRange.contains(time)) {
                append(", " + time.toString("d. MMMM"))
            }
            // A start time is appended in parentheses followed by the hourAbbreviation text.
            hours?.let {
                val h = R.string.hourAbbreviation.s(context)
                append(" ($it$h)")
            }
        }
    }

    public override fun getItemId(i: Int): Long {
        val vs = viewStates[i]
        // The id is derived from both wo.id and lastRating, so a changed rating gives the row a
        // new id and RecyclerView treats it as a different item.
        return (vs.wo.id + vs.wo.lastRating).hashCode().toLong()
    }

    fun invalidateColorIndicatorLogic() {
        colorIndicatorLogic =
            WOColorIndicatorDao.fetchAll().orNullIfEmpty()?.associateWith {
                it.logic.mapNotNull { raw ->
                    FilterLogicParser.parse(raw)
                }
            }
    }

    val viewStateList: List<WoViewState> get() = viewStates
    fun removeWo(vararg woEntries: WorkingOrderEntry) {
        // Indices are looked up in this snapshot taken before removal, so each one is the position
        // the entry had before anything was removed.
        val viewStateListWithoutHeaderWos =
            viewStates.map { it.wo }

        // Returns without any notification when none of the given entries is listed.
        if (viewStateListWithoutHeaderWos.containsNoneOf(woEntries.toList())) {
            return
        }

        val indices = mutableListOf<Int>()
        for (woe in woEntries) {
            viewStateListWithoutHeaderWos.indexOrNull(woe)?.let { vsIndex ->
                indices.add(vsIndex)
            }
        }

        viewStates.removeAll(viewStates.filter {
            it.wo in woEntries
        })

        // Notified from the highest index down so one removal does not shift positions still to be
        // reported; removing indices 1 and 3 notifies 3, then 1.
        indices.sortedDescending().forEach { notifyItemRemoved(it) }
    }

    open fun updateWos(viewStateList: List<WoViewState>) {
        viewStates.update(viewStateList)
        // No per-item difference is computed, so the whole list is redrawn.
        notifyDataSetChanged()
    }

    public override fun onBindHeaderViewHolder(holder: WorkingOrderDateViewHolder, i: Int) {
        val viewState = viewStates[i]

        // A blank start time becomes null, so the header gets no hours part.
        val startTime = viewState.wo.startTime.orNullIfBlank()
        // wo.date must be text DateTime.parse accepts, or binding the header throws.
        val weDate = DateTime.parse(viewState.wo.date)
        val dateText = formatHeaderDate(weDate, startTime, holder.itemView.context)
        holder.mTextViewDate.text = dateText
    }

    public override fun onBindViewHolder(holder: BookableVH, i: Int) {
        val viewState = viewStates[i]
        holder.bindItem(
            WoBookable(viewState.wo),
            scaffold = viewState.scaffold,
            prefix = viewState.projectRootpath
        )
    }

    public override fun onCreateHeaderViewHolder(parent: ViewGroup): WorkingOrderDateViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_header_working_order_date, parent, false)

        return WorkingOrderDateViewHolder(view)
    }

    public override fun onCreateViewHolder(parent: ViewGroup, i: Int): BookableVH {
        val binding =
            ListItemBookableBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BookableVH(binding)
    }

    public override fun getHeaderId(i: Int): Long {
        return WorkingOrderAdapterController.getStartMillis(viewStates[i].wo)
    }

    public override fun getItemCount(): Int {
        return viewStates.size
    }

    override fun getItemViewType(position: Int): Int {
        // Each position is its own view type, so a recycled holder is reused only for the same
        // position; onCreateViewHolder ignores the type and always builds a BookableVH.
        return position
    }
}
