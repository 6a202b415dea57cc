/*
 * Shows a mixed list of headers and checkable rows in a RecyclerView and tracks which values are
 * checked. Rows keep their own checked flag, so checkbox changes write back into the items. The
 * selection is recomputed from them on demand. Each toggle reports the new count of checked items
 * through onItemSelected.
 */
package selectable

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.CheckBoxBinding
import app.ui.binding.TextViewBinding
import app.ui.ext.toggleEnabled

internal class SelectableAdapter<T : Any?>(
    private val items: List<ListItem<T>>,
    private val multiSelect: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The holder lambda reads this at call time, so it can be replaced after holders exist.
     */
    var onItemSelected: (Int) -> Unit = {}
    val selectedItems: List<T>
        get() = items.filterIsInstance<ListItem.SelectableItem<T>>()
            .filter(ListItem.SelectableItem<T>::isChecked).map(ListItem.SelectableItem<T>::item)

    /**
     * View types are the hash codes of the holder classes, which onCreateViewHolder matches to
     * pick a layout.
     */
    override fun getItemViewType(position: Int) = when(items[position]) {
        is ListItem.SelectableItem -> SelectableViewHolder::class.hashCode()
        is ListItem.Header -> HeaderViewHolder::class.hashCode()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when(viewType) {
            SelectableViewHolder::class.hashCode() -> {
                SelectableViewHolder(CheckBoxBinding.inflate(inflater, parent, false)) {
                    onItemSelected(selectedItems.size)
                }
            }
            HeaderViewHolder::class.hashCode() -> HeaderViewHolder(TextViewBinding.inflate(inflater, parent, false))
            else -> throw IllegalArgumentException("ViewType($viewType) not supported")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // If the holder is not of the expected kind, the cast yields null and the row stays
        // unbound.
        when(val item = items[position]) {
            is ListItem.SelectableItem -> (holder as? SelectableAdapter<T>.SelectableViewHolder)?.bind(item)
            is ListItem.Header -> (holder as? SelectableAdapter<T>.HeaderViewHolder)?.bind(item)
        }
    }

    override fun getItemCount() = items.size

    inner class SelectableViewHolder(
        private val binding: CheckBoxBinding,
        private val onItemSelected: () -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: ListItem.SelectableItem<T>) {
            binding.apply {
                root.toggleEnabled(multiSelect)
                checkBox.setText(item.formatted(item.item))
                // The old listener is removed before isChecked is set, so restoring a recycled
                // view neither changes the new item nor fires onItemSelected.
                checkBox.setOnCheckedChangeListener(null)
                checkBox.isChecked = item.isChecked
                checkBox.setOnCheckedChangeListener { _, isChecked ->
                    item.isChecked = isChecked
                    onItemSelected()
                }
                // Tapping anywhere on the row flips the checkbox, which then runs the listener
                // above.
                root.setOnClickListener { checkBox.isChecked = !checkBox.isChecked }
            }
        }
    }

    inner class HeaderViewHolder(
        private val binding: TextViewBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(header: ListItem.Header<T>) = binding.text.setText(header.text)
    }
}
