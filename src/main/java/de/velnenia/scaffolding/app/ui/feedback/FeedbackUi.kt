/*
 * Builds the feedback screen: a pull-to-refresh layout around a tabbed toolbar, an empty-list
 * placeholder, a two-tab pager of issues and a floating button that opens CreateFeedbackActivity.
 * Once the view exists, it observes the view model's state and starts a first fetch. Each state
 * then drives the spinner, the placeholder, the split of issues into the two tabs and an error
 * snackbar. The lateinit views are assigned in createView, so onStateChanged relies on createView
 * having run first.
 */
package de.velnenia.scaffolding.app.ui.feedback

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.FeedbackIssueEntry
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.god.bindViewModel
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.utilities.extensions.disableCaching
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.app.utilities.showSnackbar
import de.velnenia.scaffolding.app.utilities.view.AppToolbarTabs
import de.velnenia.scaffolding.app.utilities.view.createFloatingActionButton
import de.velnenia.scaffolding.app.utilities.view.createPlaceholder
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import de.velnenia.scaffolding.app.utilities.view.toolBarTabs

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.support.v4.onRefresh
import org.jetbrains.anko.support.v4.viewPager
import org.jetbrains.anko.verticalLayout

class FeedbackUi : UI() {

    private lateinit var swipeLayout: SwipeRefreshLayout
    private lateinit var placeholder: View
    private lateinit var pager: ViewPager
    private lateinit var appBar: AppToolbarTabs
    internal val viewModel by bindViewModel<FeedbackViewModel>()
    /**
     * Tapping a row opens the detail screen for that issue's id.
     */
    private val pagerAdapter = FeedbackPagerAdapter(
        onIssueClicked = { startAs(act, ActivityState.FeedbackDetailState(it)) }
    )

    override fun createView(ui: AnkoContext<MainActivity>): View = with(ui) {
        ankoView({ SwipeRefreshLayout(it) }, theme = 0) {
            swipeLayout = this
            onRefresh { refresh() }
            relativeLayout {
                verticalLayout {
                    // appBar has to be assigned here, before setupWithViewPager below reads its
                    // tab layout.
                    appBar = toolBarTabs(ui.owner)
                    relativeLayout {
                        placeholder = createPlaceholder(messageRes = R.string.feedbackNoFeedbackFound)
                        backgroundResource = R.color.white
                        viewPager {
                            adapter = pagerAdapter
                            disableCaching()
                        }.lparams(width = matchParent, height = matchParent).apply {
                            pager = this
                        }
                        // Tab labels come from the pager adapter's getPageTitle, one tab per page.
                        appBar.tabLayout.setupWithViewPager(pager)
                    }
                }
                createFloatingActionButton {
                    act.startActivity(Intent(act, CreateFeedbackActivity::class.java))
                }
            }
        }
    }.apply {
        ui.setToolbarTitle(R.string.feedback)
    }

    override fun onViewCreated(act: MainActivity, savedInstanceState: Bundle?) {
        super.onViewCreated(act, savedInstanceState)
        // The observer follows the activity's lifecycle, and refresh then starts the load whose
        // states arrive here.
        viewModel.state.observe(act) { state -> onStateChanged(state) }
        refresh()
    }

    private fun onStateChanged(state: FeedbackViewState) {
        // The spinner stays on for both Loading and cached results, and goes off after network
        // data or a failure.
        swipeLayout.isRefreshing = state.isLoading
        placeholder.showIf(state.issues.isEmpty())
        if (state.issues.isNotEmpty()) {
            val issues = state.issues
            // Anything not Open goes to the closed tab; for example, issues that are open, closed
            // and open give two open entries and one closed.
            val (open, closed) = issues.partition { it.getState() == FeedbackIssueEntry.State.Open }
            pagerAdapter.update(open, closed)
        } else {
            // No issues empties both tabs, so earlier ones do not stay listed over the placeholder.
            pagerAdapter.update(emptyList(), emptyList())
        }
        // errorMessage stays in the state until the next Loading clears it, so any state emitted
        // in between shows the snackbar again.
        if (state.errorMessage.isNotEmpty()) {
            act.showSnackbar(R.string.errorDownloadingFeedback.s(state.errorMessage))
        }
    }

    private fun refresh() {
        viewModel.refresh()
    }
}
