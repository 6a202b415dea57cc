/*
 * Function object handing each new ZoomState to MainActivity.updateZoomButtons when invoked; it
 * returns nothing.
 */
package de.veltanex.matrix

import app.ui.res.ZoomState

class ZoomStateRef(private val receiver: MainActivity) : (ZoomState) -> Unit {
  fun dispatchZoomStateChanged(newZoomState: ZoomState) = receiver.updateZoomButtons(newZoomState)

  override fun invoke(newZoomState: ZoomState) = dispatchZoomStateChanged(newZoomState)
}
