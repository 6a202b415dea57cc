/*
 * Shows a gallery section as a three-column grid: an optional header, up to eight media tiles and
 * a trailing show-more tile. setFromItemList builds the tile list from own and server entries and
 * swaps it in wholesale. The span lookup from getPhotoLayoutManager and the view-type mapping both
 * read that same list, so headers take a whole row. Tile width is computed once when the adapter
 * is built.
 */
package de.velnenia.scaffolding.app.ui.workingorderdetail

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.activity.workingorderdetail.toMediaItems
import de.velnenia.scaffolding.app.database.PhotoEntry
import de.velnenia.scaffolding.app.database.WorkingOrderFileEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.database.documentation.RelType
import de.velnenia.scaffolding.app.database.sorted
import de.velnenia.scaffolding.app.prefs.isSplitViewEnabledInPrefs
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.views.NoVerticalScrollGridLayoutManager
import de.velnenia.scaffolding.databinding.ItemShowMoreMediaDateHeaderBinding
import de.velnenia.scaffolding.databinding.RecyclerviewGalleryMediaItemBinding

class GalleryShowMoreTileAdapter(
    private val keys: RelKeys,
    private val fullWidth: Boolean,
    val act: Activity,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items: List<GalleryItem> = listOf()

    init {
        setHasStableIds(true)
    }

    /**
     * Headers span all three columns and other tiles span one. For example, a header plus eight
     * media tiles plus the button gives one header row, then three rows of three tiles.
     */
    fun getPhotoLayoutManager(context: Context): NoVerticalScrollGridLayoutManager = NoVerticalScrollGridLayoutManager(context, 3).also { layoutManager ->
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int = when (items[position]) {
                is GalleryItem.Header -> layoutManager.spanCount
                else -> 1
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun replaceItems(items: Iterable<GalleryItem>) {
        // Copies into a list so that getItemViewType, onBindViewHolder and getSpanSize can index
        // it by position.
        this.items = items.toList()
        notifyDataSetChanged()
    }

    /**
     * The codes 1 and 2 must match the check in onCreateViewHolder: 1 inflates a header, and
     * anything else inflates a media tile.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is GalleryItem.Header -> 1
        else -> 2
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The safe casts mean a holder of the wrong type is left unbound rather than throwing.
        when (val item = items[position]) {
            is GalleryItem.Header -> (holder as? HeaderVH)?.bind(item)
            is GalleryItem.Media -> (holder as? ImageViewAdapterViewHolder)?.bind(item)
            is GalleryItem.ShowMoreButton -> (holder as? ImageViewAdapterViewHolder)?.bindShowMoreButton()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = LayoutInflater.from(parent.context).let { inflater ->
        if (viewType == 1) {
            val binding = ItemShowMoreMediaDateHeaderBinding.inflate(inflater, parent, false)
            return HeaderVH(binding)
        } else {
            val binding = RecyclerviewGalleryMediaItemBinding.inflate(inflater, parent, false)
            // Media tiles and the show-more tile share this holder, which receives the
            // toolbarTitle value current when the holder is created.
            return ImageViewAdapterViewHolder(binding, keys, toolbarTitle, tileWidth, act)
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Builds the tiles: an optional header, at most eight media items and the show-more button.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setFromItemList(keys: RelKeys, server: Iterable<WorkingOrderFileEntry>, own: List<PhotoEntry>) {
        val items = (own.toMediaItems() + server.toMediaItems()).sorted().let { items ->
            if ((own + server).isEmpty()) {
                when (keys.relType) {
                    RelType.Scaffold -> listOf(GalleryItem.Header(ItemType.Own, getAppString(R.string.scaffoldDetailMediaHeader)), GalleryItem.ShowMoreButton)
                    RelType.WorkingOrder -> listOf(GalleryItem.ShowMoreButton)
                    else -> listOf()
                }
            } else {
                // Only Scaffold gets a header. It is marked Server here, while in the empty case
                // above it is marked Own.
                val header = when (keys.relType) {
                    RelType.Scaffold -> GalleryItem.Header(ItemType.Server, getAppString(R.string.scaffoldDetailMediaHeader))
                    else -> null
                }
                (listOfNotNull(header) +
                        items.take(8) +
                        GalleryItem.ShowMoreButton
                        )
            }
        }

        replaceItems(items)
    }

    private val tileWidth = computeTileWidth()

    /**
     * With a width of 1080 px, full width or no split view gives 1080/3 = 360. Split view gives
     * 1080/2/3 = 180, because the gallery then fills half the screen.
     */
    private fun computeTileWidth(): Int {
        val displayMetrics = DisplayMetrics()
        this.act.windowManager.defaultDisplay.getMetrics(displayMetrics)
        return if (fullWidth) (displayMetrics.widthPixels / 3) else {
            if (this.act.isSplitViewEnabledInPrefs()) displayMetrics.widthPixels / 2 / 3 else displayMetrics.widthPixels / 3
        }

    }

    /**
     * Both bind overloads set the date text and make it visible; one takes the text from a header
     * item.
     */
    class HeaderVH(val binding: ItemShowMoreMediaDateHeaderBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(header: GalleryItem.Header) {
            binding.textViewDate.text = header.text
            binding.textViewDate.show()
        }

        fun bind(text: String) {
            binding.textViewDate.text = text
            binding.textViewDate.show()
        }
    }

    /**
     * Defaults to the media string and is read each time a media holder is created.
     */
    var toolbarTitle: String = getAppString(R.string.media)

}
