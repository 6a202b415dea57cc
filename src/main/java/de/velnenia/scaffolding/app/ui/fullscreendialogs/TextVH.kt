/*
 * Shows a free-text filter: typed values appear as removable chips and are kept in a list owned by
 * the caller. bind clears old chips, hooks the text field's enter action, then draws a chip for
 * each value already in the list. Adding or closing a chip edits that list and calls
 * onValuesChanged.
 */
package de.velnenia.scaffolding.app.ui.fullscreendialogs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.workingorderfilter.WorkingOrderFilterEntry
import de.velnenia.scaffolding.app.utilities.extensions.onEnter
import de.velnenia.scaffolding.databinding.ItemTextBinding

class TextVH(private val binding: ItemTextBinding, private val onValuesChanged: () -> Unit) : RecyclerView.ViewHolder(binding.root) {

    private fun addChip(s: String, list: MutableList<String>) {
        Chip(binding.root.context).apply {
            text = s
            isCloseIconVisible = true
            // These chips only display a value; the close icon is their one interaction.
            isClickable = false
            isCheckable = false
            setOnCloseIconClickListener { view -> onCloseIconClicked(this@TextVH, this, list, s, view) }
            binding.chipGroup.addView(this)
        }
    }

    private fun addChips(list: MutableList<String>) = list.forEach { addChip(it, list) }

    fun bind(filter: WorkingOrderFilterEntry, selectedValues: MutableList<String>) {
        binding.chipGroup.removeAllViews()

        binding.caption.text = filter.getName()

        binding.editText.onEnter { value ->
            if (value.isNotBlank()) {
                // Duplicates are not filtered, so entering the same text twice adds two entries
                // and two chips.
                selectedValues.add(value)
                addChip(value, selectedValues)
                binding.editText.setText("")
                onValuesChanged()
            }
        }

        addChips(selectedValues)
    }

    companion object {
        val VIEW_TYPE = R.layout.item_text

        fun create(inflater: LayoutInflater, parent: ViewGroup, onValuesChanged: () -> Unit): TextVH {
            val binding = ItemTextBinding.inflate(inflater, parent, false)
            return TextVH(binding, onValuesChanged)
        }

        private fun onCloseIconClicked(vh: TextVH, chip: Chip, selectedValues: MutableList<String>, content: String, view: View?) {
            vh.binding.chipGroup.removeView(chip)
            // MutableList.remove drops only the first matching entry, so with duplicates each
            // click removes one value and its chip.
            selectedValues.remove(content)
            vh.onValuesChanged()
        }
    }
}
