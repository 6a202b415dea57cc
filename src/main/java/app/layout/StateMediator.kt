package app.layout

import androidx.appcompat.app.AlertDialog
import de.velnenia.scaffolding.R

/**
 * Lets the user attach measurement items to a label's line: a list of the shape's measurement
 * items to check; confirming hands over a row of the checked items at the line's length, or
 * [Layout.Empty] when none is checked.
 */
object StateMediator {

    fun selectLayout(label: LabelNode, onSelected: (Layout) -> Unit) {
        val shape = label.parent
        val items = shape.getTrackedShapes()
        val attached = shape.getShapesAt(label.index)
        val checked = BooleanArray(items.size) { items[it] in attached }
        AlertDialog.Builder(shape.context)
            .setTitle(R.string.measurements)
            .setMultiChoiceItems(items.map { it.displayString }.toTypedArray(), checked) { _, which, isChecked ->
                checked[which] = isChecked
            }
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.ok) { _, _ ->
                val chosen = items.filterIndexed { index, _ -> checked[index] }
                onSelected(if (chosen.isEmpty()) Layout.Empty else Layout.ItemGroup.Row(shape.getResultValue(label.index), chosen))
            }
            .show()
    }
}
