/*
 * Draws a wrapped drawable mirrored left to right. The wrapped drawable gets bounds of the same
 * size at the origin, and drawing scales x by -1 about the center of the bounds. Alpha, color
 * filter and opacity pass through to it.
 */
package app.ui.ext

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable

class HorizontalFlipDrawable(
    private val drawable: Drawable
) : Drawable() {
    override fun draw(canvas: Canvas) {
        val cx = bounds.exactCenterX()
        val cy = bounds.exactCenterY()
        val saveCount = canvas.save()
        canvas.scale(-1f, 1f, cx, cy)
        // The finally block restores the canvas even if the inner draw throws, so later drawing is
        // not left mirrored.
        try {
            drawable.draw(canvas)
        } finally {
            canvas.restoreToCount(saveCount)
        }
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        drawable.setBounds(0, 0, bounds.width(), bounds.height())
    }

    override fun setAlpha(alpha: Int) {
        drawable.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        drawable.colorFilter = colorFilter
    }

    override fun getOpacity(): Int {
        return drawable.opacity
    }
}
