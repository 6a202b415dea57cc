/*
 * Shows text entries as rows with a required first line and an optional second line, each row
 * clickable with a ripple. The adapter keeps its own mutable copy of the entries. update swaps in
 * new entries and redraws every row, and each bind passes the entry back through onClick when the
 * row is tapped.
 */
package de.velnenia.scaffolding.app.ui.adapters.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.databinding.ListItemDynamicTwoLinesBinding
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.extensions.update
import de.velnenia.scaffolding.app.utilities.view.makeClickableWithRipple

//ProfilePicturesAdapter nutzen?
/**
 * Adapter that displays a two-line text view (e.g. a table row).
 */
class TwoLinesTextAdapter<T>(
        content: List<FilterableTextAdapter.Content<T>> = emptyList(),
        private val alternating: Boolean = false,
        private val onClick: (FilterableTextAdapter.Content<T>) -> Unit
) : RecyclerView.Adapter<TwoLinesTextAdapter<T>.VH>() {

    /**
     * Copied into a mutable list so update can change the rows without touching the caller's list.
     */
    private val items: MutableList<FilterableTextAdapter.Content<T>> = content.toMutableList()

    fun update(items: List<FilterableTextAdapter.Content<T>>) {
        this.items.update(items)
        // Redraws every row, since no per-item change is worked out.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = ListItemDynamicTwoLinesBinding.inflate(
                LayoutInflater.from(parent.context), parent, false)
        return VH(binding, onClick)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(items[position], isStriped(position))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Striping needs alternating on and an odd position: position 3 gets the grey ripple, while
     * positions 0 and 2 keep the plain one.
     */
    private fun isStriped(position: Int) = alternating && position % 2 == 1

    inner class VH(private val binding: ListItemDynamicTwoLinesBinding,
                   private val onClick: (FilterableTextAdapter.Content<T>) -> Unit) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: FilterableTextAdapter.Content<T>, striped: Boolean) {
            val ripple: Int = if (striped) R.drawable.ripple_grey else R.drawable.ripple
            binding.root.makeClickableWithRipple(ripple) { onClick(item) }

            // First line
            with(binding.text1) {
                text = item.text
            }

            // conditional: second line
            if (item.text2.isNullOrBlank()) {
                // Rows are reused, so this branch hides the second line and the other branch shows
                // it again; without both, a recycled row could keep a stale second line.
                binding.text2.hide()
            } else {
                with(binding.text2) {
                    text = item.text2
                    show()
                }
            }
        }

    }
}
