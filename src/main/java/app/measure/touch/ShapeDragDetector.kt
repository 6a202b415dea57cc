package app.measure.touch

import android.graphics.PointF
import android.view.GestureDetector
import android.view.MotionEvent
import app.annotation.AnnotationMode
import app.history.ShapeEdit
import app.history.ShapeOffset
import de.elrevel.measurelib.MeasureImageView
import shapes.MeasureShape

/**
 * Moves the selected shape, or one of its handles, with a single finger. A touch beside the
 * selected shape in drawing mode drops the selection, so the same touch can draw a new shape.
 */
class ShapeDragDetector(private val view: MeasureImageView) : GestureDetector.SimpleOnGestureListener() {

    /** Set while a pinch runs; the next touch clears it. */
    var scrollLocked = false

    private var shape: MeasureShape? = null
    private var point: PointF? = null
    private var last = PointF()

    val isDragging: Boolean
        get() = shape != null

    override fun onDown(e: MotionEvent): Boolean {
        scrollLocked = false
        shape = null
        point = null
        last = view.toImagePoint(e)
        val selected = view.selectedShape ?: return false
        point = selected.findPointAt(last)?.takeIf { selected.showPoints }
        if (point != null || selected.collidesWithPoint(last)) {
            shape = selected
        } else if (view.actionType == AnnotationMode.DRAWING) {
            view.clearSelection()
        }
        return shape != null
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        val shape = shape ?: return false
        if (scrollLocked) return false
        val touch = view.toImagePoint(e2)
        val offset = ShapeOffset(touch.x - last.x, touch.y - last.y)
        last = touch
        val point = point
        if (point != null) {
            shape.dragPoint(point, offset.dx, offset.dy)
            view.actionControl.apply(ShapeEdit.PointEdit(shape, point, offset))
        } else {
            shape.translate(offset.dx, offset.dy)
            view.actionControl.apply(ShapeEdit.OffsetEdit(shape, offset))
        }
        view.suppressLongPress()
        view.invalidate()
        return true
    }

    /** Ends the gesture; the moves it made become one history entry. */
    fun reset() {
        shape = null
        point = null
        view.commitPendingActions()
    }
}
