/*
 * Wraps a ViewPager so user swiping can be switched off: while isSwipeEnabled is false, which is
 * the default, both touch hooks return false without calling super, so the pager never handles
 * drags.
 */
package de.velnenia.scaffolding.app.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class CustomSwipeViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {
    var isSwipeEnabled = false

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        return this.isSwipeEnabled && super.onInterceptTouchEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return this.isSwipeEnabled && super.onTouchEvent(event)
    }
}
