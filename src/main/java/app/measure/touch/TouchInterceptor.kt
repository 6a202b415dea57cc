package app.measure.touch

import android.view.MotionEvent
import de.elrevel.measurelib.MeasureImageView

/** Keeps touches from the pinch detector while a shape is being moved. */
class TouchInterceptor(private val view: MeasureImageView) {
    fun intercept(event: MotionEvent): Boolean = view.shapeDragDetector.isDragging
}
