package de.veltanex.matrix

import table.TableItem

/**
 * Forwards cell clicks to the activity, with the x index before the y index.
 */
class ItemClickRef(private val receiver: MainActivity) : (TableItem.Cell, Int, Int) -> Unit {
  fun dispatchItemClicked(cell: TableItem.Cell, xIndex: Int, yIndex: Int) =
      receiver.onItemClicked(cell, xIndex, yIndex)

  override fun invoke(cell: TableItem.Cell, xIndex: Int, yIndex: Int) =
      dispatchItemClicked(cell, xIndex, yIndex)
}
