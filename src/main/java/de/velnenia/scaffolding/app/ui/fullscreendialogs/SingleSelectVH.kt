/*
 * Shows one filter as a caption plus a chip per possible value, and writes chip check changes
 * straight into a selection list owned by the caller. bind rebuilds the chips, marking values
 * already in the list, then tells the chip group which chip is checked. Each later check change
 * toggles the value in that same list and calls onValuesChanged.
 */
package de.velnenia.scaffolding.app.ui.fullscreendialogs

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.workingorderfilter.WorkingOrderFilterEntry
import de.velnenia.scaffolding.app.utilities.extensions.toggle
import de.velnenia.scaffolding.databinding.ItemSingleSelectBinding

class SingleSelectVH(private val binding: ItemSingleSelectBinding, private val onValuesChanged: () -> Unit) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Resolved once from the root view on first access and reused for every chip created
     * afterwards.
     */
    private val contextLazy by lazy {
        binding.root.context
    }
    private val context: Context
        get() = contextLazy

    private fun addChip(s: String, list: MutableList<String>) {
        Chip(context).apply {
            text = s
            // The checked state is set before the listener is attached, so building chips during
            // bind neither toggles the list nor fires onValuesChanged.
            isChecked = list.contains(s)
            setOnCheckedChangeListener { buttonView, isChecked -> toggleChip(list, s, this@SingleSelectVH, buttonView, isChecked) }
            binding.chipGroup.addView(this)
        }
    }

    fun bind(filter: WorkingOrderFilterEntry, preselectedValues: MutableList<String>) {
        // Holders are reused across positions, so chips from a previous bind are removed before
        // the new filter's chips are added.
        binding.chipGroup.removeAllViews()

        binding.caption.text = filter.getName()
        filter.getValues().orEmpty().forEach { addChip(it, preselectedValues) }

        // -1 clears the selection when no chip is checked
        binding.chipGroup.check(
                binding.chipGroup.children
                        .filterIsInstance<Chip>()
                        .firstOrNull { it.isChecked }
                        ?.id ?: -1
        )
    }

    companion object {
        val VIEW_TYPE = R.layout.item_single_select

        fun create(inflater: LayoutInflater, parent: ViewGroup, onValuesChanged: () -> Unit): SingleSelectVH {
            val binding = ItemSingleSelectBinding.inflate(inflater, parent, false)
            return SingleSelectVH(binding, onValuesChanged)
        }

        private fun toggleChip(preselectedValues: MutableList<String>, content: String, vh: SingleSelectVH, button: CompoundButton, isChecked: Boolean) {
            preselectedValues.toggle(content)
            vh.onValuesChanged()
        }
    }
}
