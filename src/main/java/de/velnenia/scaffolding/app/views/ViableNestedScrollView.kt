/*
 * A NestedScrollView that leaves mostly sideways gestures to its children. It sums the absolute x
 * and y movement since ACTION_DOWN and declines to intercept while the horizontal total is larger.
 * Otherwise it defers to the parent's interception logic.
 */
package de.velnenia.scaffolding.app.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.core.widget.NestedScrollView

class ViableNestedScrollView : NestedScrollView {
    constructor(context: Context) : super(context) {
        initEdgeSlop(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initEdgeSlop(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initEdgeSlop(context)
    }

    private fun initEdgeSlop(context: Context) {
        edgeSlop = ViewConfiguration.get(context).scaledEdgeSlop
    }

    /**
     * Running sums of absolute movement per axis, reset at each ACTION_DOWN.
     */
    private var totalDeltaX = 0f
    private var totalDeltaY = 0f

    private var lastX = 0f
    private var lastY = 0f

    private var edgeSlop: Int = 0

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return when (ev.action) {
            // The parent still has to see ACTION_DOWN so its own drag tracking starts from this
            // point.
            MotionEvent.ACTION_DOWN -> {
                // ACTION_DOWN always refers to pointer index 0.
                totalDeltaX = 0f
                totalDeltaY = 0f
                lastX = ev.getX()
                lastY = ev.getY()
                computeScroll()
                super.onInterceptTouchEvent(ev)
            }
            MotionEvent.ACTION_MOVE -> {
                val x: Float = ev.x
                val y: Float = ev.y
                // Absolute steps mean back-and-forth motion adds up, e.g. steps of (10,2) then
                // (-10,2) total 20 horizontally and 4 vertically.
                val curDeltaX = Math.abs(x - lastX)
                val curDeltaY = Math.abs(y - lastY)
                totalDeltaX += curDeltaX
                totalDeltaY += curDeltaY

                lastX = x
                lastY = y

                // Don't intercept mostly horizontal drags, leave them to the children
                if (totalDeltaX > totalDeltaY) {
                    false
                } else {
                    super.onInterceptTouchEvent(ev)
                }
            }
            else -> super.onInterceptTouchEvent(ev)
        }
    }
}
