/*
 * Wraps MainActivity.onColumnHeaderClicked as a function object; invoking it forwards the header
 * cell and column index unchanged to the activity.
 */
package de.veltanex.matrix

import matrix.cell.Cell as TableItem

class ColumnHeaderClickRef(private val receiver: MainActivity) : (TableItem.ColumnHeader, Int) -> Unit {
  fun dispatchColumnHeaderClicked(cell: TableItem.ColumnHeader, column: Int) =
      receiver.onColumnHeaderClicked(cell, column)

  override fun invoke(cell: TableItem.ColumnHeader, column: Int) =
      dispatchColumnHeaderClicked(cell, column)
}
