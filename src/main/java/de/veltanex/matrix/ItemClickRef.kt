/*
 * Function object that passes a clicked marked cell and its two indices, in the same order, to
 * MainActivity.onCellClicked.
 */
package de.veltanex.matrix

import matrix.cell.Cell as TableItem

class ItemClickRef(private val receiver: MainActivity) : (TableItem.MarkedCell, Int, Int) -> Unit {
  fun dispatchItemClicked(cell: TableItem.MarkedCell, xIndex: Int, yIndex: Int) =
      receiver.onCellClicked(cell, xIndex, yIndex)

  override fun invoke(cell: TableItem.MarkedCell, xIndex: Int, yIndex: Int) =
      dispatchItemClicked(cell, xIndex, yIndex)
}
