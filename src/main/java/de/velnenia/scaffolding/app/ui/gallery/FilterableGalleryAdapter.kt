/*
 * Feeds a gallery RecyclerView with media tiles and date headers, followed by one trailing spinner
 * row. Items live in an insertion-ordered set, and each adapter position is resolved by iterating
 * that set. The last position never maps to an item; binding it hands the spinner view to
 * `onBottomReached`, so the caller can load more and append it with `addItems`. The view type
 * decides which holder the private factory builds. The tile width is computed once from the
 * display width.
 */
package de.velnenia.scaffolding.app.ui.gallery

import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import de.velnenia.scaffolding.app.activity.workingorderdetail.toMediaItem
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.prefs.isSplitViewEnabledInPrefs
import de.velnenia.scaffolding.app.ui.workingorderdetail.GalleryShowMoreTileAdapter
import de.velnenia.scaffolding.app.ui.workingorderdetail.ImageViewAdapterViewHolder
import de.velnenia.scaffolding.databinding.ItemLiveTickerSpinnerBinding
import de.velnenia.scaffolding.databinding.ItemShowMoreMediaDateHeaderBinding
import de.velnenia.scaffolding.databinding.RecyclerviewGalleryMediaItemBinding

class FilterableGalleryAdapter(
    private val ui: FilterableGalleryUi,
    private val keys: RelKeys,
    private val toolbarTitle: String,
    private val onBottomReached: (View) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  /**
   * Equal items are kept only once, and `elementAt` resolves positions in insertion order.
   */
  private var items = mutableSetOf<FilterableGalleryItem>()
  private val columnWidth: Int

  init {
    val displayMetrics = DisplayMetrics()
    ui.act.windowManager.defaultDisplay.getMetrics(displayMetrics)
    // A 1080 px wide display gives 270 px tiles with split view enabled and 360 px without.
    columnWidth =
        if (ui.act.isSplitViewEnabledInPrefs) {
          displayMetrics.widthPixels / 4
        } else {
          displayMetrics.widthPixels / 3
        }
  }

  fun addItems(media: List<FilterableGalleryItem>) {
    // New entries go after the existing ones, and entries equal to existing ones are dropped.
    items.addAll(media)
    notifyDataSetChanged()
  }

  fun getFiles() = items.filter { !it.isHeader() }.mapNotNull { it.file }

  override fun getItemViewType(i: Int): Int =
      when {
        isHeader(i) -> HeaderItem
        // With two items, positions 0 and 1 map to items and position 2 is the bottom row.
        i == itemCount - 1 -> BottomItem
        else -> MediaItem
      }

  fun getMediaSize() = items.count { !it.isHeader() }

  /**
   * The bounds check stops `elementAt` from being called for the bottom row, which has no element.
   */
  fun isHeader(i: Int): Boolean = i < itemCount - 1 && items.elementAt(i).isHeader()

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
    val itemViewType = getItemViewType(i)
    // Null only for the bottom row, whose index equals `items.size`.
    val item = if (i >= items.size) null else items.elementAt(i)

    when (itemViewType) {
      MediaItem -> {
        // A media item without a file, or a header without text, binds nothing, so the holder
        // keeps its previous content.
        val file = item?.file ?: return
        (holder as? ImageViewAdapterViewHolder)?.bind(file.toMediaItem())
      }
      HeaderItem -> {
        val header = item?.headerText ?: return
        (holder as? GalleryShowMoreTileAdapter.HeaderVH)?.bind(header)
      }
      BottomItem -> {
        val bottom = (holder as BottomVH).bottom
        // Runs every time the bottom row is bound, for example each time it scrolls back into
        // view.
        onBottomReached(bottom)
      }
    }
  }

  fun update(media: List<FilterableGalleryItem>) {
    // Replaces every item at once, and duplicates in `media` collapse to one.
    items = media.toMutableSet()
    notifyDataSetChanged()
  }

  /**
   * The extra slot is the bottom row, so an empty set still shows one row.
   */
  override fun getItemCount(): Int = items.size + 1

  override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
    val inflater = LayoutInflater.from(parent.context)
    return createViewHolder(i, parent, this, inflater)
  }

  class BottomVH(binding: ItemLiveTickerSpinnerBinding) : RecyclerView.ViewHolder(binding.root) {
    val bottom: FrameLayout = binding.bottom
  }

  private companion object {
    const val MediaItem = 0
    const val HeaderItem = 1
    const val BottomItem = 2

    private fun createViewHolder(
        i: Int,
        parent: ViewGroup,
        adapter: FilterableGalleryAdapter,
        inflater: LayoutInflater,
    ) =
        when (i) {
          MediaItem ->
              ImageViewAdapterViewHolder(
                  RecyclerviewGalleryMediaItemBinding.inflate(inflater, parent, false),
                  adapter.keys,
                  adapter.toolbarTitle,
                  adapter.columnWidth,
                  adapter.ui.act,
                  adapter.ui.filter)
          HeaderItem -> {
            val binding = ItemShowMoreMediaDateHeaderBinding.inflate(inflater, parent, false)
            GalleryShowMoreTileAdapter.HeaderVH(binding)
          }
          else -> {
            val binding = ItemLiveTickerSpinnerBinding.inflate(inflater, parent, false)
            BottomVH(binding)
          }
        }
  }
}
