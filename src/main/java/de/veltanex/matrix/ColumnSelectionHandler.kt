/*
 * Applies a width chosen for one column by updating the adapter first and then handing a
 * SetColumnWidthAction to the mediator.
 */
package de.veltanex.matrix

import app.grid.EditorAction
import app.grid.RowColumn

class ColumnSelectionHandler(
    private val column: Int,
    private val activity: MainActivity
) : (Int) -> Unit {
    fun onColumnSelected(selectedWidth: Int) {
        // Row is fixed at 0, so only the column index identifies the width target.
        val rowColumn = RowColumn(0, column)
        val action = EditorAction.SetSizeAction.SetColumnWidthAction(
            rowColumn,
            selectedWidth
        )
        activity.adapter.setColumnWidth(rowColumn, selectedWidth)
        activity.mediator.applyAction(action)
    }

    override fun invoke(selectedWidth: Int) = onColumnSelected(selectedWidth)
}
