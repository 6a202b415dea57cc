/*
 * Function object that forwards a marked cell and its MarkerKey unchanged to
 * MainActivity.onMarkerClicked each time it is invoked.
 */
package de.veltanex.matrix

import app.grid.MarkerKey
import matrix.cell.Cell as TableItem

class HorizontalBorderClickRef(private val receiver: MainActivity) : (TableItem.MarkedCell, MarkerKey) -> Unit {
  fun dispatchHorizontalBorderClicked(cell: TableItem.MarkedCell, key: MarkerKey) =
      receiver.onMarkerClicked(cell, key)

  override fun invoke(cell: TableItem.MarkedCell, key: MarkerKey) =
      dispatchHorizontalBorderClicked(cell, key)
}
