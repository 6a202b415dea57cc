/*
 * Binds one filter row: a caption plus a group of checkable chips, one per value of a
 * WorkingOrderFilterEntry. The caller passes in the list of selected values. Chips read that list
 * for their initial state and toggle their value in it when changed, then report through
 * onValuesChanged. create inflates the layout, and bind must run for each row shown.
 */
package de.velnenia.scaffolding.app.ui.fullscreendialogs

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.workingorderfilter.WorkingOrderFilterEntry
import de.velnenia.scaffolding.app.utilities.extensions.toggle
import de.velnenia.scaffolding.databinding.ItemMultiSelectBinding

class MultiSelectVH(private val binding: ItemMultiSelectBinding, private val onValuesChanged: () -> Unit) :
    RecyclerView.ViewHolder(binding.root) {

    private fun addChip(value: String, selection: MutableList<String>) {
        val chip = Chip(context).apply {
            text = value
            isCheckable = true
            // The initial state is set before the listener is attached, so restoring it does not
            // toggle the list or trigger the callback.
            isChecked = selection.contains(value)

            // The list passed to bind is changed in place. The caller sees the update when
            // onValuesChanged fires.
            setOnCheckedChangeListener { buttonView, isChecked ->
                selection.toggle(value)

                onValuesChanged()
            }
        }

        binding.chipGroup.addView(chip)
    }

    fun bind(filter: WorkingOrderFilterEntry, preselectedValues: MutableList<String>) {
        // A recycled holder still has the previous filter's chips. Without this clear, chips would
        // pile up.
        binding.chipGroup.removeAllViews()

        binding.caption.setText(filter.getName())

        // A filter with null values shows only its caption.
        filter.getValues().orEmpty().forEach { addChip(it, preselectedValues) }
    }

    private val context: Context by lazy { binding.root.context }

    companion object {
        /**
         * The layout resource id doubles as the adapter view type.
         */
        @JvmField
        val VIEW_TYPE = R.layout.item_multi_select

        fun create(inflater: LayoutInflater, parent: ViewGroup, onValuesChanged: () -> Unit): MultiSelectVH =
            MultiSelectVH(ItemMultiSelectBinding.inflate(inflater, parent, false), onValuesChanged)
    }
}
