/*
 * Turns gestures into new shapes for the selected draw tool. onDown records the start point in
 * image coordinates, and each onScroll rebuilds or extends view.currentShape from there to the
 * current point. commitCurrentShape moves the pending shape into history and the shape list. A
 * freehand drag that pauses for a second becomes a committed arrow, which is handed on for
 * dragging. scrollLocked makes scroll and tap handling return false until the next down resets it.
 */
package app.measure.touch

import android.graphics.PointF
import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.MotionEvent
import app.annotation.DrawType
import app.annotation.subtract
import app.history.ShapeEdit
import de.elrevel.measurelib.MeasureImageView
import shapes.CircleShape
import shapes.Freehand
import shapes.Line
import shapes.MeasureShape

class ShapeDrawGestureListener(val view: MeasureImageView) : GestureDetector.SimpleOnGestureListener() {
    var downPoint: PointF = PointF(0f, 0f)
        private set
    var scrollLocked: Boolean = false
    private val handler = Handler(Looper.getMainLooper())

    fun commitCurrentShape() {
        // Cancels any pending freehand-to-arrow switch so it cannot fire after this commit.
        handler.removeCallbacksAndMessages(null)
        
        // The edit goes to actionControl before the shape joins shapes, and the new shape becomes
        // the selection.
        view.currentShape?.let { shape ->
            view.actionControl.apply(ShapeEdit.PlainEdit(shape))
            view.shapes.add(shape)
            view.selectedShape = shape
        }
        view.disableZoom()
        // Clearing currentShape makes the next gesture start a new circle or freehand instead of
        // extending this one.
        view.currentShape = null
    }
    
    override fun onDown(e: MotionEvent): Boolean {
        downPoint = view.toImagePoint(e)
        view.touch = PointF(e.x, e.y)
        view.prepareTouch()
        scrollLocked = false
        return true
    }

    /**
     * Double taps are reported as handled but draw nothing.
     */
    override fun onDoubleTap(e: MotionEvent?) = true

    private fun createMarker(initialShape: MeasureShape?, origin: PointF, touchPoint: PointF) : CircleShape {
        // The number is only used for a new marker and is one more than the visible CircleShapes,
        // so 2 visible gives 3. A CircleShape already being dragged keeps its own number.
        val index = (view.visibleShapes.count { it is CircleShape } + 1)
        val shape = if (initialShape is CircleShape) {
            initialShape.end = touchPoint
            initialShape.points = listOf(origin, touchPoint)
            initialShape
        }
        else {
            CircleShape(origin,touchPoint,index)
        }
        return shape
    }

    private fun createFreehand(initialShape: MeasureShape?, origin: PointF, touchPoint: PointF): Freehand {
        val shape = if (initialShape is Freehand) {
            // Each scroll event appends one point, so the stroke grows with the drag.
            initialShape.points = initialShape.points + touchPoint
            initialShape
        }
        else {
            Freehand(listOf(origin, touchPoint))
        }
        
        return shape
    }

    override fun onScroll(down: MotionEvent, current: MotionEvent, ux: Float, uy: Float): Boolean {
        if (scrollLocked) return false
        view.enableZoom()
        // A copy of the current event, taken now, is what the delayed callback later passes to
        // shapeDragDetector.
        val down = MotionEvent.obtainNoHistory(current)
        view.touch = PointF(current.x, current.y)
        view.handleZoomTap(current)

        val touchPoint = view.toImagePoint(current)
        // Line, arrow, matrix and rectangle are rebuilt from downPoint on every event. Circle and
        // freehand reuse currentShape when it already has that type.
        val shape: MeasureShape? = when (view.selectedTool?.type) {
            DrawType.DRAW_LINE -> Line(downPoint, touchPoint)
            DrawType.DRAW_ARROW -> Line(downPoint, touchPoint, arrowHead = true)
            DrawType.DRAW_CIRCLE -> createMarker(view.currentShape, downPoint, touchPoint)
            DrawType.DRAW_MATRIX_TOP_VIEW -> MeasureShape.createMatrixShape(downPoint, touchPoint)
            DrawType.DRAW_RECTANGLE -> MeasureShape.createRectangle(downPoint, touchPoint)
            DrawType.DRAW_FREEHAND -> createFreehand(view.currentShape, downPoint, touchPoint)
            null -> null
        }

        // With no tool selected, currentShape becomes null and the styling below is skipped.
        view.currentShape = shape

        view.currentShape?.let {
            it.color = view.shapeColor
            it.shapeThickness = view.thickness
            it.showPoints = true
            it.schemaId = view.selectedTool?.schemaId
        }

        if (view.currentShape is Freehand) {
            // Each scroll restarts the one-second timer, so it fires only after movement pauses.
            handler.removeCallbacksAndMessages(null)
            // After a second without further movement, the freehand stroke is replaced by an arrow that is committed and dragged
            handler.postDelayed({
                // The arrow runs straight from downPoint to this event's touch point, dropping the
                // freehand path.
                val arrow = Line(downPoint, touchPoint, arrowHead = true)
                arrow.color = view.shapeColor
                arrow.shapeThickness = view.thickness
                arrow.showPoints = true
                arrow.schemaId = view.selectedTool?.schemaId
                view.currentShape = arrow
                commitCurrentShape()
                // The saved event lets the ongoing gesture continue as a drag of the arrow that
                // was just committed.
                view.shapeDragDetector.onDown(down)
                view.invalidate()
            }, 1000L)
        }
        return true
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        if (scrollLocked) return false

        val touch = view.toImagePoint(e)
        // Tools other than circle and freehand fall through to the default handling and leave
        // currentShape unchanged.
        val shape = when (view.selectedTool?.type) {
            DrawType.DRAW_CIRCLE -> {
                // The end point is the tap shifted by (180, 90), so a tap at (500, 400) gives
                // (680, 490). The start point is touch.subtract(center).
                val center = PointF(180f,90f)
                val offset = PointF(touch.x, touch.y)
                offset.offset(center.x, center.y)
                val index = (view.visibleShapes.count { it is CircleShape } + 1)
                CircleShape(touch.subtract(center), offset, index)
            }
            // A tap adds the point to the current stroke, or starts a stroke from downPoint to the
            // tap.
            DrawType.DRAW_FREEHAND -> createFreehand(view.currentShape, downPoint, touch)
            else -> return super.onSingleTapUp(e)
        }

        view.currentShape = shape
        view.currentShape?.let {
            it.color = view.shapeColor
            it.shapeThickness = view.thickness
            it.showPoints = true
            it.schemaId = view.selectedTool?.schemaId
        }
        return true
    }
}
