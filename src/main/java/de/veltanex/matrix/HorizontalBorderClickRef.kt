package de.veltanex.matrix

import app.grid.MarkerKey
import table.TableItem

/**
 * Forwards horizontal border clicks on a cell, with the marker key, to the activity.
 */
class HorizontalBorderClickRef(private val receiver: MainActivity) : (TableItem.Cell, MarkerKey) -> Unit {
  fun dispatchHorizontalBorderClicked(cell: TableItem.Cell, key: MarkerKey) =
      receiver.onHorizontalBorderClicked(cell, key)

  override fun invoke(cell: TableItem.Cell, key: MarkerKey) =
      dispatchHorizontalBorderClicked(cell, key)
}
