// Stand-in for Anko's support-v4 module (org.jetbrains.anko.support.v4, not served by any
// registry): ViewPager and SwipeRefreshLayout built in their parent, and their listeners,
// written from the app's callers.
package org.jetbrains.anko.support.v4

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.wrapContent

open class _SwipeRefreshLayout(ctx: Context) : SwipeRefreshLayout(ctx) {
    inline fun <T : View> T.lparams(
        width: Int = wrapContent,
        height: Int = wrapContent,
        init: ViewGroup.LayoutParams.() -> Unit = {}
    ): T {
        val params = ViewGroup.LayoutParams(width, height)
        params.init()
        layoutParams = params
        return this
    }
}

inline fun ViewManager.viewPager(theme: Int = 0, init: ViewPager.() -> Unit = {}): ViewPager =
    ankoView({ ctx -> ViewPager(ctx) }, theme, init)

inline fun ViewManager.swipeRefreshLayout(theme: Int = 0, init: _SwipeRefreshLayout.() -> Unit = {}): SwipeRefreshLayout =
    ankoView({ ctx -> _SwipeRefreshLayout(ctx) }, theme, init)

/** Calls [l] whenever the user pulls to refresh. */
fun SwipeRefreshLayout.onRefresh(l: () -> Unit) {
    setOnRefreshListener { l() }
}

/** Sets a page change listener whose callbacks are given in [init]; those not given do nothing. */
fun ViewPager.onPageChangeListener(init: __ViewPager_OnPageChangeListener.() -> Unit) {
    val listener = __ViewPager_OnPageChangeListener()
    listener.init()
    addOnPageChangeListener(listener)
}

class __ViewPager_OnPageChangeListener : ViewPager.OnPageChangeListener {
    private var scrolled: ((Int, Float, Int) -> Unit)? = null
    private var selected: ((Int) -> Unit)? = null
    private var scrollStateChanged: ((Int) -> Unit)? = null

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        scrolled?.invoke(position, positionOffset, positionOffsetPixels)
    }

    fun onPageScrolled(listener: (Int, Float, Int) -> Unit) {
        scrolled = listener
    }

    override fun onPageSelected(position: Int) {
        selected?.invoke(position)
    }

    fun onPageSelected(listener: (Int) -> Unit) {
        selected = listener
    }

    override fun onPageScrollStateChanged(state: Int) {
        scrollStateChanged?.invoke(state)
    }

    fun onPageScrollStateChanged(listener: (Int) -> Unit) {
        scrollStateChanged = listener
    }
}
