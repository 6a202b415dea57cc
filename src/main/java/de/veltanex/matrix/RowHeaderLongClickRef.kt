/*
 * One-argument function object forwarding a row position to MainActivity.onDeleteRowClicked.
 */
package de.veltanex.matrix

class RowHeaderLongClickRef(private val receiver: MainActivity) : (Int) -> Unit {
  fun dispatchRowHeaderLongClicked(position: Int) =
      receiver.onDeleteRowClicked(position)

  override fun invoke(position: Int) = dispatchRowHeaderLongClicked(position)
}
