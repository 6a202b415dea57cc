/*
 * Displays quotation requests in a searchable list screen. State from the view model sets the
 * loading indicator, placeholder, subtitle count and adapter rows. Toolbar search text is passed
 * on to the view model, and tapping an entry opens its detail screen. createView must run before
 * onViewCreated, because it assigns binding and every later step reads it. The action mode,
 * multi-select controller and adapter are built lazily and chained, so they share one selection
 * state.
 */
package de.velnenia.scaffolding.app.ui.quotationrequests

import android.os.Bundle
import android.view.View
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.QuotationRequestEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.SearchToolbarItem
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.god.bindViewModel
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.ui.addEdithours.AddEditHoursRepository
import de.velnenia.scaffolding.app.ui.detailview.DetailFragmentType
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.launchFullscreenDialog
import de.velnenia.scaffolding.app.ui.multiselect.MultiSelectController
import de.velnenia.scaffolding.app.ui.workingorderlist.quotationRequest.QuotationEntryAdapter
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableEntity
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.WorkingOrderListActionMode
import de.velnenia.scaffolding.app.utilities.extensions.hideIf
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.app.utilities.extensions.startDetailActivity
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import de.velnenia.scaffolding.databinding.ActivityQuotationAdmListBinding
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.internals.AnkoInternals
import org.koin.core.component.inject

class FilterableQuotationRequestList : UI()
{
    private lateinit var binding: ActivityQuotationAdmListBinding
    /**
     * Built on first use, when act is available; the lambda it receives redraws every row of the
     * adapter.
     */
    private val actionModeHelper: WorkingOrderListActionMode by lazy {
        WorkingOrderListActionMode(act, true) {
            quotationAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Wraps the same action mode helper, so selections made in the adapter drive that action mode.
     */
    private val multiSelectController by lazy {
        MultiSelectController<BookableEntity>(actionModeHelper)
    }
    private val addEditHoursRepository by inject<AddEditHoursRepository>()
    private val viewModel: FilterableQuotationRequestViewModel by bindViewModel()

    internal val quotationAdapter by lazy {
        // The click handler is passed as a method reference, so row taps reach
        // onQuotationItemClicked.
        QuotationEntryAdapter(act, multiSelectController, addEditHoursRepository,
            this@FilterableQuotationRequestList::onQuotationItemClicked)
    }

    override fun createView(ui: AnkoContext<MainActivity>): View {
        binding = ActivityQuotationAdmListBinding.inflate(act.layoutInflater)
        AnkoInternals.addView(act, binding.root)
        ui.setToolbarTitle(R.string.quotationRequests)

        return binding.root
    }

    override fun onSearched(query: String) {
        super.onSearched(query)
        // Base handling runs first; the filtered result arrives later through the state observer,
        // not as a return value.
        viewModel.search(query)
    }

    override fun onViewCreated(act: MainActivity, bundle: Bundle?) {
        super.onViewCreated(act, bundle)
        // The pull gesture is disabled; the refresh widget only shows loading progress set in
        // renderState.
        binding.swipe2Refresh.isEnabled = false
        with(binding.rv) {
            setHasFixedSize(true)
            adapter = quotationAdapter
        }

        with(binding.fab) {
            // The button appears only with create permission, checked once when the view is
            // created.
            showIf(can(Permission.adm_quotation_request_create))
        }
        binding.fab.setOnClickListener {
            act.launchFullscreenDialog(DialogState.CreateQuotationRequest())
        }
        // Observation is tied to the activity's lifecycle, and each new state redraws the whole
        // screen.
        viewModel.getQuotationStateUI().observe(act) { renderState(it) }
    }

    internal fun onQuotationItemClicked(entry: QuotationRequestEntry)
    {
        // The detail key is built from the entry id alone.
        val pallas = RelKeys.forRequest(entry.id)
        act.startDetailActivity(pallas, DetailFragmentType.QuotationRequest, true)
    }

    private fun renderState(ui: QuotationStateUI) {
        with(binding) {
            swipe2Refresh.isRefreshing = ui.isLoading
            placeholder.hideIf(ui.isLoading)
            showEntries(ui.items.map { it.quotationEntry })
        }
    }

    private fun showEntries(list: List<QuotationRequestEntry>) {
        // The subtitle counts the mapped entries; for example, three items give "3" and an empty
        // result gives "0".
        showCount(list.size)
        updateList(list)
    }

    private fun updateList(list: List<QuotationRequestEntry>) {
        with(binding) {
            // Exactly one of placeholder and list is shown, depending on whether any entries
            // exist.
            placeholder.showIf(list.isEmpty())
            rv.showIf(list.isNotEmpty())
        }
        quotationAdapter.updateData(list)
    }

    // Shows the number of entries in the action bar
    private fun showCount(i: Int) {
        act.supportActionBar?.subtitle = i.toString()
    }

    override fun createMenu(activity: MainActivity): List<ToolbarItem> {
        // Search is the only toolbar item, and its text reaches onSearched.
        return listOf(SearchToolbarItem())
    }
}
