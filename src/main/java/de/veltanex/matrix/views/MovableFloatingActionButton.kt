package de.veltanex.matrix.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_MOVE
import android.view.MotionEvent.ACTION_UP
import android.view.View
import android.view.ViewGroup
import com.google.android.material.floatingactionbutton.FloatingActionButton
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * FloatingActionButton with custom touch handling to make the FAB movable.
 */
class MovableFloatingActionButton @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FloatingActionButton(
        context,
        attributeSet,
        defStyleAttr
    ), View.OnTouchListener {

    private var touchStartX = 0f
    /**
     * Offset from the finger's raw x to the view's x at touch down, so the grab point stays under
     * the finger.
     */
    private var touchOffsetX = 0f
    /**
     * These buttons follow this one to the same x on every drag and snap.
     */
    var buttons: List<FloatingActionButton> = emptyList()

    init {
        setOnTouchListener(this)
    }

    private fun animateX(views: List<View>, targetX: Float, duration: Long = 0) =
        views.forEach {
            it.animate()
                .x(targetX)
                .setDuration(duration)
                .start()
        }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        // The cast assumes the parent layout gives margin layout params; otherwise this throws
        // ClassCastException.
        val lParams = view.layoutParams as ViewGroup.MarginLayoutParams
        return when (motionEvent.action) {
            ACTION_DOWN -> {
                touchStartX = motionEvent.rawX
                touchOffsetX = view.x - touchStartX
                view.isPressed = true
                true
            }
            ACTION_MOVE -> {
                // Move with finger but constraint movement to the parent view
                val vWidth: Int = view.width
                val parent = view.parent as View
                val parentWidth = parent.width

                // Minimum left x position is the width of the left margin
                // Maximum right x position is (parent.width - width of the View - margin)
                val minX: Float = lParams.leftMargin.toFloat()
                // Example: view at x=300, touched at rawX=320, gives an offset of -20, so a finger
                // at 500 puts the view at 480.
                val targetX: Float = motionEvent.rawX + touchOffsetX
                val maxX: Float = (parentWidth - vWidth - lParams.rightMargin).toFloat()
                // Clamp to the range from minX to maxX; when maxX is below minX, maxX wins.
                val finalX = min(maxX, max(minX, targetX))

                // Zero duration moves at once, so the buttons track the finger.
                animateX(buttons + view, finalX)
                true
            }
            ACTION_UP -> {
                view.isPressed = false

                // Check if the distance between start and end position of the drag gesture is less
                // than 10 pixels, in this case handle it as a button click
                if (abs(motionEvent.rawX - touchStartX) < 10.0f) return performClick()

                // Calculate if to move button left or right
                // Determine button to left or right relative to parent view.
                val parent = view.parent as View
                // Snap right when the finger is nearer the right edge, e.g. width 1000, rawX 600:
                // 400 < 500.
                var finalX = if (parent.width - motionEvent.rawX < parent.width / 2) {
                    // If x coordinate is in right side of the screen -> align right
                    (parent.width - view.width - lParams.rightMargin).toFloat()
                } else {
                    // If x coordinate is in left side of the screen -> align left
                    lParams.leftMargin.toFloat()
                }

                // Same bounds as dragging, but animated over 400 ms.
                animateX(buttons + view, finalX, duration = 400)
                true
            }
            else -> return super.onTouchEvent(motionEvent)
        }
    }

    companion object
}
