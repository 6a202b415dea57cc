/*
 * Shows a list of measurement wrappers as RecyclerView rows, where Manual entries can expand to
 * show their Predefined values as nested rows and Predefined entries show as single rows. Each
 * row's overflow menu opens an edit dialog or deletes the entry. A delete shows a Snackbar whose
 * undo puts the entry back at its old index. Deletes and edits that change a value call
 * onItemModified, but undo does not. Expansion state is kept by adapter index in a set that is
 * separate from the item list.
 */
package de.velnenia.scaffolding.app.ui.measurements

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.ui.dialogs.CreateMeasurementDialog
import de.velnenia.scaffolding.app.ui.dialogs.ManualMeasurementDialog
import de.velnenia.scaffolding.app.ui.measurements.MeasurementWrapper.Manual
import de.velnenia.scaffolding.app.ui.measurements.MeasurementWrapper.Predefined
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.getFormattedString
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.extensions.showPopupMenu
import de.velnenia.scaffolding.app.utilities.extensions.toggle
import de.velnenia.scaffolding.app.utilities.view.makeClickableWithRipple
import de.velnenia.scaffolding.databinding.ItemMeasurementBinding

/**
 * onItemModified is called before the list is changed on every delete, and after each edit whose
 * dialog result differs from the current value.
 */
class MeasurementsAdapter(
    val onItemModified: () -> Unit
) : RecyclerView.Adapter<MeasurementsAdapter.VH>() {

    /**
     * Backing list for all rows; getItems hands out a copy, so outside callers cannot change it.
     */
    private val items = mutableListOf<MeasurementWrapper>()

    // Positions of manual items whose child rows are expanded
    private val expandedPositions = mutableSetOf<Int>()

    init {
        // Stable ids come from getItemId, which hashes each item's name, so RecyclerView tells
        // items apart by name.
        setHasStableIds(true)
    }

    private fun removeItem(position: Int) {
        // Removes the item from the list and notifies RecyclerView in step; expandedPositions is
        // left as is, so expansion stays tied to the index, not the item.
        items.removeAt(position)
        notifyItemRemoved(position)
    }

    /**
     * Inserts at the given index, so undo puts an item back where it was removed from.
     */
    private fun insertItem(wrapper: MeasurementWrapper, position: Int) {
        items.add(position, wrapper)
        notifyItemInserted(position)
    }

    /**
     * The text is passed into the measurementSnackbar format string, and the undo action runs
     * onUndo.
     */
    private fun showSnackbar(view: View, text: String, onUndo: () -> Unit) {
        Snackbar
            .make(view, getFormattedString(R.string.measurementSnackbar, text), Snackbar.LENGTH_LONG)
            .setAction(getAppString(R.string.undo)) {
                onUndo.invoke()
            }
            .show()
    }

    /**
     * Appends after any existing items and refreshes the whole list.
     */
    fun addItems(new: List<MeasurementWrapper>) {
        items.addAll(new)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(ItemMeasurementBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = items.size

    override fun getItemId(position: Int): Long = items[position].name.hashCode().toLong()

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bindItem(items[position], position)
    }

    fun getItems(): List<MeasurementWrapper> = items.toList()

    inner class VH(val binding: ItemMeasurementBinding) : RecyclerView.ViewHolder(binding.root) {
        private val inflater by lazy { LayoutInflater.from(itemView.context) }

        // The order matters: bindCollapseIcon sets childContainer visibility, then bindChildren
        // clears and refills it.
        fun bindItem(item: MeasurementWrapper, position: Int) {
            applyRowBackground(position)
            bindCollapseIcon(item, position)
            bindOverflowMenu(binding.overflow, item, position)
            bindChildren(item, position)
        }

        private fun applyRowBackground(position: Int) = with(binding) {
            // Rows alternate by index: for example, index 2 is transparent and index 3 uses
            // row_selected.
            val background = if (position % 2 == 0) R.color.transparent
            else R.color.row_selected

            root.setBackgroundResource(background)
        }

        private fun bindCollapseIcon(wrapper: MeasurementWrapper, position: Int) = with(binding) {
            if (wrapper is Manual) {
                // Only Manual rows can expand; the icon and childContainer visibility follow the
                // set.
                if (expandedPositions.contains(position)) {
                    collapse.setImageResource(R.drawable.collapse_up)
                    childContainer.show()
                } else {
                    collapse.setImageResource(R.drawable.collapse_down)
                    childContainer.hide()
                }
                collapse.show()
                collapse.makeClickableWithRipple {
                    // Flips this index in the set, then rebinds the row so the icon and child
                    // visibility are reapplied.
                    expandedPositions.toggle(position)
                    notifyItemChanged(position)
                }
            } else {
                collapse.hide()
            }
        }

        @SuppressLint("SetTextI18n")
        private fun bindManualItem(manual: Manual, position: Int) = with(binding) {
            serviceItemNo.text = "M"
            description.text = manual.name
            quantity.text = "${manual.info.quantity}"

            // Each Predefined value becomes a nested row. It gets the parent's index, so a delete
            // or edit on it refreshes the parent row.
            manual.values.forEach { predefined ->
                bindChildItem(childContainer, predefined, position)
            }
        }

        private fun bindChildItem(layout: LinearLayout, predefined: Predefined, position: Int) {
            // attachToRoot is true, so the nested row is added to childContainer straight away.
            with(ItemMeasurementBinding.inflate(inflater, layout, true)) {
                serviceItemNo.text = "M"
                description.text = predefined.name
                quantity.text = "${predefined.values?.amount}"
                collapse.hide()

                // The nested row's own overflow button gets the menu, with the child wrapper and
                // the parent's index.
                bindOverflowMenu(overflow, predefined, position)
            }
        }

        private fun bindPredefinedChild(predefined: Predefined) = with(binding) {
            serviceItemNo.text = "V"
            description.text = predefined.name
            quantity.text = "${predefined.values?.amount}"
            childContainer.hide()
        }

        private fun bindOverflowMenu(view: ImageView, wrapper: MeasurementWrapper, position: Int) = with(view) {
            makeClickableWithRipple { v ->
                v.showPopupMenu(R.menu.menu_measurements) { menu ->
                    val current = adapterPosition
                    if (current != RecyclerView.NO_POSITION) when (menu) {
                        R.id.delete -> deleteItem(v, wrapper, current)
                        R.id.edit -> editItem(v, wrapper, current)
                    }
                }
            }
        }

        private fun bindChildren(wrapper: MeasurementWrapper, position: Int) = with(binding) {
            // Recycled views would still hold nested rows from an earlier item, and bindManualItem
            // only appends, so the container is cleared first.
            childContainer.removeAllViews()

            when (wrapper) {
                is Predefined -> bindPredefinedChild(wrapper)
                is Manual -> bindManualItem(wrapper, position)
            }
        }

        private fun editItem(view: View, wrapper: MeasurementWrapper, position: Int) = when (wrapper) {
            is Predefined -> editPredefinedItem(view, wrapper, position)
            is Manual -> editManualItem(view, wrapper, position)
        }

        private fun editManualItem(view: View, manual: Manual, position: Int) {
            // If the dialog returns info equal to the current value, nothing happens; otherwise
            // the value is stored, the listener is told, and the row is redrawn.
            ManualMeasurementDialog.show(view.context, manual.info) { info ->
                if (manual.info == info) return@show

                manual.info = info
                onItemModified()
                notifyItemChanged(position)
            }
        }

        private fun editPredefinedItem(view: View, predefined: Predefined, position: Int) {
            CreateMeasurementDialog.show(view.context, false, predefined.name, predefined.values) { values ->
                if (predefined.values == values) return@show

                // Only the amount is taken from the dialog result; if values was null the dialog
                // result is used as is.
                predefined.values = predefined.values?.copy(amount = values.amount) ?: values
                onItemModified()
                notifyItemChanged(position)
            }
        }

        private fun deleteItem(view: View, wrapper: MeasurementWrapper, position: Int) {
            when (wrapper) {
                is Predefined -> deletePredefinedItem(view, wrapper, position)
                is Manual -> deleteManualItem(view, wrapper, position)
            }
        }

        private fun deleteManualItem(view: View, manual: Manual, position: Int) {
            // Deleting a Manual row removes it together with all its nested values; undo reinserts
            // the same object.
            onItemModified()
            removeItem(position)

            showSnackbar(view, "${manual.name} - ${manual.info.quantity}") {
                insertItem(manual, position)
            }
        }

        private fun deletePredefinedItem(view: View, predefined: Predefined, position: Int) {
            // Finds the Manual that holds this value by equality. If there is one, the value was a
            // nested row and only leaves its parent; if not, it is a top-level row.
            val parent = getItems()
                .filterIsInstance<Manual>()
                .firstOrNull { it.values.contains(predefined) }

            if (parent == null) {
                onItemModified()
                removeItem(position)

                // predefined.values is put into the text through its string form.
                val text = "${predefined.name} - ${predefined.values}"
                showSnackbar(view, text) {
                    insertItem(predefined, position)
                }
            } else {
                removeChildItem(view, predefined, parent, position)
            }
        }

        private fun removeChildItem(view: View, predefined: Predefined, manual: Manual, position: Int) {
            onItemModified()

            // The index is saved before removal so undo can restore the order: from [a, b, c],
            // removing b saves 1 and leaves [a, c], and undo puts b back at 1.
            val predefinedPosition = manual.values.indexOf(predefined)
            // minus removes only the first equal entry and sets a new list.
            manual.values = manual.values.minus(predefined)

            // When the last value goes, the whole Manual row is removed; undo restores that value
            // and reinserts the row.
            if (manual.values.isEmpty()) {
                removeItem(position)

                showSnackbar(view, manual.name) {
                    manual.values = manual.values.plus(predefined)
                    insertItem(manual, position)
                }
            } else {
                // The parent row is still there, so rebinding it redraws its remaining nested
                // rows.
                notifyItemChanged(position)

                showSnackbar(view, "${predefined.name} - ${predefined.values}") {
                    manual.values = manual.values
                        .toMutableList()
                        .also { it.add(predefinedPosition, predefined) }

                    // After the value is reinserted into the parent's list, the row is rebound to
                    // show it again.
                    notifyItemChanged(position)
                }
            }
        }
    }
}
