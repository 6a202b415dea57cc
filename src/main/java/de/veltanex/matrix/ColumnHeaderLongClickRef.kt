/*
 * One-argument function object whose call forwards the column index straight to
 * MainActivity.onDeleteColumnClicked.
 */
package de.veltanex.matrix

class ColumnHeaderLongClickRef(private val receiver: MainActivity) : (Int) -> Unit {
  fun dispatchColumnHeaderLongClicked(column: Int) =
      receiver.onDeleteColumnClicked(column)

  override fun invoke(column: Int) = dispatchColumnHeaderLongClicked(column)
}
