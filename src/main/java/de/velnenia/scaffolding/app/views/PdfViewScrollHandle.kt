/*
 * A scroll thumb for a barteksc PDFView that tracks the document position and lets the user drag
 * to scroll. setupLayout must run first, because it adds the handle to the PDFView and stores the
 * reference that every other method unwraps with !!. The PDFView calls setScroll with a fraction,
 * which shows the handle and moves it through setPosition. During a touch drag, setPosition moves
 * the handle, and the resulting scrollOffset is sent back to the PDFView as a position offset.
 * Hiding is a delayed fade posted on the view's handler, and a new scroll or touch cancels it.
 */
package de.velnenia.scaffolding.app.views

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.scroll.ScrollHandle
import de.velnenia.scaffolding.R
import logging.Log2
import org.jetbrains.anko.dip

class PdfViewScrollHandle(context: Context) : RelativeLayout(context), ScrollHandle {

    companion object {
        /**
         * Fades to alpha 0 over 200 ms without changing visibility, so show() must reset alpha for
         * the handle to reappear.
         */
        private fun hideWithAnimation(handle: PdfViewScrollHandle) {
            handle
                .animate()
                .setDuration(200)
                .alpha(0f)
            log("hidePageScrollerRunnable")
        }

        private fun log(message: String) {
            Log2.tag(PdfViewScrollHandle::class.java.simpleName).log(message)
        }
    }

    private var pdfView: PDFView? = null
    private val indicator = View(context)
    /**
     * Correction added to the next target position; updateScrollOffset recomputes it after every
     * move.
     */
    private var scrollOffset = 0f
    /**
     * Distance from the handle's edge to the finger at touch-down, so dragging keeps the grab
     * point under the finger instead of jumping.
     */
    private var dragOffset = 0f
    private val handleSize = context.dip(64)
    /**
     * One shared instance, so removeCallbacks in setScroll and onTouchEvent can cancel a hide
     * posted by hideDelayed.
     */
    private val hideRunnable = Runnable {
        hideWithAnimation(this)
    }

    init {
        this.visibility = View.INVISIBLE
    }

    /**
     * Scales the handle position plus the old offset by the handle's size over the PDFView's
     * length, e.g. y 100, old offset 0, total 1000, height 64 gives 6.4.
     */
    private fun updateScrollOffset() {
        val pdfViewLocal = pdfView!!
        val y: Float
        val size: Float
        val total: Int
        if (pdfViewLocal.isSwipeVertical) {
            y = this.y
            size = this.height.toFloat()
            total = pdfViewLocal.height
        } else {
            y = this.x
            size = this.width.toFloat()
            total = pdfViewLocal.width
        }
        scrollOffset = (y + scrollOffset) / total.toFloat() * size
    }

    private fun setPosition(position: Float) {
        // Guards against fractions from an empty or zero-sized document that would put the view at
        // an invalid coordinate.
        if (position.isInfinite() || position.isNaN())
            return
        val pdfViewLocal = pdfView!!
        val total =
            if (pdfViewLocal.isSwipeVertical) {
                pdfViewLocal.height
            } else {
                pdfViewLocal.width
            }.toFloat()
        var offset = position - scrollOffset
        // Clamps so the whole thumb stays inside the PDFView; if total were 1000 and handleSize
        // 192, offset stays within 0..808.
        when {
            offset < 0 -> offset = 0f
            offset > total - handleSize -> offset = total - handleSize
        }
        if (pdfViewLocal.isSwipeVertical) {
            y = offset
        } else {
            x = offset
        }
        updateScrollOffset()
        invalidate()
    }

    override fun hide() {
        this.visibility = View.INVISIBLE
        log("hide()")
    }

    override fun hideDelayed() {
        if (this.handler != null) {
            this.handler.postDelayed(hideRunnable, 400)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Touches fall through to the default handling until a PDFView is attached, has pages and
        // its document does not fit the view.
        if (!isReadyToScroll) {
            return super.onTouchEvent(event)
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
                val pdfViewLocal = pdfView!!
                pdfViewLocal.stopFling()
                // Stops a pending fade so the handle stays visible while held.
                this.handler.removeCallbacks(hideRunnable)
                dragOffset = (if (pdfViewLocal.isSwipeVertical) event.rawY - this.y else event.rawX - this.x)
                if (pdfViewLocal.isSwipeVertical) {
                    setPosition(event.rawY - dragOffset + scrollOffset)
                    // Converts the new offset into a fraction of the handle's height for the
                    // PDFView.
                    pdfViewLocal.setPositionOffset(scrollOffset / this.height, false)
                } else {
                    setPosition(event.rawX - dragOffset + scrollOffset)
                    pdfViewLocal.setPositionOffset(scrollOffset / this.width, false)
                }
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val pdfViewLocal = pdfView!!
                if (pdfViewLocal.isSwipeVertical) {
                    setPosition(event.rawY - dragOffset + scrollOffset)
                    pdfViewLocal.setPositionOffset(scrollOffset / this.height, false)
                } else {
                    setPosition(event.rawX - dragOffset + scrollOffset)
                    pdfViewLocal.setPositionOffset(scrollOffset / this.width, false)
                }
                return true
            }
            MotionEvent.ACTION_UP -> {
                // The handle lingers for 400 ms after release before fading.
                hideDelayed()
                return true
            }
            MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_CANCEL -> {
                hideDelayed()
                return true
            }
            else -> return super.onTouchEvent(event)
        }
    }

    override fun setScroll(position: Float) {
        if (this.handler != null) {
            show()
            this.handler.removeCallbacks(hideRunnable)
            val pdfViewLocal = pdfView!!
            val length =
                if (pdfViewLocal.isSwipeVertical) {
                    pdfViewLocal.height
                } else {
                    pdfViewLocal.width
                }
            // Position is a fraction of the scrollable length, e.g. 0.5 on a 1000 px tall PDFView
            // targets 500 before clamping.
            setPosition(length.toFloat() * position)
        }
    }

    override fun setupLayout(pdfView: PDFView) {
        this.setBackgroundResource(R.color.fakedScrollBar)
        val width = context.dip(4)
        val height = handleSize
        val lp = LayoutParams(width, height)
        lp.setMargins(0, 0, 0, 0)
        val idp = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        idp.addRule(13, -1)
        this.addView(indicator, idp)
        lp.addRule(11)
        // The handle is a child of the PDFView, so its x and y are in PDFView coordinates.
        pdfView.addView(this, lp)
        this.pdfView = pdfView
    }

    override fun setPageNum(pageNum: Int) {}

    override fun shown(): Boolean {
        return this.visibility == View.VISIBLE
    }

    override fun show() {
        this.visibility = View.VISIBLE
        // Restores full opacity at once, undoing any fade from hideRunnable.
        animate().setDuration(0).alpha(1f)
        log("show()")
    }

    private val isReadyToScroll get() = (pdfView != null) && (pdfView!!.pageCount > 0) && (pdfView!!.documentFitsView()).not()

    override fun destroyLayout() {
        pdfView!!.removeView(this)
    }

    fun getScrollBarHeight() = handleSize
}
