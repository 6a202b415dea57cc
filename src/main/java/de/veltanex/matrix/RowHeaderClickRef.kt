/*
 * Function object passing a row header cell and its position unchanged to
 * MainActivity.onRowHeaderClicked whenever it is invoked.
 */
package de.veltanex.matrix

import matrix.cell.Cell as TableItem

class RowHeaderClickRef(private val receiver: MainActivity) : (TableItem.RowHeader, Int) -> Unit {
  fun dispatchRowHeaderClicked(cell: TableItem.RowHeader, position: Int) =
      receiver.onRowHeaderClicked(cell, position)

  override fun invoke(cell: TableItem.RowHeader, position: Int) =
      dispatchRowHeaderClicked(cell, position)
}
