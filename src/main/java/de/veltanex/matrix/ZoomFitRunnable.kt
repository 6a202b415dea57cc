/*
 * Fits the table into its view by shrinking zoom from 1 in 10 percent steps until scaled width and
 * height both fit, then applies that zoom as both current and minimum scale.
 */
package de.veltanex.matrix

import android.view.View
import de.veltanex.matrix.table.TableAdapter

class ZoomFitRunnable(
    private val view: View,
    private val adapter: TableAdapter,
    private val activity: MainActivity
): Runnable {

    override fun run() {
        // Steps run 1, 0.9, 0.81, 0.729; with linear scaling, a table twice the view's width stops
        // at about 0.478, since 0.9 to the sixth is still above one half.
        var newZoom = 1f
        var horizontalDiff: Float
        var verticalDiff: Int

        // Shrink the zoom until the table content fits into the view
        do {
            val newWidth = adapter.scaledWidth(newZoom)
            val currentWidth = view.width
            horizontalDiff = (currentWidth - newWidth).toFloat()
            val newHeight = adapter.scaledHeight(newZoom)
            val currentHeight = view.height
            verticalDiff = currentHeight - newHeight
            if (horizontalDiff < 0 || verticalDiff < 0) {
                newZoom *= 0.9f
            }
        } while (horizontalDiff < 0 || verticalDiff < 0)
        // The adapter is only told about a new zoom when the fitted value differs from the
        // activity's current scale.
        if (newZoom != activity.zoomState.scale) {
            adapter.setZoomState(
                activity.zoomState.copy(
                    scale = newZoom,
                    minScale = newZoom
                )
            )
        }
    }
}
