/*
 * Fills its bounds by tiling or stretching another drawable, using one tile mode per axis. At
 * construction the source is turned into a bitmap once and wrapped in a BitmapShader on a single
 * Paint. Every draw paints the canvas with that Paint, and alpha and color filter changes go to
 * the same Paint.
 */
package app.ui.ext

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

class BitmapTileDrawable(
    drawable: Drawable,
    tileModeX: Shader.TileMode,
    tileModeY: Shader.TileMode = tileModeX
) : Drawable() {
    private val paint: Paint

    init {
        paint = Paint().apply {
            val bitmap = drawable.toBitmap()
            shader = BitmapShader(bitmap, tileModeX, tileModeY)
        }
    }

    private fun Drawable.toBitmap(): Bitmap {
        if (this is BitmapDrawable) {
            return bitmap
        }
        // A non-bitmap drawable is rendered at its intrinsic size; createBitmap throws if that
        // size is zero or negative.
        val bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        draw(canvas)
        return bitmap
    }

    override fun draw(canvas: Canvas) {
        // drawPaint fills the whole clip of the canvas, not only this drawable's bounds.
        canvas.drawPaint(paint)
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }
}
