/*
 * Builds the hours report screen with Anko: a coordinator layout with a collapsible app bar
 * (toolbar, hours-sum text, tabs) above a swipe-to-refresh, two-page ViewPager. instantiate makes
 * the toolbar the activity's support action bar and links the tabs to the pager. It also installs
 * a HoursReportPager seeded from Prefs, then returns the view references callers later update. The
 * pager keeps one adapter per page, a read-only approved list and an editable unapproved list that
 * also holds a reference to the approved adapter. Add and edit clicks start the add/edit hours
 * activity state, while copying runs a choice dialog, then a date picker, and ends in
 * onCopyHoursClicked.
 */
package de.velnenia.scaffolding.app.ui.hoursoverview.view

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
import com.google.android.material.appbar.AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
import com.google.android.material.appbar.AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
import com.google.android.material.tabs.TabLayout
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.RegularToolbarItem
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.addEdithours.list.AddEditHoursListUI.Companion.Params
import de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventEntry
import de.velnenia.scaffolding.app.ui.hoursoverview.view.adapter.HoursReportAdapter
import de.velnenia.scaffolding.app.utilities.DateDialog
import de.velnenia.scaffolding.app.utilities.MonthYear
import de.velnenia.scaffolding.app.utilities.currentMonthYear
import de.velnenia.scaffolding.app.utilities.extensions.getColorRes
import de.velnenia.scaffolding.app.utilities.extensions.selectedItemIndex
import de.velnenia.scaffolding.app.utilities.extensions.onPageChanged
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.view.Dialog
import de.velnenia.scaffolding.app.utilities.view.createMonthYearPickerDialog
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.appcompat.v7.toolbar
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.design.appBarLayout
import org.jetbrains.anko.design.coordinatorLayout
import org.jetbrains.anko.design.tabLayout
import org.jetbrains.anko.dimenAttr
import org.jetbrains.anko.dip
import org.jetbrains.anko.expandableListView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.support.v4.swipeRefreshLayout
import org.jetbrains.anko.support.v4.viewPager
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import org.joda.time.DateTime
import org.joda.time.LocalDate
import java.util.Calendar

/**
 * Holder for the views the screen controller updates after creation; as a data class its equality
 * and copy work on these view references.
 */
data class HoursReportView(val rootLayout: CoordinatorLayout,
                           val pager: ViewPager,
                           val swipe2Refresh: SwipeRefreshLayout,
                           val actionBar: ActionBar?,
                           val hoursSum: TextView) {

    /**
     * Opens the month/year picker with preselected highlighted, defaulting to currentMonthYear,
     * and hands the picked value to callback.
     */
    internal fun displayChangeMonthDialog(act: MainActivity, preselected: MonthYear = currentMonthYear,
                                          callback: (MonthYear) -> Unit) {
        createMonthYearPickerDialog(act, preselected, callback = callback)
    }

    companion object {

        private fun createFilterIcon(callback: () -> Unit) =
                RegularToolbarItem(textResId = R.string.setFilter, iconResId = R.drawable.filter_outline, click = callback)

        private fun createSelectMonthIcon(callback: () -> Unit) =
                RegularToolbarItem(textResId = R.string.changeMonth, iconResId = R.drawable.calendar_range, click = callback)

        /**
         * Yields null without the hours_view_print permission, so inflateMenu's listOfNotNull
         * leaves the download item out.
         */
        private fun createHoursPdfIcon(callback: () -> Unit) =
                if (can(Permission.hours_view_print)) RegularToolbarItem(textResId = R.string.hoursReportPdfToolbarTitle,
                        iconResId = R.drawable.cloud_download_white,
                        click = callback)
                else
                    null

        /**
         * Items come back in the order filter, change month, download PDF, so the list has two
         * entries without print permission and three with it.
         */
        fun inflateMenu(filterCallback: () -> Unit, changeMonthCallback: () -> Unit, downloadHoursPdfCallback: () -> Unit): List<ToolbarItem> {
            return listOfNotNull(
                    createFilterIcon(filterCallback),
                    createSelectMonthIcon(changeMonthCallback),
                    createHoursPdfIcon(downloadHoursPdfCallback)
            )
        }

        /**
         * onTabChanged receives the selected page position (0 approved, 1 unapproved);
         * onCopyHoursClicked is passed to the pager and called when a copy dialog finishes.
         */
        fun instantiate(ui: AnkoContext<MainActivity>, onTabChanged: (Int) -> Unit, onCopyHoursClicked: (LocalDate, Boolean, LocalDate) -> Unit): HoursReportView {

            // These are assigned inside the DSL lambdas below and read only after the
            // coordinatorLayout block has run; reading one before its assignment would throw.
            lateinit var swipe: SwipeRefreshLayout
            lateinit var pager: ViewPager
            lateinit var tabLayout: TabLayout
            lateinit var toolbar: Toolbar
            lateinit var hoursSum: TextView

            val rootLayout = ui.coordinatorLayout {

                backgroundColorResource = R.color.white

                lparams {
                    width = matchParent
                    height = matchParent

                    fitsSystemWindows = true
                }

                appBarLayout(R.style.ThemeOverlayAppCompatDarkActionBar) {

                    verticalLayout {
                        toolbar = toolbar {
                            setSubtitleTextColor(ResourcesCompat.getColor(resources, R.color.white, null))
                            setTitleTextColor(ResourcesCompat.getColor(resources, R.color.white, null))
                        }.lparams(width = matchParent, height = dimenAttr(R.attr.actionBarSize))

                        hoursSum = textView {
                            verticalPadding = dip(8)
                            textColorResource = R.color.white

                        }.lparams(width = wrapContent, height = wrapContent) {
                            leftMargin = dip(24)
                        }
                    }.lparams(width = matchParent, height = wrapContent) {
                        // The toolbar block scrolls away with the content and snaps fully open or
                        // closed when scrolling stops.
                        scrollFlags = SCROLL_FLAG_SCROLL or SCROLL_FLAG_SNAP
                    }

                    tabLayout = tabLayout {
                        setBackgroundResource(R.color.primary)
                        tabGravity = TabLayout.GRAVITY_FILL
                        tabMode = TabLayout.MODE_FIXED
                        setTabTextColors(context.getColorRes(R.color.whiteInactive), context.getColorRes(R.color.white))
                    }.lparams(width = matchParent, height = wrapContent) {
                        // Without SCROLL_FLAG_SCROLL this child does not scroll off, so the tabs
                        // stay pinned under the collapsing toolbar block.
                        scrollFlags = SCROLL_FLAG_ENTER_ALWAYS
                    }

                }.lparams(width = matchParent, height = wrapContent) {
                }

                swipe = swipeRefreshLayout {

                    pager = viewPager {

                    }

                }.lparams {
                    // ScrollingViewBehavior places the refresh layout below the app bar and lets
                    // nested scrolls from the lists collapse and expand it.
                    behavior = AppBarLayout.ScrollingViewBehavior()
                    width = matchParent
                    height = matchParent
                }
            }

            with(ui.owner) {
                // Must run before supportActionBar is read for the returned view, otherwise that
                // action bar would not be this toolbar.
                setSupportActionBar(toolbar)
            }

            pager.onPageChanged(f = onTabChanged)
            tabLayout.setupWithViewPager(pager)

            // The pager starts with the month and employee filter last saved in Prefs; the lists
            // stay empty until updateItems supplies data.
            pager.adapter = HoursReportPager(act = ui.owner, monthYear = Prefs.lastMonthYear,
                    employeeNo = Prefs.employeeFilterHoursOverview, onCopyHoursClicked = onCopyHoursClicked)

            return HoursReportView(rootLayout = rootLayout, pager = pager, swipe2Refresh = swipe, actionBar = ui.owner.supportActionBar,
                    hoursSum = hoursSum)
        }

    }

    /**
     * employeeNo is a var read by the click lambdas only when a click happens, so changing it
     * affects later add and edit launches without rebuilding the adapters.
     */
    class HoursReportPager(act: MainActivity, monthYear: MonthYear, var employeeNo: Long,
                           onCopyHoursClicked: (LocalDate, Boolean, LocalDate) -> Unit) : PagerAdapter() {

        private val approvedAdapter: HoursReportAdapter =
                HoursReportAdapter(monthYear = monthYear)

        /**
         * Only this adapter is editable; add and edit clicks open AddEditHoursListState for the
         * clicked date and the current employeeNo, and copy clicks open the copy dialog chain.
         */
        private val unapprovedAdapter: HoursReportAdapter =
                HoursReportAdapter(monthYear = monthYear, editable = true, onAddClick = {
                    act.startAs(ActivityState.AddEditHoursListState(Params.AddHours(date = it, employeeNo = employeeNo)))
                }, onEditClick = {
                    act.startAs(ActivityState.AddEditHoursListState(Params.EditHours(date = it, employeeNo = employeeNo)))
                }, onCopyClick = { sourceDate, selectableDays ->
                    showCopyForCoworkersDialog(act, sourceDate, selectableDays, onCopyHoursClicked)
                })
                        .apply {
                            // Inside apply, this is the new adapter, so the pager's field is named
                            // explicitly; approvedAdapter is declared earlier and is already
                            // initialized here, so swapping the two declarations would pass null.
                            this.approvedAdapter = this@HoursReportPager.approvedAdapter
                        }

        private fun createApprovedView(group: ViewGroup): View {
            return group.expandableListView {
                setAdapter(approvedAdapter)
                // Passing null removes the default expand/collapse arrow from the group rows.
                setGroupIndicator(null)
                // Lets the list drive the app bar's collapse through the coordinator layout.
                ViewCompat.setNestedScrollingEnabled(this, true)
            }
        }

        private fun createUnapprovedView(group: ViewGroup): View {
            return group.expandableListView {
                setAdapter(unapprovedAdapter)
                setGroupIndicator(null)
                ViewCompat.setNestedScrollingEnabled(this, true)
            }
        }

        /**
         * Fixed at two pages, matching the positions 0 and 1 that getPageTitle and instantiateItem
         * accept; any other position throws.
         */
        override fun getCount(): Int {
            return 2
        }

        override fun getPageTitle(position: Int): CharSequence = when (position) {
            0 -> R.string.hoursReportTabTitleApproved.s()
            1 -> R.string.hoursReportTabTitleUnapproved.s()
            else -> throw RuntimeException("Position: $position unsupported!")
        }

        /**
         * instantiateItem returns the page view itself as its key, so a plain comparison
         * identifies the page.
         */
        override fun isViewFromObject(view: View, o: Any): Boolean {
            return view == o
        }

        /**
         * Both adapters get the same month and year, so the two tabs always show the same month.
         */
        fun updateItems(monthYear: MonthYear, approved: Map<DateTime, List<TimeEventEntry>>,
                        unapproved: Map<DateTime, List<TimeEventEntry>>) {

            approvedAdapter.updateData(approved, monthYear.month, monthYear.year)
            unapprovedAdapter.updateData(unapproved, monthYear.month, monthYear.year)
        }

        /**
         * First holds the approved entries, second the unapproved ones, read from the adapters'
         * current data.
         */
        fun getItems(): Pair<List<TimeEventEntry>, List<TimeEventEntry>> {
            return Pair(approvedAdapter.hours, unapprovedAdapter.hours)
        }

        /**
         * Anko's expandableListView call adds the new list to container; a fresh view is built on
         * every call while the two adapters are reused.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): View {

            return when (position) {
                0 -> createApprovedView(container)
                1 -> createUnapprovedView(container)
                else -> throw RuntimeException("Position: $position unsupported!")
            }
        }

        private fun showCopyForCoworkersDialog(act: MainActivity, date: LocalDate, selectableDays: List<Calendar>,
                                               onCopyHoursClicked: (LocalDate, Boolean, LocalDate) -> Unit) {

            Dialog.show(act) {
                titleRes = R.string.hoursReportCopyDialogTitle
                // Index 0, copy only for me, is preselected.
                choiceStyle = (Dialog.ChoiceStyle.SingleChoice(listOf(R.string.hoursReportCopyChoiceOnlyForMe.s(),
                        R.string.hoursReportCopyChoiceAlsoForCoWorkers.s()), 0))

                // The second choice (index 1) copies the hours for the co-workers as well
                positiveAction = (Dialog.ButtonAction(R.string.proceed) {
                    // Proceed opens the date picker, carrying the source date and whether
                    // co-workers were chosen.
                    showSelectDateToCopyHoursDialog(act, date, it.selectedItemIndex == 1, selectableDays, onCopyHoursClicked)
                })

                negativeAction = Dialog.ButtonAction.cancel()
            }
        }

        private fun showSelectDateToCopyHoursDialog(activity: MainActivity, date: LocalDate, forCoWorkers: Boolean, selectableDays: List<Calendar>,
                                                    onCopyHoursClicked: (LocalDate, Boolean, LocalDate) -> Unit) {

            val fragmentManager = activity.supportFragmentManager

            // The picker opens on yesterday; which days can be chosen is limited by
            // selectableDays.
            val time = DateTime.now().minusDays(1)

            DateDialog.showDatePickerDialog(fragmentManager, time, selectableDays) {
                // The callback gets the source date first, the co-worker flag second and the
                // picked target date last.
                onCopyHoursClicked(date, forCoWorkers, it)
            }
        }
    }
}
