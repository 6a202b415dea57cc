/*
 * Feeds a RecyclerView with live ticker entries plus one trailing spinner row. addItems merges new
 * entries with the current ones and keeps one entry per origin and target pair. It then applies
 * the filter and sorts the result, and replaces the list only when the result differs. Binding the
 * spinner row calls onBottomReached, and triggerBottomLoader rebinds that row to fire the callback
 * again. The first and last feed dates read the ends of the list and fall back to the current time
 * when it is empty.
 */
package de.velnenia.scaffolding.app.ui.liveticker

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.LiveTickerEntry
import de.velnenia.scaffolding.app.database.sorted
import de.velnenia.scaffolding.app.features.quotationRequest.QuotationRequestRepository
import de.velnenia.scaffolding.app.features.workingOrder.WorkingOrderRepository
import de.velnenia.scaffolding.app.ui.chatrooms.data.ChatRoomsRepository
import de.velnenia.scaffolding.app.utilities.ProfilePictureAdapter
import de.velnenia.scaffolding.app.utilities.fromServerDateTimeRobust
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.app.utilities.extensions.update
import de.velnenia.scaffolding.databinding.ItemLiveTickerSpinnerBinding
import libs.kodatimes.KodaTimex
import org.joda.time.DateTime
import org.koin.androidx.scope.ScopeActivity

class LiveTickerAdapter(
    val act: ScopeActivity,
    val chatRoomRepo: ChatRoomsRepository,
    val woRepo: WorkingOrderRepository,
    val requestRepo: QuotationRequestRepository,
    private val onBottomReached : (View, Int) -> Unit
): ProfilePictureAdapter<LiveTickerAdapter.VH>(emptyList())
{
    /**
     * These view types are told apart by position, and only the final adapter position is
     * BottomItem.
     */
    private companion object
    {
        const val FeedItem = 0
        const val BottomItem = 1
    }


    var needsToDownload = false
    /**
     * This is true only when a download is needed and hasCanceled is still false.
     */
    val canStartDownload: Boolean
        get() = !hasCanceled && needsToDownload

    private val items = mutableListOf<LiveTickerEntry>()
    // when the download of a url for the preview image has failed once, we won't try to pull from it anymore
    val failedPreviewPictures = mutableSetOf<String>()

    val pnrToName = mutableMapOf<Long, String>()
    val rnrToName = mutableMapOf<Long, String>()
    val knrToName = mutableMapOf<Long, String>()
    val chatRoomToName = mutableMapOf<Long, String>()
    val requestToName = mutableMapOf<Long, String>()

    /**
     * Because the class is sealed, the when in onBindViewHolder covers both holder kinds without
     * an else branch.
     */
    sealed class VH(view: View) : RecyclerView.ViewHolder(view)
    {
        class BottomVH(binding: ItemLiveTickerSpinnerBinding): VH(binding.root)
        {
            val bottom = binding.bottom
            val pb = binding.progressBar
        }

        class FeedVH(view: View): VH(view)
        {
            /**
             * The !! on each lookup makes construction throw at once if the inflated layout lacks
             * one of these ids.
             */
            val card = view.findViewById<CardView>(R.id.card)!!
            val avatar = view.findViewById<ImageView>(R.id.avatar)!!
            val avatarIcon = view.findViewById<ImageView>(R.id.avatarIcon)!!
            val name = view.findViewById<TextView>(R.id.name)!!
            val timestamp = view.findViewById<TextView>(R.id.timestamp)!!
            val content = view.findViewById<TextView>(R.id.content)!!
            val previewContainer = view.findViewById<FrameLayout>(R.id.previewContainer)!!
            val preview = view.findViewById<ImageView>(R.id.preview)!!
            val brokenImage = view.findViewById<ImageView>(R.id.brokenImage)!!
            val progress = view.findViewById<ProgressBar>(R.id.progress)!!
        }
    }

    var hasCanceled = false

    /**
     * For example, ids 5 and 9 with the same origin and targetId leave only id 9, while the same
     * targetId under two origins keeps both entries.
     */
    private fun filterDuplicateImageFiles(list: List<LiveTickerEntry>): List<LiveTickerEntry>
    {
        // distinctBy keeps the first entry per target of one kind (targetId counts within its origin),
        // so sorting by descending id keeps the highest id.
        val sorted = list.sortedByDescending(LiveTickerEntry::id)   // would we better sort by id or targetId?
        return sorted.distinctBy { it.origin to it.targetId }
    }

    @SuppressLint("NotifyDataSetChanged")
    internal fun addItems(newFeed: List<LiveTickerEntry>, filterData: LiveTickerFilterData)
    {
        // When the incoming list equals the current one, this returns early and skips the whole
        // merge and rebind.
        if(newFeed == items) return

        // The descending id sort inside the filter decides which duplicate survives, so the order
        // of this concatenation does not matter.
        val distinct = filterDuplicateImageFiles(newFeed + items)

        // TODO: check if sorting then mapping is more efficient
        val filtered = distinct.filtered(filterData)

        val newList = filtered.sorted()
        // This second check catches batches whose entries were all duplicates or filtered out, so
        // nothing is redrawn.
        if(newList == items) return

        items.update(newList)
        // The list is replaced as a whole, so every row is rebound rather than notified item by
        // item.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: LiveTickerAdapter.VH, position: Int)
    {
        when(holder)
        {
            is VH.FeedVH ->
            {
                // The last position always holds BottomVH, so position here is always within
                // items.
                bindItem(items[position], holder)
            }
            is VH.BottomVH ->
            {
                // with the layout bottom, display spinner only if not at the beginning of the scroll
                val displaySpinner = position > 0
                // The bottom row sits at position 0 only when items is empty, and then the spinner
                // stays hidden.
                holder.pb.showIf(displaySpinner)
                // The callback receives the bottom view and the current entry count, for example
                // 20 after twenty entries.
                onBottomReached(holder.bottom, items.size)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiveTickerAdapter.VH
    {
        fun createViewHolder(viewType: Int, parent: ViewGroup, inflater: LayoutInflater, attachToRoot: Boolean): VH
        {
            return if(viewType == FeedItem)
            {
                val view = inflater.inflate(R.layout.item_live_ticker, parent, attachToRoot)
                VH.FeedVH(view)
            }
            else
                VH.BottomVH(ItemLiveTickerSpinnerBinding.inflate(inflater, parent, attachToRoot))
        }

        return createViewHolder(viewType, parent, LayoutInflater.from(parent.context), false)
    }

    /**
     * The extra row is the spinner, so an empty feed still reports a count of 1.
     */
    override fun getItemCount() = items.size + 1
    override fun getItemViewType(position: Int): Int
    {
        // For example, three entries give itemCount 4, so position 3 is BottomItem and positions 0
        // to 2 are FeedItem.
        return if(position == itemCount-1) BottomItem else FeedItem
    }

    fun getFirstFeedDate(): DateTime
    {
        // Falls back to KodaTimex.now() when there are no entries.
        return items.firstOrNull()?.timestamp?.fromServerDateTimeRobust()
            ?: KodaTimex.now()
    }

    fun getLastFeedDate(): DateTime
    {
        // This uses the entry at the end of the current sort order and falls back to now when the
        // list is empty.
        return items.lastOrNull()?.timestamp?.fromServerDateTimeRobust()
            ?: KodaTimex.now()
    }

    internal fun triggerBottomLoader()
    {
        // Here items.lastIndex + 1 equals items.size, the spinner row's position, or 0 when the
        // list is empty. Rebinding that row calls onBottomReached again.
        notifyItemChanged(items.lastIndex + 1)
    }
}
