/*
 * Builds a full-screen help dialog: a scrollable tab strip above a pager, where each page shows an
 * instruction text over a zoomable screenshot. The tab list is built once from permission checks
 * when the UI object is created. The pager adapter reads its page count, each page's content and
 * each page's title from that same list, so tabs and pages stay in step. The toolbar opens a
 * language-specific PDF manual or closes the dialog. Closing with the done button or with back
 * first marks help as seen in preferences.
 */
package de.velnenia.scaffolding.app.ui.fullscreendialogs

import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import com.github.chrisbanes.photoview.PhotoView
import com.google.android.material.tabs.TabLayout
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.god.BackAction
import de.velnenia.scaffolding.app.god.RegularToolbarItem
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.network.canAny
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.utilities.deviceLanguage
import de.velnenia.scaffolding.app.utilities.extensions.disableCaching
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.isTablet
import de.velnenia.scaffolding.app.utilities.view.AppToolbarTabs
import de.velnenia.scaffolding.app.utilities.view.bodyRegular
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import de.velnenia.scaffolding.app.utilities.view.toolBarTabs
import de.velnenia.scaffolding.app.utilities.views.SafePhotoViewPager
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko._ScrollView
import org.jetbrains.anko.browse
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view

class HelpUi : UI() {

    /**
     * Declaration order does not decide which tabs appear or in what order; only the tabs list
     * below does.
     */
    enum class Tabs {
        GeneralWoListFab,
        GeneralWoListSync,
        CreateCustomer,
        CreateProject,
        CreateWorkingOrder,
        CreateEmployee,
        Documentation,
        TrackTimes,
        HoursOverview,
        Portal;

        /**
         * The when is exhaustive with no else branch, so a new constant will not compile until it
         * gets a title here.
         */
        fun toTabTitle(): String = when (this) {
            GeneralWoListFab -> getAppString(R.string.overview)
            GeneralWoListSync -> getAppString(R.string.helpSyncTitle)
            CreateCustomer -> getAppString(R.string.helpCreateCustomer)
            CreateProject -> getAppString(R.string.helpCreateProject)
            CreateEmployee -> getAppString(R.string.helpCreateEmployee)
            CreateWorkingOrder -> getAppString(R.string.helpCreateWorkingOrder)
            Documentation -> getAppString(R.string.helpDocumentationTitle)
            TrackTimes -> getAppString(R.string.helpTimeTrackingTitle)
            HoursOverview -> getAppString(R.string.hoursOverview)
            Portal -> getAppString(R.string.portal)
        }
    }

    /**
     * The order of the adds sets the tab order. For example, a user holding only hours_view gets
     * six tabs: GeneralWoListFab, GeneralWoListSync, Documentation, TrackTimes, HoursOverview and
     * Portal. Permissions are read only at construction, so a later change takes effect only in a
     * new HelpUi.
     */
    private val tabs = mutableListOf(
            Tabs.GeneralWoListFab,
            Tabs.GeneralWoListSync
    ).apply {
        if (can(Permission.adm_cust)) {
            add(Tabs.CreateCustomer)
        }
        if (can(Permission.adm_project_create)) {
            add(Tabs.CreateProject)
        }
        if (can(Permission.adm_wo_create)) {
            add(Tabs.CreateWorkingOrder)
        }
        // Any one of the four employee permissions is enough to show the tab.
        if (canAny(Permission.adm_emp_create, Permission.adm_emp_edit, Permission.adm_emp_files, Permission.adm_emp_view)) {
            add(Tabs.CreateEmployee)
        }
        add(Tabs.Documentation)
        add(Tabs.TrackTimes)
        if (can(Permission.hours_view)) {
            add(Tabs.HoursOverview)
        }
        add(Tabs.Portal)
    }

    override fun createMenu(act: FullscreenDialogActivity): List<ToolbarItem> = listOf(
            RegularToolbarItem(R.string.helpDownloadPdf, R.drawable.cloud_download_white) {
                // The file name follows the device language; if deviceLanguage() returns "de", the
                // URL ends in manual_de.pdf.
                act.browse("https://api.manuals.example/index.php/user_manuals/apps/manual_${deviceLanguage()}.pdf")
            },
            RegularToolbarItem(R.string.done, R.drawable.check) {
                // The flag is written before finish so it is saved even though the activity closes
                // right away.
                Prefs.hasSeenHelp = true
                act.finish()
            }
    )

    /**
     * Leaving with back also counts as having seen help; what back then does is left to the base
     * class.
     */
    override fun onBack(act: FullscreenDialogActivity): BackAction {
        Prefs.hasSeenHelp = true
        return super.onBack(act)
    }

    override fun createView(ui: AnkoContext<FullscreenDialogActivity>): View = with(ui) {
        val layout = verticalLayout {
            appBar = toolBarTabs(ui.owner)
            // Scrollable mode lets up to ten tabs fit on narrow screens instead of being squeezed
            // to fixed widths.
            appBar.tabLayout.tabMode = TabLayout.MODE_SCROLLABLE

            linearLayout {
                setBackgroundResource(R.color.white)

                pager = customView<SafePhotoViewPager> {
                    adapter = ViewPagerAdapter()
                    disableCaching()
                }.lparams(matchParent, matchParent)

                // The tabs take their labels from the adapter's getPageTitle, so this must follow
                // setting the adapter.
                appBar.tabLayout.setupWithViewPager(pager)
            }
        }

        setToolbarTitle(R.string.helpInstructions)
        layout
    }

    /**
     * Both properties are assigned inside createView; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var pager: SafePhotoViewPager
    private lateinit var appBar: AppToolbarTabs

    inner class ViewPagerAdapter : PagerAdapter() {
        override fun getCount() = tabs.size

        /**
         * Anko builders called on the container add the new view to it, so the returned page is
         * already attached when the pager receives it. That same view is the key later passed to
         * destroyItem and isViewFromObject.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Tablet detection decides text size and image margins for this page.
            val isTablet = container.context.isTablet()
            return when (tabs[position]) {
                // A trailing true opens the page scrolled to the bottom of its screenshot.
                Tabs.GeneralWoListFab ->
                    createPageLayout(container, isTablet, R.string.helpWoListsFab, R.drawable.help_wo_lists_fab, true)
                Tabs.GeneralWoListSync ->
                    createPageLayout(container, isTablet, R.string.helpGeneralSync, R.drawable.help_wo_lists_sync)
                Tabs.CreateCustomer ->
                    createPageLayout(container, isTablet, R.string.helpCreateCustomerText, R.drawable.help_create_customer)
                Tabs.CreateProject ->
                    createPageLayout(container, isTablet, R.string.helpCreateProjectText, R.drawable.help_create_project)
                Tabs.CreateWorkingOrder ->
                    createPageLayout(container, isTablet, R.string.helpCreateWo, R.drawable.help_create_wo)
                Tabs.CreateEmployee ->
                    createPageLayout(container, isTablet, R.string.helpCreateEmployeeText, R.drawable.help_create_employee, true)
                Tabs.Documentation ->
                    createPageLayout(container, isTablet, R.string.helpDocumentation, R.drawable.help_wo_detail_media, true)
                Tabs.TrackTimes ->
                    createPageLayout(container, isTablet, R.string.helpTimeTracking, R.drawable.help_time_tracking, true)
                Tabs.HoursOverview ->
                    createPageLayout(container, isTablet, R.string.helpHoursOverview, R.drawable.help_hours_overview)
                // Portal has two screenshots, so it builds its own layout instead of calling
                // createPageLayout. The inner return leaves instantiateItem with this layout. The
                // gap between the images is the first image's bottom margin plus the second's top
                // margin: 32 dp on phones and 48 dp on tablets.
                Tabs.Portal -> with(container) {
                    return verticalLayout {
                        // For padding
                        view().lparams(height = dip(24))

                        addTitleText(isTablet, R.string.helpPortal)

                        // For padding
                        view().lparams(height = dip(24))

                        scrollView {
                            isScrollbarFadingEnabled = false
                            verticalLayout {
                                customView<PhotoView> {
                                    setImageResource(R.drawable.help_portal1)
                                    adjustViewBounds = true
                                }.lparams(width = org.jetbrains.anko.matchParent) {
                                    bottomMargin = dip(16)
                                    horizontalMargin = if (isTablet) dip(64) else dip(8)
                                }

                                customView<PhotoView> {
                                    setImageResource(R.drawable.help_portal2)
                                    adjustViewBounds = true
                                }.lparams(width = org.jetbrains.anko.matchParent) {
                                    topMargin = if (isTablet) dip(32) else dip(16)
                                    horizontalMargin = if (isTablet) dip(64) else dip(8)
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Removes the view that instantiateItem attached, since obj is that view.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View?)
        }

        /**
         * A page matches its key only when they are the same view, which holds because
         * instantiateItem returns the page itself.
         */
        override fun isViewFromObject(view: View, obj: Any) = view == obj

        override fun getPageTitle(position: Int): CharSequence? = tabs[position].toTabTitle()

        /**
         * Text is 20 sp with 64 dp side margins on tablets, and 16 sp with 16 dp margins on
         * phones.
         */
        private fun _LinearLayout.addTitleText(isTablet: Boolean, stringResId: Int) {
            bodyRegular {
                textResource = stringResId
                textSize = if (isTablet) {
                    20f
                } else {
                    16f
                }
            }.lparams(width = org.jetbrains.anko.matchParent) {
                horizontalMargin = if (isTablet) {
                    dip(64)
                } else {
                    dip(16)
                }
            }
        }

        /**
         * Stacks a 24 dp spacer, the title, another spacer, and a scrolling screenshot that fills
         * the width. scrollToBottom defaults to false, so pages start at the top unless asked
         * otherwise.
         */
        private fun createPageLayout(container: ViewManager, isTablet: Boolean, titleStringResId: Int, contentImageResId: Int, scrollToBottom: Boolean = false): LinearLayout {
            return with(container) {
                verticalLayout {
                    // For padding
                    view().lparams(height = dip(24))

                    addTitleText(isTablet, titleStringResId)

                    // For padding
                    view().lparams(height = dip(24))

                    scrollView {
                        isScrollbarFadingEnabled = false
                        if (scrollToBottom) {
                            // The scroll is posted so that it runs after layout, when the content
                            // height is known; scrolling during construction would have nothing to
                            // move.
                            post {
                                scrollToBottom(this)
                            }
                        }
                        verticalLayout {
                            customView<PhotoView> {
                                setImageResource(contentImageResId)
                                adjustViewBounds = true
                            }.lparams(width = org.jetbrains.anko.matchParent) {
                                if (isTablet) {
                                    // Phones get no side margin, so the image spans the full page
                                    // width.
                                    horizontalMargin = dip(96)
                                }
                            }
                        }
                    }
                }
            }
        }

        private fun scrollToBottom(scrollView: _ScrollView) {
            // ScrollView clamps scrollTo to its maximum scroll, so a large offset such as 50000
            // lands at the bottom whatever the image height.
            scrollView.scrollTo(0, 50000)
        }
    }
}
