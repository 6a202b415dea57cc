/*
 * Shows a flat list of header rows and booking-event rows in a RecyclerView. It picks a layout per
 * item and binds it through one of two nested view holders. Event rows list their time spans,
 * task, comment and staff members. Taps on the row and on its overflow popup menu go to callbacks
 * supplied by the caller. Which menu entries appear depends on whether the booking sequence is
 * incomplete, a permission check and the isAddHours flag.
 */
package de.velnenia.scaffolding.app.ui.addEdithours.list

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.ui.dialogs.TimeRange
import de.velnenia.scaffolding.app.utilities.orNullIfBlank
import de.velnenia.scaffolding.app.utilities.toHourMinutes
import de.velnenia.scaffolding.app.utilities.extensions.appendText
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.isNotNullOrBlank
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.app.utilities.view.makeClickableWithRipple
import de.velnenia.scaffolding.databinding.ListHeaderTextBinding
import de.velnenia.scaffolding.databinding.ListItemEditHoursEventBinding

import org.jetbrains.anko.setTextColorResource

class EditHoursAdapter(
    val isAddHours: Boolean,
    _items: List<EventItem>,
    val onEventClicked: (EventItem.Event) -> Unit,
    val onEventMenuClicked: (Pair<MenuItem, BookingSequenceWrapper>) -> Unit
) :
    RecyclerView.Adapter<ViewHolder>() {

    /**
     * A new list built from the argument; the adapter offers no way to replace it, so showing
     * different data needs a new adapter.
     */
    private val items = _items.toList()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Layout resource ids double as view type ids, matching getItemViewType; any other value
        // throws.
        return when (viewType) {
            R.layout.list_header_text -> HeaderVH(
                ListHeaderTextBinding.inflate(inflater, parent, false)
            )
            R.layout.list_item_edit_hours_event -> {
                EventVH(
                    ListItemEditHoursEventBinding.inflate(inflater, parent, false),
                    onEventClicked,
                    onEventMenuClicked
                )
            }
            else -> throw IllegalArgumentException("Unsupported viewType: $viewType")
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is EventItem.Header -> R.layout.list_header_text
            is EventItem.Event -> R.layout.list_item_edit_hours_event
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The safe casts mean a holder of the wrong type is left unbound instead of crashing.
        when (val item = items[position]) {
            is EventItem.Header -> (holder as? HeaderVH)?.apply {
                bind(item)
            }
            is EventItem.Event -> (holder as? EventVH)?.apply {
                // Recomputed on every bind by scanning all items. For [Header, E1, E2, Header,
                // E3], E1 has index 0, E2 index 1 (odd) and E3 index 2, with headers not counted.
                // indexOf uses equals, so equal events share the first match's index.
                val oddEvent = item.isOddEvent()
                bind(item, oddEvent, isAddHours)
            }
        }
    }

    class HeaderVH(binding: ListHeaderTextBinding) : ViewHolder(binding.root) {
        /**
         * Lazy, so the 16f text size is applied once, on the first bind of this holder.
         */
        private val header by lazy {
            binding.headerText.apply {
                textSize = 16f
            }
        }

        fun bind(item: EventItem.Header) {
            header.text = item.displayString
        }
    }

    class EventVH(
        binding: ListItemEditHoursEventBinding,
        private val onEventClicked: (EventItem.Event) -> Unit,
        private val onEventMenuClicked: (Pair<MenuItem, BookingSequenceWrapper>) -> Unit
    ) : ViewHolder(binding.root) {

        private val summary = binding.summary
        private val comments = binding.comments
        private val eventOverflow = binding.eventOverflow
        private val members = binding.members

        private val taskStr by lazy { getAppString(R.string.task) }

        @SuppressLint("SetTextI18n")
        fun bind(event: EventItem.Event, isOdd: Boolean, addHours: Boolean) {
            val sequence = event.sequenceWrapper.bookingSequence
            // Cleared first because recycled holders keep the previous row's text. appendTimeSpans
            // ends each line with a newline, and the trim drops the last one before the task line
            // is added.
            summary.text = ""
            appendTimeSpans(event)
            summary.text = summary.text.trim()
            if (sequence.task.isNotNullOrBlank()) {
                summary.appendText("\n$taskStr: ${sequence.task}")
            }
            comments.text = sequence.comment
            comments.showIf(sequence.comment?.orNullIfBlank() != null)
            eventOverflow.setOnClickListener {
                showOverflowMenu(event.sequenceWrapper, eventOverflow, addHours)
            }
            // Drops the staff rows from a previous binding, then adds one TextView per staff pair
            // as "first • second".
            members.removeAllViewsInLayout()
            sequence.staffMembers.orEmpty().forEach {
                val textView = TextView(members.context)
                textView.text = "${it.first} \u2022 ${it.second}"
                textView.textSize = 14f
                textView.setTextColorResource(R.color.secondaryText)
                members.addView(textView)
            }
            val rippleRes = when {
                isOdd -> R.drawable.ripple_grey
                else -> R.drawable.ripple
            }
            itemView.makeClickableWithRipple(rippleRes) { onEventClicked(event) }
        }

        private fun appendTimeSpans(event: EventItem.Event) {
            val sequenceWrapper = event.sequenceWrapper
            // Entries for which isEnd is true are skipped. A start entry with no end of its own
            // borrows the next entry's start. For [start 8:00 with no end, start 12:00 ending
            // 13:00], the first line covers 8:00 to 12:00 and the second 12:00 to 13:00. With
            // neither end available, a "start - now" line is written only while the sequence is
            // incomplete; otherwise the entry is left out.
            event.timeEvents.forEachIndexed {index, entry ->
                if (entry.isEnd()) {
                    return@forEachIndexed
                }
                val start = entry.startInLocalTime() ?: return@forEachIndexed
                val end = entry.endInLocalTime()
                    ?: event.timeEvents.getOrNull(index + 1)?.startInLocalTime()
                if (end != null) {
                    val hoursRange = TimeRange(start, end)
                    summary.append("${hoursRange.timeSpan} ($hoursRange) ${entry.getStateEnumLocalized()}\n")
                } else if (sequenceWrapper.isSequenceIncomplete) {
                    summary.append("${start.toHourMinutes()} - ${getAppString(R.string.now)} ${entry.getStateEnumLocalized()}\n")
                }
            }
        }

        private fun showOverflowMenu(wrapper: BookingSequenceWrapper, anchor: View, addHours: Boolean) {
            val context = anchor.context
            val popup = PopupMenu(context, anchor)
            popup.inflate(R.menu.hours_edit)
            // Edit and toBooking are mutually exclusive: edit for complete sequences, toBooking
            // for incomplete ones.
            popup.menu.findItem(R.id.edit)?.show(!wrapper.isSequenceIncomplete)
            popup.menu.findItem(R.id.toBooking)?.show(wrapper.isSequenceIncomplete)
            // && binds tighter than ||: delete shows with the permission, or without it when
            // adding hours on a complete sequence.
            val showEndDelete =
                can(Permission.hours_add_edit_on_end_delete) || addHours && !wrapper.isSequenceIncomplete
            popup.menu.findItem(R.id.delete)?.show(showEndDelete)
            popup.setOnMenuItemClickListener {
                // Returning true marks the click as handled; the caller receives the chosen item
                // together with this row's wrapper.
                onEventMenuClicked(it to wrapper)
                true
            }
            popup.show()
        }
    }

    private fun filterEvents(): List<EventItem.Event> = items.filterIsInstance<EventItem.Event>()

    // Every second event (counted among events only) gets the grey ripple background
    private fun EventItem.Event.isOddEvent(): Boolean = filterEvents().indexOf(this) % 2 == 1
}
