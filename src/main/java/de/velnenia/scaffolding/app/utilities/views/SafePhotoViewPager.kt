/*
 * ViewPager whose touch interception and touch handling return false instead of throwing
 * IllegalArgumentException from the base class; other exceptions still propagate.
 */
package de.velnenia.scaffolding.app.utilities.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * ViewPager that ignores [IllegalArgumentException]s thrown while handling touch events.
 */
@Suppress("unused")
class SafePhotoViewPager : ViewPager {
    constructor(ctx: Context) : super(ctx)

    constructor(ctx: Context, attrs: AttributeSet) : super(ctx, attrs)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            // false means the pager does not intercept, so the event continues to the child view.
            false
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return try {
            super.onTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            // false reports the event as not consumed by the pager.
            false
        }
    }
}
