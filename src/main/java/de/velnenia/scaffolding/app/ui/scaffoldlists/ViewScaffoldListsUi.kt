/*
 * Shows the scaffolds of one project as a list, with search, QR scanning, a filter dialog and a
 * button that starts creating a scaffold. onViewCreated wires the button, swipe refresh and list,
 * then subscribes to two LiveData streams of the view model. Each view state sets the subtitle,
 * the refresh spinner and the adapter contents, and each filter trigger swaps the filter icon.
 * Scanned codes are read as JSON and open a scaffold's detail screen only when their project
 * number matches this screen's.
 */
package de.velnenia.scaffolding.app.ui.scaffoldlists

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

import com.afollestad.materialdialogs.MaterialDialog

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.RegularToolbarItem
import de.velnenia.scaffolding.app.god.SearchToolbarItem
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.god.bindViewModel
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.ui.dialogs.FilterScaffoldListDialog
import de.velnenia.scaffolding.app.ui.dialogs.QrCodeScannerDialog
import de.velnenia.scaffolding.app.utilities.RequestCodes
import de.velnenia.scaffolding.app.utilities.addStickyHeaders
import de.velnenia.scaffolding.app.utilities.showSnackbar
import de.velnenia.scaffolding.app.utilities.extensions.dismissSafe
import de.velnenia.scaffolding.app.utilities.extensions.getFormattedStringWithContext
import de.velnenia.scaffolding.app.utilities.extensions.toJsonObjectOrNull
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import de.velnenia.scaffolding.databinding.ActivityScaffoldListBinding

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.internals.AnkoInternals
import org.koin.core.parameter.parametersOf

class ViewScaffoldListsUi(
        val params: ActivityState.ViewScaffoldListParams
) : UI() {

    /**
     * The same ktr value drives the view model key, the toolbar title, the create action and the
     * project check on scanned codes.
     */
    private val projectNo = params.ktr
    /**
     * Inflated on first use through act's layout inflater, so it must not be touched before act is
     * available.
     */
    private val binding by lazy { ActivityScaffoldListBinding.inflate(act.layoutInflater) }
    val adapter by lazy {
        ViewScaffoldListsAdapter(
                act = act,
                clearTop = params.useClearTop
        )
    }
    /**
     * The view model is created with params.ktr as its parameter, tying its data to this screen's
     * project.
     */
    internal val viewModel: ScaffoldListViewModel by bindViewModel { parametersOf(params.ktr) }
    /**
     * Stays null until createdMenu runs, and updateFilterIcon uses a safe call, so a filter
     * trigger arriving earlier leaves the icon unchanged.
     */
    private var filterMenuItem: MenuItem? = null

    override fun createView(ui: AnkoContext<MainActivity>) = with(ui) {
        setToolbarTitle(R.string.viewScaffolds.getFormattedStringWithContext(ctx, projectNo))
        // The inflated root is added to the activity and also returned as this UI's view.
        AnkoInternals.addView(act, binding.root)
        binding.root
    }

    override fun onViewCreated(act: MainActivity, savedInstanceState: Bundle?) {
        super.onViewCreated(act, savedInstanceState)

        setupFabClick()
        setupSwipeRefresh()
        // The list gets its adapter before the observers are registered, so the states they
        // deliver update an adapter that is already attached.
        setupRecyclerView()
        observeViewState()
        observeFilterTrigger()
    }

    override fun createMenu(activity: MainActivity): List<ToolbarItem> = listOf(
            SearchToolbarItem(),
            createQrCodeItem(),
            createFilterItem(activity)
    )

    override fun createdMenu(items: List<MenuItem>, activity: MainActivity) {
        // the filter item is the third entry created in createMenu
        filterMenuItem = items[2]
    }

    override fun onSearched(query: String) {
        viewModel.onSearched(query)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when {
            // Only a successful return from creating a working order shows a toast, and every
            // other result is ignored.
            requestCode == RequestCodes.CreateWorkingOrderActivity && resultCode == Activity.RESULT_OK -> {
                Toast
                        .makeText(act, R.string.successCreatingWorkingOrder, Toast.LENGTH_SHORT)
                        .apply {
                            show()
                        }
            }
        }
    }

    private fun setupFabClick() {
        binding.fab.setOnClickListener { act.startAs(ActivityState.CreateScaffoldState(projectNo)) }
    }

    private fun setupRecyclerView() {
        binding.recyclerView.adapter = this.adapter
        binding.recyclerView.addStickyHeaders(this.adapter)
    }

    private fun setupSwipeRefresh() {
        binding.swipe2Refresh.setOnRefreshListener { refreshScaffolds(ui = this) }
    }

    private fun observeViewState() {
        viewModel.viewstate.observe(act) { viewState -> updateViewState(ui = this, state = viewState) }
    }

    private fun observeFilterTrigger() {
        viewModel.filterTrigger.observe(act) { refreshTrigger -> updateFilterIcon(ui = this, trigger = refreshTrigger) }
    }

    internal fun handleScannedCode(data: String, dialog: MaterialDialog) = act.lifecycleScope.launch {
        // The scanner dialog is closed first, so it disappears even when the code is rejected
        // below.
        dialog.dismissSafe()
        // Text that cannot be read as JSON is dropped silently, with no message to the user.
        val json = data.toJsonObjectOrNull() ?: return@launch
        val intnr = json.optLong("scaffoldNo")
        val projectNo = json.optLong("projectNo")

        // For example, a code carrying projectNo 42 scanned on the list for project 17 shows the
        // scanner error snackbar and looks nothing up.
        if (projectNo != this@ViewScaffoldListsUi.projectNo) {
            return@launch act.showSnackbar(R.string.viewScaffoldListUiScannerError)
        }

        val scaffold = viewModel.getByIntnr(projectNo, intnr)

        // If no scaffold matches the scanned number, nothing happens and no message is shown.
        if (scaffold != null) {
            val params = ActivityState.ScaffoldDetailParams(scaffold.relKeys, scaffold.generateId())
            act.startAs(ActivityState.ViewScaffoldDetailState(params))
        }
    }

    private fun createQrCodeItem() = RegularToolbarItem(
            textResId = R.string.scanQrCode,
            iconResId = R.drawable.qrcode,
            click = { QrCodeScannerDialog(act, onScanned = this::handleScannedCode) }
    )

    /**
     * The dialog starts from the view model's current filter and writes every change back into it,
     * and the icon itself changes only through the filterTrigger observer.
     */
    private fun createFilterItem(activity: MainActivity) = RegularToolbarItem(
            textResId = R.string.filter,
            iconResId = R.drawable.filter_outline,
            click = {
                FilterScaffoldListDialog(
                        initialFilter = viewModel.filter,
                        ctx = activity,
                        changed = { viewModel.filter = it }
                )
            }
    )

    companion object {
        // These helpers take the UI as an explicit parameter and reach its members through
        // with(ui).
        private fun updateViewState(ui: ViewScaffoldListsUi, state: ScaffoldListViewState) {
            fun ScaffoldListViewState.updateHeader() {
                with(ui) {
                    act.supportActionBar?.setSubtitle(R.string.viewScaffoldsFor.getFormattedStringWithContext(act, projectName))
                }
            }

            fun ScaffoldListViewState.updateLoading(): Unit = with(ui) {
                binding.swipe2Refresh.isRefreshing = isLoading
            }

            fun ScaffoldListViewState.updateScaffoldList(): Unit = with(ui) {
                adapter.updateScaffolds(scaffolds)
                // The date-header flag is set after the new list is handed to the adapter.
                adapter.showDates = showDateHeader
            }

            state.updateHeader()
            state.updateLoading()
            state.updateScaffoldList()
        }

        private fun updateFilterIcon(ui: ViewScaffoldListsUi, trigger: RefreshTrigger) = with(ui) {
            fun updateIcon() {
                // A default filter shows the outline icon, and any other filter shows the filled
                // one to signal that the list is narrowed.
                val iconResId = if (trigger.filter.isDefault) R.drawable.filter_outline else R.drawable.filter
                filterMenuItem?.setIcon(iconResId)
            }

            updateIcon()
        }

        private fun refreshScaffolds(ui: ViewScaffoldListsUi): Unit = with(ui) {
            viewModel.refreshItems()
        }
    }
}
