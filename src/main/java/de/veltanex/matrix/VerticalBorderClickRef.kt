package de.veltanex.matrix

import app.grid.AnchorKey
import table.TableItem

/**
 * Forwards vertical border clicks; the order is cell, column, anchor key, then row, passed through
 * unchanged.
 */
class VerticalBorderClickRef(private val receiver: MainActivity) : (TableItem.Cell, Int, AnchorKey, Int) -> Unit {
  fun dispatchVerticalBorderClicked(cell: TableItem.Cell, column: Int, key: AnchorKey, row: Int) =
      receiver.onVerticalBorderClicked(cell, column, key, row)

  override fun invoke(cell: TableItem.Cell, column: Int, key: AnchorKey, row: Int) =
      dispatchVerticalBorderClicked(cell, column, key, row)
}
