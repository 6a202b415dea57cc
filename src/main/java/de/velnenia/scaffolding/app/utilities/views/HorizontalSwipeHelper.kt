/*
 * An ItemTouchHelper callback that lets RecyclerView rows be swiped left or right but not dragged,
 * painting a coloured background and an icon in the strip uncovered during an active swipe. Icons
 * and colours are looked up at construction from configs keyed by SwipeDirection, through the
 * application context, and a direction without a config draws nothing. On a finished swipe the
 * ItemTouchHelper direction flag is mapped back to a SwipeDirection and passed with the adapter
 * position to onSwiped. Drawing clips to the uncovered area, fills the colour, places the icon and
 * then lets super move the row.
 */
package de.velnenia.scaffolding.app.utilities.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.utilities.extensions.getColorRes
import de.velnenia.scaffolding.app.utilities.extensions.getDrawableRes
import org.jetbrains.anko.dip
import kotlin.math.roundToInt

/**
 * Implementation of [ItemTouchHelper.SimpleCallback] which handles drawing and bounds calculation of the background icon.
 */
class HorizontalSwipeHelper(
    configs: Map<SwipeDirection, SwipeConfig> = emptyMap(),
    private val onSwiped: (SwipeInfo) -> Unit
) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {

    /**
     * Both sizes are in dp and are converted to pixels on each draw.
     */
    companion object {
        private const val ICON_SIZE = 40
        private const val PADDING = 24
    }

    private val context: Context by lazy { VeroApp.context }

    private val drawables = configs.mapValues { context.getDrawableRes(it.value.iconRes) }
    private val colors = configs.mapValues { context.getColorRes(it.value.colorRes) }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // Returning false rejects every move; the drag flags are also 0.
        return false
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // A direction flag that matches no SwipeDirection is ignored and onSwiped is not called.
        val swipeDir = SwipeDirection.values()
            .firstOrNull { it.dir == direction } ?: return
        onSwiped.invoke(SwipeInfo(swipeDir, viewHolder.adapterPosition))
    }

    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        // Only drawn while the finger is down; once released, the settle animation shows no
        // background.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && isCurrentlyActive) {
            drawSwipe(dX, viewHolder, c)
        }

        // The base implementation shifts the row by dX, uncovering the area painted above.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }

    private fun drawSwipe(dX: Float, viewHolder: RecyclerView.ViewHolder, canvas: Canvas) {
        // A dX of exactly 0 uncovers nothing, so nothing is drawn.
        val direction = when {
            dX > 0 -> SwipeDirection.RIGHT //left to right or right swipe
            dX < 0 -> SwipeDirection.LEFT // right to left or left swipe
            else -> return
        }
        val drawable = drawables[direction] ?: return
        val color = colors[direction] ?: return
        // Clipping comes first so that drawColor fills only the uncovered strip, not the whole
        // RecyclerView.
        clipCanvas(direction, viewHolder.itemView, dX, canvas)
        drawBackground(color, canvas)
        drawIcon(drawable, direction, viewHolder.itemView, canvas)
    }

    /**
     * Clipping canvas to restrict drawing on it to the part that is revealed by sliding
     */
    private fun clipCanvas(
        direction: SwipeDirection,
        view: View,
        dX: Float,
        canvas: Canvas
    ) {
        // Example: left 0, right 1080 and dX -200 on a LEFT swipe give x bounds 880 to 1080; a
        // RIGHT swipe with dX 200 gives 0 to 200.
        val xBounds =
            when (direction) {
                SwipeDirection.RIGHT -> view.left to (view.left + dX).roundToInt()
                SwipeDirection.LEFT -> (view.right + dX).roundToInt() to view.right
            }
        canvas.clipRect(
            xBounds.first,
            view.top,
            xBounds.second,
            view.bottom)
    }

    private fun drawIcon(
        drawable: Drawable,
        direction: SwipeDirection,
        view: View,
        canvas: Canvas) {

        val size = context.dip(ICON_SIZE)
        val padding = context.dip(PADDING)
        // Centres the icon vertically: a 180 px row with a 120 px icon puts its top 30 px below
        // view.top.
        val top = view.top + (view.height - size) / 2
        val bottom = top + size
        // A right swipe uncovers the row's left side, so the icon sits at the left edge, and the
        // reverse for a left swipe.
        val iconBounds = when (direction) {
            SwipeDirection.RIGHT -> computeLeftIconBounds(size, view, padding)
            SwipeDirection.LEFT -> computeRightIconBounds(size, view, padding)
        }
        drawable.bounds = Rect(iconBounds.first, top, iconBounds.second, bottom)
        drawable.draw(canvas)
    }

    private fun drawBackground(color: Int, canvas: Canvas) {
        canvas.drawColor(color)
    }

    private fun computeLeftIconBounds(size: Int, view: View, padding: Int): Pair<Int, Int> {
        val left = view.left + padding
        val right = view.left + padding + size
        return left to right
    }

    private fun computeRightIconBounds(size: Int, view: View, padding: Int): Pair<Int, Int> {
        // Example: right 1080, padding 72 and size 120 place the icon from 888 to 1008.
        val left = view.right - padding - size
        val right = view.right - padding
        return left to right
    }
}
