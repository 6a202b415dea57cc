@file:JvmName("ViewPagerExKt")

package de.velnenia.scaffolding.app.utilities.extensions

import android.view.View
import android.view.ViewManager
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import org.jetbrains.anko.custom.ankoView

/**
 * Throws if no adapter is set. Keeps every page alive, e.g. 5 pages give a limit of 4; ViewPager
 * raises limits below 1 to 1.
 */
fun ViewPager.disableCaching(): PagerAdapter = adapter!!.apply { offscreenPageLimit = count - 1 }

/**
 * Method to provide new [ViewPager2.OnPageChangeCallback] (received object will have access to the [ViewPager2.OnPageChangeCallback.onPageScrolled]).
 * @param onPageScrolled callback that will yield [Int] and [Float], that are [ViewPager2.OnPageChangeCallback.onPageScrolled] params.
 */
fun pageScrollHandler(onPageScrolled: (Int, Float) -> Unit = { _, _ -> }): Lazy<ViewPager2.OnPageChangeCallback> = lazy {
    // Built on first access and then reused, so the same instance can later be passed to
    // unregisterOnPageChangeCallback.
    object: ViewPager2.OnPageChangeCallback() {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            // Offset runs from 0 up to 1 as the next page slides in.
            onPageScrolled.invoke(position, positionOffset)
        }
    }
}

/**
 * Method to provide new [ViewPager2.OnPageChangeCallback] (received object will have access to the [ViewPager2.OnPageChangeCallback.onPageSelected]).
 * @param onPageSelected callback that will yield [Int], that is the [ViewPager2.OnPageChangeCallback.onPageSelected] param.
 */
fun pageSelectionHandler(onPageSelected: (Int) -> Unit = { _ -> }): Lazy<ViewPager2.OnPageChangeCallback> = lazy {
    // Lazy, so one instance is registered and can be unregistered.
    object: ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            onPageSelected.invoke(position)
        }
    }
}

/**
 * Anko builder for an androidx [ViewPager]. The pager gets a generated id, as a fragment pager
 * adapter needs one to find its pages again.
 */
inline fun ViewManager.viewPagerX(init: ViewPager.() -> Unit = {}): ViewPager =
    ankoView({ ViewPager(it).apply { id = View.generateViewId() } }, theme = 0, init = init)
