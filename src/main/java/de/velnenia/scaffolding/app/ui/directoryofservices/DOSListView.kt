/*
 * Builds the screen layout with Anko: a tabbed toolbar above a swipe-refresh container that wraps
 * a ViewPager. The tabs follow the pager. Pull-to-refresh is allowed only for syncable view types
 * and only while the pager is idle. The adapter is stored on the pager and read back through a
 * cast.
 */
package de.velnenia.scaffolding.app.ui.directoryofservices

import android.widget.LinearLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.utilities.extensions.disableCaching
import de.velnenia.scaffolding.app.utilities.extensions.viewPagerX
import de.velnenia.scaffolding.app.utilities.view.AppToolbarTabs
import de.velnenia.scaffolding.app.utilities.view.toolBarTabs
import kotlin.properties.Delegates
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.support.v4.onPageChangeListener
import org.jetbrains.anko.verticalLayout

internal class DOSListView(val refreshLayout: SwipeRefreshLayout,
                           val appBar: AppToolbarTabs,
                           val viewPager: ViewPager) {

    /**
     * The safe cast gives null when no adapter is set or the adapter has another type.
     */
    val pagerAdapter: DOSListUi.Adapter?
        get() = viewPager.adapter as? DOSListUi.Adapter

    fun setPagerAdapter(adapter: DOSListUi.Adapter?) {
        viewPager.adapter = adapter
        viewPager.disableCaching()
    }

    /**
     * Refresh is turned off while the pager is being dragged or is settling, so a horizontal swipe
     * between pages cannot start a refresh.
     */
    private fun setupRefreshLayoutWithViewPager(viewType: DOSListViewType) {
        viewPager.onPageChangeListener {
            onPageScrollStateChanged { state ->
                refreshLayout.isEnabled = state == ViewPager.SCROLL_STATE_IDLE && viewType.isSyncable
            }
        }
    }

    companion object {
        fun instantiate(ui: AnkoContext<MainActivity>,
                        viewType: DOSListViewType,
                        onSwipeRefresh: () -> Unit): DOSListView {
            // A notNull delegate throws if it is read before assignment. All three are assigned
            // inside the builder before the view is constructed.
            var pager: ViewPager by Delegates.notNull()
            var appBar: AppToolbarTabs by Delegates.notNull()
            var refreshLayout: SwipeRefreshLayout by Delegates.notNull()
            with(ui) {
                verticalLayout {
                    appBar = toolBarTabs(owner)
                    refreshLayout = ankoView({ SwipeRefreshLayout(it) }, 0) {
                        // This sets the initial state; the page listener adjusts it later.
                        isEnabled = viewType.isSyncable
                        setOnRefreshListener { onSwipeRefresh() }
                        verticalLayout {
                            pager = viewPagerX().apply {
                                layoutParams = LinearLayout.LayoutParams(matchParent, matchParent)
                            }
                            // This must run after the pager exists, which is why it sits inside
                            // the builder right after the pager is created.
                            appBar.tabLayout.setupWithViewPager(pager)
                        }
                    }
                }
            }
            return DOSListView(refreshLayout, appBar, pager).apply {
                setupRefreshLayoutWithViewPager(viewType)
            }
        }
    }
}
