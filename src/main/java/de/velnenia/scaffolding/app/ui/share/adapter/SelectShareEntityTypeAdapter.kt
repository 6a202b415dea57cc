/*
 * Renders a list that mixes header rows and icon-labelled rows, choosing each row's layout from
 * the entry's viewType integer. getItemViewType passes that integer to onCreateViewHolder. It
 * inflates the header layout for 0 and the image-text layout for anything else. onBindViewHolder
 * then casts the entry to the data subclass that matches the holder. Tapping an item row hands its
 * label string to onClick.
 */
package de.velnenia.scaffolding.app.ui.share.adapter

import android.content.Context.LAYOUT_INFLATER_SERVICE
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.extensions.getColorRes
import de.velnenia.scaffolding.app.utilities.extensions.getDrawableRes
import de.velnenia.scaffolding.app.utilities.view.makeClickableWithRipple
import de.velnenia.scaffolding.databinding.ItemHeaderWorkingOrderDateBinding
import de.velnenia.scaffolding.databinding.ItemImageTextBinding

class SelectShareEntityTypeAdapter(
  val items: List<SelectShareEntityTypeData>,
  val onClick: (String) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val data = items[position]
    val context = holder.itemView.context
    when (holder) {
      is ItemVH -> {
        // The cast succeeds because an ItemVH is only created for a non-zero view type, and only
        // Item entries report 1.
        val item = data as SelectShareEntityTypeData.Item
        with(holder) {
          textView.text = item.value
          // The callback gets the displayed label, not the position, so two items with the same
          // text are indistinguishable to it.
          root.makeClickableWithRipple {
            onClick(item.value)
          }

          // The icon is tinted with the secondary text color before it is shown; the !! throws if
          // getDrawableRes returns null.
          context.getDrawableRes(item.iconRes)!!.also {
            DrawableCompat.setTint(it, context.getColorRes(R.color.secondaryText))
            image.setImageDrawable(it)
          }
        }
      }
      is HeaderVH -> {
        val header = data as SelectShareEntityTypeData.Header
        with(holder) {
          // Header text may be null, which leaves the TextView empty.
          textView.text = header.item
        }
      }
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val inflater =
      parent.context.getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
    // Any view type other than Header's 0 falls back to the image-text row.
    return if (viewType == SelectShareEntityTypeView.Header.intValue) {
      val binding = ItemHeaderWorkingOrderDateBinding.inflate(inflater, parent, false)
      HeaderVH(binding.root)
    } else {
      val binding = ItemImageTextBinding.inflate(inflater, parent, false)
      ItemVH(binding.root)
    }
  }

  override fun getItemCount(): Int {
    return items.size
  }

  override fun getItemViewType(position: Int): Int {
    val item = items[position]
    return item.viewType.intValue
  }

  class ItemVH(val root: View) : RecyclerView.ViewHolder(root) {
    val binding = ItemImageTextBinding.bind(root)
    val textView: TextView = binding.text
    val image: ImageView = binding.image
  }

  class HeaderVH(val root: View) : RecyclerView.ViewHolder(root) {
    val binding = ItemHeaderWorkingOrderDateBinding.bind(root)
    val textView: TextView = binding.textViewDate
  }
}
