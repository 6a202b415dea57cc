// Stand-in for com.lukelorusso:verticalseekbar (not served by any registry): a vertical seek bar
// from 0 at the bottom to maxValue at the top, set by touch or by code.
package com.lukelorusso.verticalseekbar

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class VerticalSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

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

    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.LTGRAY }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.DKGRAY }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val barWidth = width / 4f
        val left = (width - barWidth) / 2f
        val top = height * (1f - progress / maxValue.toFloat())
        canvas.drawRect(left, 0f, left + barWidth, height.toFloat(), barPaint)
        canvas.drawRect(left, top, left + barWidth, height.toFloat(), progressPaint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled || height == 0) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                progress = ((1f - event.y / height) * maxValue).toInt()
                return true
            }
        }
        return super.onTouchEvent(event)
    }
}
