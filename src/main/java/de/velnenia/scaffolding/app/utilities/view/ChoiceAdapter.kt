/*
 * Shows a list of text choices in a RecyclerView as radio buttons or check boxes and lets the user
 * filter the list by text. allItems holds every choice with its selection state, and visibleItems
 * holds the filtered subset that the rows are bound to. A row's listener writes a new copy of its
 * item into both lists and then reports the selected ids through onSelectionChanged. In
 * multi-choice mode a check is refused once maxSelections items are already selected.
 */
package de.velnenia.scaffolding.app.utilities.view

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import de.velnenia.scaffolding.app.utilities.extensions.indexOrNull
import de.velnenia.scaffolding.app.utilities.extensions.onChecked
import de.velnenia.scaffolding.app.utilities.extensions.update
import de.velnenia.scaffolding.databinding.ItemCheckBoxBinding
import de.velnenia.scaffolding.databinding.ItemRadioButtonBinding

class ChoiceAdapter(
    private val style: Dialog.ChoiceStyle,
    private val onSelectionChanged: (List<Int>) -> Unit,
    private val onMaxSelectionsReached: () -> Unit,
) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * Each item's id is its index in style.items, and it starts selected when that index is in
     * preselectedIndices.
     */
    private val allItems = style.items.mapIndexed { index, text ->
        ChoiceItem(index, text, style.preselectedIndices.contains(index))
    }.toMutableList()

    private val visibleItems = allItems.toMutableList()

    /**
     * The list position in allItems equals the item id, because allItems is always built with
     * mapIndexed.
     */
    internal val selectedIndices: List<Int>
        get() = allItems.withIndex()
            .filter { (_, item) -> item.isSelected }
            .map { (index) -> index }

    /**
     * Selections survive filtering because the filter reads allItems. For example, the query "ap"
     * matches "Apple" and "Grape" but not "Pear".
     */
    fun search(query: String) {
        if (query.isBlank()) {
            visibleItems.update(allItems)
        } else {
            visibleItems.update(allItems.filter { item ->
                item.text.contains(query, ignoreCase = true)
            })
        }
        notifyDataSetChanged()
    }

    /**
     * Rebuilds every item from the given style, so any selection the user made is replaced by that
     * style's preselected indices.
     */
    fun updateItems(style: Dialog.ChoiceStyle) {
        allItems.clear()
        allItems.addAll(
            style.items.mapIndexed { index, text ->
                ChoiceItem(index, text, style.preselectedIndices.contains(index))
            }
        )

        visibleItems.update(allItems)
        notifyDataSetChanged()
    }

    override fun getItemCount() = visibleItems.size


    /**
     * The adapter position indexes visibleItems, not allItems.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (holder) {
            is SingleChoiceVH -> holder.bind(visibleItems[position], position)
            is MultiChoiceVH -> holder.bind(visibleItems[position], position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater: LayoutInflater =
            parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // The holder type follows the style passed to the constructor, and viewType is ignored.
        return when (style) {
            is Dialog.ChoiceStyle.SingleChoice -> ItemRadioButtonBinding.inflate(
                inflater,
                parent,
                false
            ).let(::SingleChoiceVH)

            is Dialog.ChoiceStyle.MultiChoice -> ItemCheckBoxBinding.inflate(
                inflater,
                parent,
                false
            ).let(::MultiChoiceVH)
        }
    }

    /**
     * Removes the listener so that a recycled view no longer writes into the item it was last
     * bound to.
     */
    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        when (holder) {
            is SingleChoiceVH -> holder.unbind()
            is MultiChoiceVH -> holder.unbind()
        }
    }

    inner class MultiChoiceVH(private val binding: ItemCheckBoxBinding) : ViewHolder(binding.root) {
        /**
         * The lookup matches by id through ChoiceItem.equals, so even an outdated copy of the item
         * finds its current entry in allItems.
         */
        private fun applyToggle(item: ChoiceItem, checked: Boolean, position: Int) {
            val updatedItem = item.copy(isSelected = checked)
            allItems.indexOrNull(item)?.let { index ->
                allItems[index] = updatedItem
                visibleItems[position] = updatedItem
                onSelectionChanged(selectedIndices)
            }
        }

        fun bind(item: ChoiceItem, position: Int) = with(binding) {
            checkBox.text = item.text
            // The checked state is set before onChecked attaches the new listener, so the row
            // shows the stored state without reporting it as a change.
            checkBox.isChecked = item.isSelected

            checkBox.onChecked { isChecked ->
                if (selectedIndices.size < style.maxSelections || !isChecked) {
                    applyToggle(item, isChecked, position)
                } else {
                    checkBox.isChecked = false
                    onMaxSelectionsReached()
                }
            }
        }

        fun unbind() {
            binding.checkBox.setOnCheckedChangeListener(null)
        }
    }

    inner class SingleChoiceVH(private val binding: ItemRadioButtonBinding) :
        ViewHolder(binding.root) {
        /**
         * Clears the previous selection and refreshes its row only if that row is currently
         * visible.
         */
        private fun applySingleSelection(item: ChoiceItem, checked: Boolean, position: Int) {
            allItems.firstOrNull(ChoiceItem::isSelected)?.let { selectedItem ->
                val deselectedItem = selectedItem.copy(isSelected = false)
                allItems[allItems.indexOf(selectedItem)] = deselectedItem
                visibleItems.indexOrNull(selectedItem)?.let { index ->
                    visibleItems[index] = deselectedItem
                    notifyItemChanged(index)
                }
            }

            // Update the current item
            val updatedItem = item.copy(isSelected = checked)
            allItems[allItems.indexOf(item)] = updatedItem
            visibleItems[position] = updatedItem
            onSelectionChanged(selectedIndices)
        }

        fun bind(item: ChoiceItem, position: Int) = with(binding) {
            radioButton.text = item.text
            radioButton.isChecked = item.isSelected

            radioButton.onChecked { isChecked ->
                applySingleSelection(item, isChecked, position)
            }
        }

        fun unbind() {
            binding.radioButton.setOnCheckedChangeListener(null)
        }
    }

    data class ChoiceItem(
        val id: Int,
        val text: CharSequence,
        var isSelected: Boolean = false,
    ) {
        /**
         * Equality ignores isSelected and text, so copies made with a different selection state
         * still match their stored entry in indexOf.
         */
        override fun equals(other: Any?) = other is ChoiceItem && other.id == id
        override fun hashCode() = text.hashCode()

        override fun toString(): String {
            return "ChoiceItem(id=$id, text=$text, isSelected=$isSelected)"
        }

    }

}
