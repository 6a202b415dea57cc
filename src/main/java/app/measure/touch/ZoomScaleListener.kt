package app.measure.touch

import android.view.ScaleGestureDetector
import app.annotation.getMatrixScaleX
import de.elrevel.measurelib.MeasureImageView

/** Pinch zoom between the view's minimum and maximum scale; moving the fingers pans the image. */
class ZoomScaleListener(private val view: MeasureImageView) : ScaleGestureDetector.SimpleOnScaleGestureListener() {

    private var focusX = 0f
    private var focusY = 0f

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        // A second finger ends any single-finger draw or drag.
        view.resetTouchState()
        focusX = detector.focusX
        focusY = detector.focusY
        return true
    }

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        val scale = view.drawMatrix.getMatrixScaleX(view.matrixValues)
        val factor = (scale * detector.scaleFactor).coerceIn(view.minScale, view.maxScale) / scale
        view.drawMatrix.postScale(factor, factor, detector.focusX, detector.focusY)
        view.drawMatrix.postTranslate(detector.focusX - focusX, detector.focusY - focusY)
        focusX = detector.focusX
        focusY = detector.focusY
        return true
    }
}
