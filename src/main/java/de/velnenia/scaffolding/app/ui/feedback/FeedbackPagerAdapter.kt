/*
 * Backs a two-page pager whose pages are scrolling lists of feedback issues: page 0 lists open
 * issues and page 1 closed ones. Each page has its own list adapter, created once with this
 * adapter, so page views can be built and removed while the lists keep their data. update pushes
 * new lists into both, and a tap on any row hands that issue's id to onIssueClicked.
 */
package de.velnenia.scaffolding.app.ui.feedback

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.FeedbackIssueEntry
import de.velnenia.scaffolding.app.utilities.extensions.s

import org.jetbrains.anko.include

class FeedbackPagerAdapter(val onIssueClicked: (Long) -> Unit) : PagerAdapter() {

    /**
     * Both list adapters forward only the clicked entry's id, so the caller never receives the
     * entry itself.
     */
    private val openAdapter = FeedbackListAdapter(clicked = { onIssueClicked(it.id) })
    private val closedAdapter = FeedbackListAdapter(clicked = { onIssueClicked(it.id) })

    // Inflates the list layout and adds it to the pager container.
    private fun <T : RecyclerView.ViewHolder> createRecyclerView(group: ViewGroup, adapter: RecyclerView.Adapter<T>): RecyclerView {
        return group.include<RecyclerView>(R.layout.recyclerview_with_scrollbars) {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    /**
     * Any position other than 0 gets the closed list, and the returned view itself is the page key
     * that isViewFromObject checks by equality.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return if (position == 0)
            createRecyclerView(container, openAdapter)
        else {
            createRecyclerView(container, closedAdapter)
        }
    }

    override fun isViewFromObject(view: View, o: Any): Boolean {
        return view == o
    }

    override fun getPageTitle(position: Int): String = when (position) {
        0 -> R.string.openTitle.s()
        1 -> R.string.closed.s()
        else -> throw RuntimeException("$position unsupported!")
    }

    override fun destroyItem(container: ViewGroup, position: Int, o: Any) {
        container.removeView(o as View)
    }

    /**
     * Must stay in step with getPageTitle, which throws for any position beyond 1.
     */
    override fun getCount(): Int = 2

    fun update(open: List<FeedbackIssueEntry>, closed: List<FeedbackIssueEntry>) {
        openAdapter.update(open)
        closedAdapter.update(closed)
    }
}
