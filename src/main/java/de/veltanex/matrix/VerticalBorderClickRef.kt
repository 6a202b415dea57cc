/*
 * Function object forwarding a marked cell, column, AnchorKey and row to
 * MainActivity.onAnchorClicked, keeping that argument order: column before key, row last.
 */
package de.veltanex.matrix

import app.grid.AnchorKey
import matrix.cell.Cell as TableItem

class VerticalBorderClickRef(private val receiver: MainActivity) : (TableItem.MarkedCell, Int, AnchorKey, Int) -> Unit {
  fun dispatchVerticalBorderClicked(cell: TableItem.MarkedCell, column: Int, key: AnchorKey, row: Int) =
      receiver.onAnchorClicked(cell, column, key, row)

  override fun invoke(cell: TableItem.MarkedCell, column: Int, key: AnchorKey, row: Int) =
      dispatchVerticalBorderClicked(cell, column, key, row)
}
