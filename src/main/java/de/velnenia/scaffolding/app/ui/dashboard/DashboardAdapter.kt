/*
 * Shows a list of DashboardItem values as clickable cards in a RecyclerView. updateItems replaces
 * the held list and redraws every row, and each VH binds one item's title, background colour and
 * icon. An icon either uses the type's drawable with a white tint and square corners, or is loaded
 * from a URI through Picasso with that drawable as placeholder, and gets rounded corners once the
 * load succeeds. A tap passes the bound item to onClicked.
 */
package de.velnenia.scaffolding.app.ui.dashboard

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.ShapeAppearanceModel
import com.squareup.picasso.Picasso
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.SemanticResult
import de.velnenia.scaffolding.app.utilities.extensions.dp
import de.velnenia.scaffolding.app.utilities.extensions.into
import de.velnenia.scaffolding.app.utilities.extensions.update
import de.velnenia.scaffolding.databinding.ItemDashboardBinding
import app.util.ext.applyTint

class DashboardAdapter(
    val onClicked: (DashboardItem) -> Unit
) : RecyclerView.Adapter<DashboardAdapter.VH>() {

    /**
     * The adapter's own list, which only updateItems changes.
     */
    private val items = ArrayList<DashboardItem>()

    fun updateItems(newItems: List<DashboardItem>) {
        items.update(newItems)
        // No diff of old and new items is computed, so every visible row is rebound.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemDashboardBinding.inflate(inflater, parent, false)
        return VH(binding, onClicked)
    }

    override fun onBindViewHolder(holder: VH, position: Int) =
        holder.bind(items[position])

    override fun getItemCount() = items.size

    inner class VH(
        private val binding: ItemDashboardBinding,
        private val onClicked: (DashboardItem) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        private fun bindIcon(item: DashboardItem) {
            when (item.icon) {
                is DashboardIcon.Static -> {
                    // Resetting the shape matters because a recycled view may still have the
                    // rounded corners from an image loaded earlier.
                    binding.icon.shapeAppearanceModel = ShapeAppearanceModel()
                    binding.icon.applyTint(R.color.white)
                    binding.icon.setImageResource(item.type.iconRes)
                }
                is DashboardIcon.Dynamic -> {
                    Picasso.get()
                        .load(item.icon.iconUri)
                        .fit()
                        .centerCrop()
                        .placeholder(item.type.iconRes)
                        .into(binding.icon) { result, _ ->
                            when (result) {
                                // For a loaded image, the tint is cleared so it shows in its own
                                // colours, and the corners are rounded to 8 dp.
                                SemanticResult.Success -> {
                                    binding.icon.clearColorFilter()
                                    binding.icon.shapeAppearanceModel =
                                        ShapeAppearanceModel.builder()
                                            .setAllCorners(CornerFamily.ROUNDED, 8.dp.toFloat())
                                            .build()
                                }
                                else -> {
                                    // Any other result gets the white tint and square corners, the
                                    // same as a static icon.
                                    binding.icon.applyTint(R.color.white)
                                    binding.icon.shapeAppearanceModel = ShapeAppearanceModel()
                                }
                            }
                        }
                }
            }
        }

        fun bind(item: DashboardItem) {
            binding.title.setText(item.text)

            bindIcon(item)

            // colorHex must be a string that Color.parseColor accepts, such as #RRGGBB, or this
            // call throws IllegalArgumentException.
            binding.root.setCardBackgroundColor(Color.parseColor(item.type.colorHex))
            // The click listener is set again on every bind, so a recycled row reports the item it
            // currently shows. The card draws its own ripple and keeps its coloured background.
            binding.root.setOnClickListener { onClicked(item) }
        }

    }

}
