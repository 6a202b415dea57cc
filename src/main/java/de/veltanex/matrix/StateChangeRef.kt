/*
 * Function object that forwards the old and new editor states, in that order, to
 * MainActivity.onStateChanged.
 */
package de.veltanex.matrix

import app.grid.EditorState as MatrixState

class StateChangeRef(private val receiver: MainActivity) : (MatrixState, MatrixState) -> Unit {
  fun dispatchStateChanged(oldState: MatrixState, newState: MatrixState) =
      receiver.onStateChanged(oldState, newState)

  override fun invoke(oldState: MatrixState, newState: MatrixState) =
      dispatchStateChanged(oldState, newState)
}
