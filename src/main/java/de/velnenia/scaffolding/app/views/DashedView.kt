/*
 * Draws one vertical line, dotted, dashed or solid, down the left edge of the view. Dash lengths
 * are fractions of the view's height, so the effect is rebuilt whenever the size changes. The
 * setters for effect and color store the value and rebuild the paint, and onDraw strokes a path
 * with that paint. An unparsable color string is logged and the paint keeps its previous color.
 */
package de.velnenia.scaffolding.app.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

import de.velnenia.scaffolding.app.utilities.extensions.dp

import logging.Log2

/**
 * View to present a dashed line
 *
 */
class DashedView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    View(context, attrs, defStyle) {

    private val path = Path()

    private val paint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = 4.dp.toFloat()

    }

    /**
     * Setting this before layout builds the dash intervals from a height of 0; onSizeChanged
     * rebuilds them with the real height.
     */
    var effect: Effect = Effect.Dotted
        set(value) {
            field = value
            applyEffect()
        }

    var color: String = "#323232"
        set(value) {
            field = value
            applyColor()
        }

    private fun applyColor() {
        val colorInt = try {
            Color.parseColor(color)
        } catch (e: Exception) {
            Log2.tag(javaClass.simpleName).error("Color: $color could not be parsed")
            null
        }
        colorInt ?: return
        paint.color = colorInt
    }

    private fun applyEffect() {
        val pathEffect = when (effect) {
            Effect.Nothing -> null
            // Example for a height of 400: dotted gives 10px on and 10px off, and dashed gives
            // 50px on and 25px off.
            Effect.Dotted -> DashPathEffect(floatArrayOf(height / 40f, height / 40f), 0f)
            Effect.Dashed -> DashPathEffect(floatArrayOf(height / 8f, height / 16f), 0f)
        }

        paint.pathEffect = pathEffect
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Resetting clears the previous frame's segment; the path then runs from (0,0) to
        // (0,height), matching the current size.
        path.reset()
        path.lineTo(0f, height.toFloat())
        canvas.drawPath(path, paint)
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)
        applyEffect()
        applyColor()
    }

    enum class Effect {
        Nothing, Dashed, Dotted
    }
}
