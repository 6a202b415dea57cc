/*
 * Builds a thin bar inside an Anko linear layout and moves it along with a RecyclerView's vertical
 * scroll position, showing it while the user drags and fading it out after scrolling stops.
 * createFakeScrollBar creates the view and returns it with its pixel length as a FakeScrollBar,
 * which the first linkFakeScrollBarWithByScrolled overload unpacks for the second. That overload
 * adds a scroll listener that repositions the bar on every scroll and changes its alpha when the
 * scroll state changes. Between callbacks the listener keeps one ViewPropertyAnimator and a Timer,
 * and a drag swaps in a new Timer.
 */
@file:JvmName("FakeScrollBarKt")

package de.velnenia.scaffolding.app.utilities.views

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.extensions.show
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.view
import java.util.Timer
import java.util.TimerTask

/**
 * Creates a scroll bar which is displayed when user scrolled on RecyclerView
 */
@Deprecated("use *Epoxy* instead of *Adapter* for list building.")
fun _LinearLayout.createFakeScrollBar(): FakeScrollBar {
    // The bar is 64dp long, in pixels; this same value is returned so the listener's position math
    // uses the bar's real height.
    val fakedScrollBarLength = dip(64)
    val fakedScrollBar = view {
        backgroundResource = R.color.fakedScrollBar
        // The bar starts invisible and is only revealed from the dragging branch of the scroll
        // listener.
        visibility = View.INVISIBLE
    }

    val width = dip(4)
    // The bar is 4dp wide and right-aligned within the linear layout.
    fakedScrollBar.layoutParams = LinearLayout.LayoutParams(width, fakedScrollBarLength).apply {
        gravity = Gravity.RIGHT
    }
    return FakeScrollBar(fakedScrollBar, fakedScrollBarLength)
}

/**
 * Linking [fakeScrollBar] to this [RecyclerView]
 */
@Deprecated("use *Epoxy* instead of *Adapter* for list building.")
fun RecyclerView.linkFakeScrollBarWithByScrolled(fakeScrollBar: FakeScrollBar) {
    linkFakeScrollBarWithByScrolled(fakeScrollBar.view, fakeScrollBar.height)
}

@Deprecated("use *Epoxy* instead of *Adapter* for list building.")
fun RecyclerView.linkFakeScrollBarWithByScrolled(
    view: View,
    lengthOfScrollBar: Int) {

    // animation and timer live in the listener, so they are shared by all of its callbacks for
    // this RecyclerView.
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        val animation = view.animate()
        var timer = Timer()

        override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {

            // compute position, size and set position of position view
            val verticalScrollOffset = rv.computeVerticalScrollOffset()
            val verticalScrollExtent = rv.computeVerticalScrollExtent()
            val verticalScrollRange = rv.computeVerticalScrollRange()

            // Example: offset 300, range 1300 and extent 500 give 300 / 800 = 0.375; a 1000 px
            // tall RecyclerView with a 64 px bar leaves 936 px of travel, so top is 351 and bottom
            // is 415.
            val percentScrolled = verticalScrollOffset
                    .toFloat() / (verticalScrollRange - verticalScrollExtent)
            val scrolledInPx = (percentScrolled * (rv.bottom - rv.top - lengthOfScrollBar)).toInt()
            val positionViewTop: Int = scrolledInPx
            val positionViewBottom: Int = scrolledInPx + lengthOfScrollBar
            view.top = positionViewTop
            view.bottom = positionViewBottom
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> {
                    // Fades the bar out 400 ms after scrolling stops. run executes on the Timer's
                    // own thread and posts the fade to the view's thread.
                    timer.schedule(object : TimerTask() {
                        override fun run() {
                            try {
                                view.post {
                                    animation
                                        .setDuration(200)
                                        .alpha(0F)
                                }
                            } catch (e: Exception) {
                            }
                        }
                    }, 400)
                }

                RecyclerView.SCROLL_STATE_DRAGGING -> {
                    // Requires a LinearLayoutManager; any other layout manager fails this cast.
                    val layoutManager = this@linkFakeScrollBarWithByScrolled.layoutManager as LinearLayoutManager
                    val lastVisible = layoutManager.findLastCompletelyVisibleItemPosition()
                    val countItem = this@linkFakeScrollBarWithByScrolled.adapter?.itemCount ?: 0

                    // When the first and the last items are both completely visible, the whole
                    // list fits on screen and the bar is not shown.
                    val endHasBeenReached = lastVisible == countItem - 1
                    if (endHasBeenReached && layoutManager.findFirstCompletelyVisibleItemPosition() == 0)
                        return
                    // A cancelled java.util.Timer cannot take new tasks, so a fresh one replaces
                    // it; cancelling also drops a fade still pending from an earlier idle state.
                    timer.cancel()
                    timer = Timer()
                    // Stops any running fade and sets full opacity at once, both on the animator
                    // and directly on the view.
                    animation.cancel()
                    view.clearAnimation()
                    animation.setDuration(0).alpha(1f)
                    view.alpha = 1f
                    // show() is called 50 ms after the drag starts.
                    view.postDelayed({ view.show() }, 50)
                }
            }
        }
    })
}
