/*
 * Adapts MainActivity.canEditAnchorSide into a function value, so a side and RowColumn can be
 * checked wherever a Boolean-returning callback is expected.
 */
package de.veltanex.matrix

import app.grid.RowColumn
import matrix.cell.Side as BorderPosition

class ClickHandleRef(private val receiver: MainActivity) : (BorderPosition, RowColumn) -> Boolean {
  fun canHandleClick(side: BorderPosition, column: RowColumn): Boolean = receiver.canEditAnchorSide(side, column)

  override fun invoke(side: BorderPosition, column: RowColumn): Boolean = canHandleClick(side, column)
}
