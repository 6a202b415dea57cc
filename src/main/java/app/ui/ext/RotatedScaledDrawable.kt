/*
 * Draws a wrapped drawable rotated by a fixed angle about the center of its bounds. On every
 * bounds change the scale factors are set to the bounds' swapped aspect ratios, so a quarter turn
 * still fills the bounds.
 */
package app.ui.ext

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable

class RotatedScaledDrawable(
    private val drawable: Drawable,
    private val rotation: Float
) : Drawable() {
    private var scaleX = 1f
    private var scaleY = 1f
    override fun draw(canvas: Canvas) {
        canvas.save()
        canvas.rotate(rotation, bounds.exactCenterX(), bounds.exactCenterY())
        canvas.scale(
            scaleX, scaleY,
            bounds.exactCenterX(), bounds.exactCenterY()
        )
        drawable.draw(canvas)
        canvas.restore()
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        drawable.setBounds(0, 0, bounds.width(), bounds.height())
        // For 100x50 bounds, scaleX is 0.5 and scaleY is 2, so the 100x50 content becomes 50x100
        // and then 100x50 after a 90-degree turn.
        scaleX = bounds.height().toFloat() / bounds.width()
        scaleY = bounds.width().toFloat() / bounds.height()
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
