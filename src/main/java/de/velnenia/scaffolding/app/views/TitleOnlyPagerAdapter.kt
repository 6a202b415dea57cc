/*
 * A ViewPager adapter that supplies only tab titles. Each page is an empty placeholder view, so
 * the pager can drive a tab strip without real page content.
 */
package de.velnenia.scaffolding.app.views

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import org.jetbrains.anko.view

class TitleOnlyPagerAdapter(private val titles: List<String>) : PagerAdapter() {
    override fun isViewFromObject(view: View, o: Any): Boolean {
        // The page key returned by instantiateItem is the view itself, so identity equality
        // matches them.
        return view == o
    }

    override fun getCount(): Int {
        return titles.size
    }

    override fun getPageTitle(position: Int): String {
        // Throws for a position outside the titles list.
        return titles[position]
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Anko's view() creates a bare View inside the container and returns it as the page key.
        return container.view()
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Safe cast only because instantiateItem always returns a View.
        container.removeView(`object` as View)
    }
}
