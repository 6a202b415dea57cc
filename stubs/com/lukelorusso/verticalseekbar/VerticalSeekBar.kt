// Stand-in for VerticalSeekBar (com.lukelorusso:verticalseekbar), which no registry serves: a
// vertical slider from 0 at the bottom to maxValue at the top, set by dragging its thumb.
package com.lukelorusso.verticalseekbar

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.roundToInt

/**
 * Only View's own XML attributes take effect, because this stub reads none of the library's own
 * styled attributes. Bar and thumb are drawn as plain lines and a circle in fixed grey, while the
 * library draws them from drawables and colours that can be set in XML or in code.
 */
open class VerticalSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val density = context.resources.displayMetrics.density
    private val thumbRadius = 12 * density
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.LTGRAY
        strokeWidth = 6 * density
        strokeCap = Paint.Cap.ROUND
    }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        strokeWidth = 6 * density
        strokeCap = Paint.Cap.ROUND
    }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.DKGRAY }

    /** Told every new progress, whether set by a drag or in code. */
    var onProgressChangeListener: ((Int) -> Unit)? = null

    var maxValue: Int = 100
        set(value) {
            field = value.coerceAtLeast(1)
            if (progress > field) progress = field
            invalidate()
        }

    var progress: Int = 50
        set(value) {
            val newValue = value.coerceIn(0, maxValue)
            if (newValue == field) return
            field = newValue
            invalidate()
            onProgressChangeListener?.invoke(newValue)
        }

    private val trackTop get() = paddingTop + thumbRadius
    private val trackBottom get() = height - paddingBottom - thumbRadius

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val desiredWidth = (thumbRadius * 2).roundToInt() + paddingLeft + paddingRight
        val desiredHeight = (200 * density).roundToInt()
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val x = width / 2f
        val thumbY = trackBottom - (trackBottom - trackTop) * progress / maxValue
        canvas.drawLine(x, trackTop, x, trackBottom, trackPaint)
        canvas.drawLine(x, thumbY, x, trackBottom, progressPaint)
        canvas.drawCircle(x, thumbY, thumbRadius, thumbPaint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                parent?.requestDisallowInterceptTouchEvent(true)
                val length = trackBottom - trackTop
                if (length > 0) {
                    val fraction = ((trackBottom - event.y) / length).coerceIn(0f, 1f)
                    progress = (fraction * maxValue).roundToInt()
                }
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                parent?.requestDisallowInterceptTouchEvent(false)
                return true
            }
        }
        return super.onTouchEvent(event)
    }
}
