/*
 * Shows performance records in a RecyclerView as a flat list of headers and items, diffed with
 * PerformanceRecord.DIFF_CALLBACK. The item's concrete class decides the view type, and
 * onCreateViewHolder turns both header classes into HeaderVH and every other type into VH.
 * onBindViewHolder builds one checkbox tint list from the item's color code and passes it to the
 * matching holder's bind. Taps flow back through the two constructor callbacks: onClicked for a
 * header checkbox or an item row, and onExpandCollapse for a header row or its toggle.
 */
package de.velnenia.scaffolding.app.features.oversizes.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.utilities.extensions.t as asAppText
import de.velnenia.scaffolding.app.utilities.extensions.asColorInt
import de.velnenia.scaffolding.app.utilities.extensions.s as asFormattedText
import de.velnenia.scaffolding.app.utilities.extensions.getColorRes
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.app.utilities.extensions.toColorIntOrNull
import de.velnenia.scaffolding.app.utilities.orNullIfBlank
import de.velnenia.scaffolding.databinding.HeaderPerformanceRecordBinding
import de.velnenia.scaffolding.databinding.ItemPerformanceRecordBinding
import java.util.Locale

class PerformanceRecordAdapter(
        private val onClicked: (AdapterItem) -> Unit,
        private val onExpandCollapse: (AdapterItem) -> Unit
) : ListAdapter<AdapterItem, RecyclerView.ViewHolder>(
        PerformanceRecord.DIFF_CALLBACK
) {


    init {
        // Set in init so it happens before any observer is registered, since RecyclerView rejects
        // changing stable ids while the adapter has observers.
        setHasStableIds(true)
    }


    /**
     * Derived from the item's id, so a row keeps its id across list submissions as long as its id
     * is unchanged.
     */
    override fun getItemId(position: Int): Long
            = getItem(position).id.hashCode().toLong()


    // View type is derived from the concrete item class
    override fun getItemViewType(position: Int): Int
            = getItem(position)::class.hashCode()


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // When colorCode is null or cannot be converted, the tint falls back to magenta.
        val colorCode = item.colorCode?.toColorIntOrNull() ?: Color.MAGENTA
        // State lists use the first matching entry, so the disabled state (negative attribute)
        // must come first; the empty array matches everything else and gives enabled checkboxes
        // the item color.
        val list = ColorStateList(
                arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf()),
                intArrayOf(VeroApp.context.getColorRes(R.color.disabled_button), colorCode)
        )
        // The safe casts mean a holder of the wrong kind is left unbound instead of throwing.
        when (item) {
            is AdapterItem.Item -> (holder as? VH)?.bind(item, list)
            is AdapterItem.Header -> (holder as? HeaderVH)?.bind(item, list)
        }
    }


    @Suppress("IMPLICIT_CAST_TO_ANY")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Must mirror getItemViewType's class hashing: only the two header classes map to the
        // header layout, and anything else gets the item layout.
        return if (
                   viewType == AdapterItem.Header.SubHeader::class.hashCode()
                || viewType == AdapterItem.Header.RootHeader::class.hashCode()
        ){
            HeaderPerformanceRecordBinding
                    .inflate(inflater, parent, false)
                    .let { HeaderVH(it, onClicked, onExpandCollapse) }
        }else{
            ItemPerformanceRecordBinding
                    .inflate(inflater, parent, false)
                    .let { VH(it, onClicked) }
        }
    }


    inner class HeaderVH(
            private val binding: HeaderPerformanceRecordBinding,
            private val onClick: (AdapterItem) -> Unit,
            private val onExpandCollapse: (AdapterItem) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(header: AdapterItem.Header, colorStateList: ColorStateList) {
            if(header is AdapterItem.Header.RootHeader) {
                // Root headers get the darker grey400 background, and sub headers get grey200.
                binding.root.setBackgroundColor(R.color.grey400.asColorInt())
            }else{
                binding.root.setBackgroundColor(R.color.grey200.asColorInt())
            }
            binding.title.text = header.text.uppercase(Locale.ROOT)
            // The subtitle view is hidden when the header has no subtitle.
            binding.subtitle.showIf(header.subtitle != null)
            binding.subtitle.text = header.subtitle
            binding.checkBox.buttonTintList = colorStateList
            binding.checkBox.isChecked = header.areAllItemsChecked
            binding.checkBox.isEnabled = header.isCheckable
            binding.checkBox.setOnClickListener { onClick(header) }
            binding.root.setOnClickListener { onExpandCollapse(header) }
            binding.expandCollapse.setOnClickListener { onExpandCollapse(header) }
            // The toggle shows as checked, meaning collapsed, when none of the header's items is
            // visible.
            binding.expandCollapse.isChecked = !header.anyItemVisible
        }
    }


    inner class VH(
            private val binding: ItemPerformanceRecordBinding,
            private val onClick: (AdapterItem) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        @StringRes
        private val quantityStringId = R.string.quantityWithUnit


        fun bind(item: AdapterItem.Item, colorStateList: ColorStateList) {
            val record = item.record

            binding.title.text = record.title
            // When orNullIfBlank yields null, the noDescription text is shown instead.
            binding.subtitle.text = record.subtitle.orNullIfBlank() ?: R.string.noDescription.asAppText()
            binding.checkBox.buttonTintList = colorStateList
            binding.checkBox.isChecked = record.isChecked

            binding.quantity.text = quantityStringId.asFormattedText(record.quantity, record.measuringUnitKey)
            binding.reportedQuantity.text = quantityStringId.asFormattedText(record.reportedQuantity, record.measuringUnitKey)

            binding.root.setOnClickListener { onClick(item) }
            binding.checkBox.isEnabled = record.isCheckable
            // A non-checkable record disables both the checkbox, which then takes the disabled
            // tint, and the row, so the row's click listener does not fire.
            binding.root.isEnabled = record.isCheckable
        }
    }
}
