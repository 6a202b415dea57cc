/*
 * Two-page ViewPager adapter that shows working orders split across two lists. Page 0 is bound to
 * openAdapter and page 1 to finishedAdapter, and the two pages share one multi-select controller.
 * Both list adapters are created once with the pager adapter and outlive their pages, so
 * setWorkingOrders and invalidateColorIndicators work whether or not a page view currently exists.
 * instantiateItem builds each page's view hierarchy, and destroyItem removes it again.
 */
package de.velnenia.scaffolding.app.ui.filterableworkingorderlist

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import de.velnenia.scaffolding.app.features.workingOrder.WorkingOrderRepository
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.ui.addEdithours.AddEditHoursRepository
import de.velnenia.scaffolding.app.ui.multiselect.MultiSelectController
import de.velnenia.scaffolding.app.ui.workingorderlist.viewmodel.WoViewState
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableEntity
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableVH
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.hideFabOnScroll
import de.velnenia.scaffolding.app.utilities.extensions.updateItemDecoration
import de.velnenia.scaffolding.app.utilities.views.NPALinearLayoutManager
import de.velnenia.scaffolding.app.utilities.views.createFakeScrollBar
import de.velnenia.scaffolding.app.utilities.views.linkFakeScrollBarWithByScrolled

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration

import kotlin.properties.Delegates

import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.verticalLayout

class FilterableWorkingOrderListPagerAdapter(
    val act: FilterableWorkingOrderListUi,
    val multiSelectController: MultiSelectController<BookableEntity>,
    private val hoursRepository: AddEditHoursRepository,
    private val woRepo: WorkingOrderRepository,
    private val viewType: ViewType) : PagerAdapter() {

    /**
     * Forwards a row's indicator views to the UI's tap-target display. It is passed to openAdapter
     * alone, so only first-tab rows can trigger it.
     */
    private val tapTargetListener: (BookableVH) -> Unit = { holder ->
        act.displayWoIndicatorTapTarget(holder.colorIndicator, holder.textLayout)
    }

    /**
     * Held as a property so that data pushed through setWorkingOrders survives page 0 being
     * destroyed and rebuilt.
     */
    var openAdapter = WorkingOrderListAdapter(
        act,
        multiSelectController,
        woRepo,
        hoursRepository,
        tapTargetListener)

    /**
     * Backs page 1 and has no tap-target listener.
     */
    var finishedAdapter = WorkingOrderListAdapter(
        act,
        multiSelectController,
        woRepo,
        hoursRepository)

    /**
     * Position 0 gives "related" for FOR_FRAMED_CONTRACT_PROJECT and "open" otherwise. Position 1
     * gives "not related" or "finished". Any other position throws.
     */
    override fun getPageTitle(position: Int) =
        when (position) {
            0 -> getAppString(
                if (viewType == ViewType.FOR_FRAMED_CONTRACT_PROJECT)
                    R.string.filterableWoListRelatedWosTabTitle
                else
                    R.string.open
            )
            1 -> getAppString(
                if (viewType == ViewType.FOR_FRAMED_CONTRACT_PROJECT)
                    R.string.filterableWoListNotRelatedWosTabTitle
                else
                    R.string.finished
            )
            else -> throw RuntimeException("$position unsupported!")
        }

    /**
     * Must stay in step with getPageTitle and with instantiateItem, where every position other
     * than 0 maps to finishedAdapter.
     */
    override fun getCount() = 2

    /**
     * The page key is the root view that instantiateItem returns, so reference equality identifies
     * the page.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Delegates.notNull allows assignment inside the verticalLayout lambda below. Reading it
        // before that assignment throws IllegalStateException.
        var recyclerView: RecyclerView by Delegates.notNull()

        // Builds a full-size RecyclerView and ties the UI's fab to its scrolling, gated by
        // Permission.adm_wo_create.
        fun ViewGroup.addRecyclerView(): RecyclerView =
            ankoView({ RecyclerView(it) }, theme = 0) {
                layoutManager = NPALinearLayoutManager(context)
                layoutParams = android.view.ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                hideFabOnScroll(
                    act.binding.fab,
                    Permission.adm_wo_create
                )
            }

        // Anko's verticalLayout adds itself to container, which meets the PagerAdapter rule that
        // instantiateItem attaches the page. The list comes first and the fake scrollbar is placed
        // below it.
        val includingFakeScrollbar =
            container.verticalLayout {
                recyclerView = addRecyclerView()
                val scrollBar = createFakeScrollBar()
                recyclerView.linkFakeScrollBarWithByScrolled(scrollBar)
            }
        val adapter = if (position == 0) openAdapter else finishedAdapter
        recyclerView.adapter = adapter
        // Headers are recomputed whenever the adapter's data changes
        val headerDecoration = StickyRecyclerHeadersDecoration(adapter)
        // Only onChanged is overridden, so headers refresh on whole-set notifications such as
        // notifyDataSetChanged and not on item-range notifications.
        adapter.registerAdapterDataObserver(object: RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                headerDecoration.invalidateHeaders()
            }
        })
        recyclerView.updateItemDecoration(headerDecoration)
        // This layout is the key object later handed to isViewFromObject and destroyItem.
        return includingFakeScrollbar
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The cast holds because instantiateItem returns the verticalLayout view.
        container.removeView(`object` as View)
    }

    /**
     * Rebinds every row in both lists, and through the onChanged observers it also invalidates the
     * sticky headers.
     */
    fun invalidateColorIndicators() {
        openAdapter.notifyDataSetChanged()
        finishedAdapter.notifyDataSetChanged()
    }

    /**
     * Each entry is wrapped in a WoViewState. The first list feeds page 0 and the second feeds
     * page 1.
     */
    fun setWorkingOrders(open: List<WorkingOrderEntry>, finished: List<WorkingOrderEntry>) {
        openAdapter.updateWos(open.map(::WoViewState))
        finishedAdapter.updateWos(finished.map(::WoViewState))
    }
}
