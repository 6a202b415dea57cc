/*
 * Picks a shape on touch-down by hit-testing in image coordinates and stores it as the view's
 * selection. A later long press reports that selection's label as removed, unless
 * suppressLongPress was set after the down.
 */
package app.measure.touch

import android.view.GestureDetector
import android.view.MotionEvent
import de.elrevel.measurelib.MeasureImageView
import shapes.Line
import shapes.TextBox

/**
 * Tries to select the [Shape] under the touch point.
 */
class SelectGestureListener(val view: MeasureImageView) : GestureDetector.SimpleOnGestureListener() {
    var suppressLongPress = false

    override fun onDown(e: MotionEvent): Boolean {
        suppressLongPress = false
        val anchor = view.toImagePoint(e)
        view.prepareTouch()
        var newSelected = false
        // Among the hits, the last Line or TextBox in shapes wins, otherwise the last hit of any
        // type. For example, hits [Rect, Line, Rect] give the Line, and hits [Rect, Circle] give
        // the Circle.
        val selected =
            view.shapes
                .filter { it.collidesWithPoint(anchor) }
                .let { shapes -> shapes.lastOrNull { it is Line || it is TextBox } ?: shapes.lastOrNull() }

        if (selected != null) {
            newSelected = true
            selected.showPoints = true
            // If the point collides but is not contained, the first edge whose isHit accepts it
            // becomes selectedEdge, or null if none does. Otherwise the whole shape is
            // highlighted.
            if (!selected.containsPoint(anchor)) {
                val edge = selected.edges.firstOrNull {
                    it.isHit(anchor, true)
                }
                selected.selectedEdge = edge
            } else {
                selected.highlighted = true
            }
            view.selectedShape = selected
        }
        // Returns false when nothing was hit.
        return newSelected
    }

    override fun onLongPress(e: MotionEvent) {
        super.onLongPress(e)
        if (suppressLongPress) return
        view.selectedShape?.let { shape ->
            view.shapeListener?.onLabelRemoved(shape)
        }
    }
}
