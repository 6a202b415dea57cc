/*
 * Lets the user pick, from a list of entities of one kind, the target for shared content, and
 * hands the choice to a ShareViewModel shared with the hosting activity. The kind comes from the
 * view model's selectedShareViewType. Each non-null value is stored in viewType, triggers
 * syncEntity and shows or hides the floating button. The data, refreshState and invoiceFilterData
 * LiveData drive the list, the swipe spinner and invoice re-syncs. The floating button creates a
 * new entity of the current kind, and several creation dialogs feed the new id straight back into
 * onEntitySelected.
 */
package de.velnenia.scaffolding.app.ui.share.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.activity.createproject.CreateProjectActivity
import de.velnenia.scaffolding.app.activity.createworkingorder.CreateWorkingOrderActivity
import de.velnenia.scaffolding.app.database.CustomerType
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.network.invoices.InvoiceResult
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.ui.employeeadministration.CreateEditEmployeeData
import de.velnenia.scaffolding.app.ui.feedback.CreateFeedbackActivity
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.launchFullscreenDialog
import de.velnenia.scaffolding.app.ui.invoices.CreateInvoiceView
import de.velnenia.scaffolding.app.ui.quotationrequests.CreatedQuotationRequestData
import de.velnenia.scaffolding.app.ui.resourceadministration.CreateEditResourceResult
import de.velnenia.scaffolding.app.ui.share.adapter.ShareEntityAdapter
import de.velnenia.scaffolding.app.ui.share.adapter.ShareEntityViewType
import de.velnenia.scaffolding.app.ui.share.viewmodel.SelectedShareViewTypeInfo
import de.velnenia.scaffolding.app.ui.share.viewmodel.ShareViewModel
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.ExpandType
import de.velnenia.scaffolding.app.utilities.MDialog
import de.velnenia.scaffolding.app.utilities.MonthYear
import de.velnenia.scaffolding.app.utilities.RequestCodes
import de.velnenia.scaffolding.app.utilities.extensions.indexOfFirstOrNull
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.view.createMonthYearPickerDialog
import de.velnenia.scaffolding.databinding.FragmentSelectShareEntityBinding
import org.jetbrains.anko.internals.AnkoInternals
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class SelectShareEntityFragment : Fragment() {

    /**
     * Koin's sharedViewModel scopes this instance to the host activity, so selections and filters
     * are shared with whatever else uses that activity's ShareViewModel.
     */
    private val viewModel: ShareViewModel by sharedViewModel()
    private lateinit var binding: FragmentSelectShareEntityBinding
    /**
     * Stays null until the first non-null selectedShareViewType arrives; until then the floating
     * button's when falls to else and a swipe refresh passes null to syncEntity.
     */
    private var viewType: ShareEntityViewType? = null
    /**
     * Created with the fragment, so the same adapter instance survives view recreation; every row
     * tap is routed to onEntitySelected.
     */
    private val adapter = ShareEntityAdapter { onEntitySelected(it) }
    /**
     * Both menu items are cached in onCreateOptionsMenu so onPrepareOptionsMenu can toggle them;
     * they are null before the menu exists, hence the safe calls there.
     */
    private var datePickerItem: MenuItem? = null
    private var principalSwitchItem: MenuItem? = null

    private fun bindFabClickListener() {
        // viewType is read at click time, not when the listener is bound, so later type changes
        // apply without rebinding.
        binding.fab.setOnClickListener {
            when (viewType) {
                // Working orders and projects are started for result on the host activity, so the
                // result codes reach the activity rather than this fragment.
                ShareEntityViewType.WorkingOrder -> AnkoInternals.internalStartActivityForResult(requireActivity(), CreateWorkingOrderActivity::class.java, RequestCodes.CreateWorkingOrderActivity, arrayOf())
                ShareEntityViewType.Project -> AnkoInternals.internalStartActivityForResult(requireActivity(), CreateProjectActivity::class.java, RequestCodes.CreateProjectFinished, arrayOf())
                ShareEntityViewType.Scaffold -> {
                    // The frame contract projects come from a suspend call, so the dialog is built
                    // inside lifecycleScope once they are loaded; each project is labelled "name •
                    // id".
                    lifecycleScope.launch {
                        var selectedIndex = 0
                        val frameContractProjects = viewModel.fetchAllFrameContractProjects()
                        val items = frameContractProjects.map { "${it.name} • ${it.id}" }
                        MDialog.create(requireContext()) {
                            titleRes { R.string.shareActivityScaffoldPlusButtonDialogTitle }
                            items { items }
                            // The selected label is mapped back to its project by text, so if two
                            // labels were equal the first match would win.
                            itemsCallBackSingleChoice(0) { _, selectedItemName ->
                                selectedIndex = items.indexOfFirst { it == selectedItemName }
                                requireActivity().startAs(ActivityState.CreateScaffoldState(frameContractProjects[selectedIndex].id))
                            }
                            onPositive(null, R.string.proceed, null)
                        }
                    }
                }
                ShareEntityViewType.Feedback -> {
                    // The shared media URIs go to feedback creation as the "files" extra, or null
                    // when nothing is shared; the host activity then finishes, ending the share
                    // flow.
                    val files = viewModel.sharedMediaValue?.map { it.uri }
                    AnkoInternals.internalStartActivityForResult(requireActivity(), CreateFeedbackActivity::class.java, RequestCodes.CreateFeedback, arrayOf("files" to files))
                    requireActivity().finish()
                }
                ShareEntityViewType.Employee -> {
                    requireActivity().launchFullscreenDialog(DialogState.CreateEditEmployee()) {
                        val createEmployeeData = it as CreateEditEmployeeData
                        // A dialog result without an employee or pnr selects nothing.
                        val pnr = createEmployeeData.employee?.pnr ?: return@launchFullscreenDialog
                        onEntitySelected(SelectedShareViewTypeInfo.Employee(pnr))
                    }
                }
                ShareEntityViewType.Resource -> {
                    requireActivity().launchFullscreenDialog(DialogState.CreateEditResource()) {
                        val createEmployeeData = it as CreateEditResourceResult
                        // A resource result with a null rnr selects nothing.
                        val rnr = createEmployeeData.rnr ?: return@launchFullscreenDialog
                        onEntitySelected(SelectedShareViewTypeInfo.Resource(rnr))
                    }
                }
                ShareEntityViewType.QuotationRequest -> {
                    requireActivity().launchFullscreenDialog(DialogState.CreateQuotationRequest()) {
                        val createdQuotationRequestData = it as CreatedQuotationRequestData
                        // Only a successful response carries the new request id in its body; an
                        // error or a null body returns without selecting anything, and the body is
                        // converted with toInt.
                        val requestId = when (val result = createdQuotationRequestData.result) {
                            is ApiResponse.Success -> result.body
                            is ApiResponse.Error -> null
                        } ?: return@launchFullscreenDialog
                        onEntitySelected(SelectedShareViewTypeInfo.QuotationRequest(requestId.toInt()))
                    }
                }
                ShareEntityViewType.Invoice -> {
                    requireActivity().launchFullscreenDialog(DialogState.InvoiceCreation(CreateInvoiceView.OnlyDetail)) {
                        val createdInvoiceResult = it as InvoiceResult
                        // Failed invoice creation selects nothing; on success the invoiceId is
                        // widened to Long for the selection.
                        if (createdInvoiceResult.success) {
                            onEntitySelected(SelectedShareViewTypeInfo.Invoice(createdInvoiceResult.invoiceId.toLong()))
                        }
                    }
                }
                // Customers are created through startAs without feeding a selection back;
                // Chatroom, null and any other type do nothing.
                ShareEntityViewType.Customer -> requireActivity().startAs(ActivityState.CreateCustomerState(CustomerType.Customer))
                else -> {}
            }
        }
    }

    private fun updateFabForViewType(viewType: ShareEntityViewType) {
        // The click handler has no Chatroom branch, so the button is hidden for that type.
        if (viewType == ShareEntityViewType.Chatroom) {
            binding.fab.hide()
        } else {
            binding.fab.show()
        }
    }

    private fun setupRecyclerView() {
        binding.entityRv.layoutManager = LinearLayoutManager(requireContext())
        binding.entityRv.adapter = adapter
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_share_activity, menu)
        datePickerItem = menu.findItem(R.id.datePicker)
        principalSwitchItem = menu.findItem(R.id.principalSwitch)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSelectShareEntityBinding.inflate(layoutInflater, container, false)
        // Without this call the framework would not invoke onCreateOptionsMenu,
        // onPrepareOptionsMenu or onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true)
        return binding.root
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.datePicker -> {
                // The picker starts at the stored invoice filter month. A chosen value is
                // persisted in Prefs and then copied into invoiceFilterData; if that LiveData
                // holds null it stays null. Setting the value fires observeInvoiceFilter, which
                // re-syncs invoices.
                val filterDate = Prefs.invoiceDateFilter
                createMonthYearPickerDialog(requireActivity() as AppCompatActivity, MonthYear(filterDate.month, filterDate.year)) {
                    Prefs.setInvoiceFilter(it)
                    val filter = viewModel.invoiceFilterData.value
                    viewModel.invoiceFilterData.value = filter?.copy(monthYear = it)
                }
                true
            }
            R.id.principalSwitch -> {
                lifecycleScope.launch {
                    // The principal list is loaded asynchronously, and the menu handler returns
                    // true before the dialog appears.
                    val allPrincipalEntries = viewModel.fetchAllWithPnr()
                    val filter = viewModel.invoiceFilterData.value
                    // The preselection is the entry whose principal and externalUrl both match the
                    // current filter. For example, with entries [A, B, C] and the filter on B, the
                    // index is 1; without a match or filter it falls back to 0.
                    val defaultSelection = allPrincipalEntries
                            .indexOfFirstOrNull { filter?.principalEntry?.principal == it.principal &&
                                    filter?.principalEntry?.externalUrl == it.externalUrl } ?: 0
                    MaterialDialog.Builder(requireContext())
                            .title(R.string.switchPrincipal)
                            .negativeText(android.R.string.cancel)
                            .itemsColorRes(R.color.primaryText)
                            .items(allPrincipalEntries.map { "${it.principal}\n${it.externalUrl}" })
                            .itemsCallbackSingleChoice(defaultSelection) { _, _, which, _ ->
                                viewModel.invoiceFilterData.value = filter?.copy(principalEntry = allPrincipalEntries[which])
                                // Picking an entry copies it into the filter, which again triggers
                                // an invoice sync through observeInvoiceFilter.
                                true
                            }
                            .show()
                }
                true
            }
            R.id.search -> {
                // The query listener is attached when the search item is tapped. Both typing and
                // submitting filter the adapter, so results update per keystroke.
                val searchView = item.actionView as SearchView
                searchView.setOnQueryTextListener(object: SearchView.OnQueryTextListener {
                    override fun onQueryTextChange(newText: String): Boolean {
                        (binding.entityRv.adapter as? ShareEntityAdapter)?.search(newText)
                        return true
                    }

                    override fun onQueryTextSubmit(query: String): Boolean {
                        (binding.entityRv.adapter as? ShareEntityAdapter)?.search(query)
                        return true
                    }
                })
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // The date and principal filters only make sense for invoices, so both items are visible
        // just for that type.
        datePickerItem?.show(viewType == ShareEntityViewType.Invoice)
        principalSwitchItem?.show(viewType == ShareEntityViewType.Invoice)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is attached before observeData, so the first data emission already has a
        // list to fill.
        setupRecyclerView()
        observeSelectedViewType()
        bindFabClickListener()
        setupSwipeRefresh()
        observeRefreshState()
        observeData()
        observeInvoiceFilter()
        // Only ExpandCollapse events are acted on, forwarded as expand or collapse to the view
        // model; other ExpandType values are ignored.
        adapter.onExpand = { selectedShareEntity, expandType ->
            when (expandType) {
                is ExpandType.ExpandCollapse -> {
                    if (expandType.expand)
                        viewModel.expand(selectedShareEntity)
                    else {
                        viewModel.collapse(selectedShareEntity)
                    }
                }
                else -> {}
            }
        }
        adapter.onSearched = {
            viewModel.onSearched.invoke(it)
        }
    }

    private fun observeData() {
        // Each emission replaces the adapter's items as a whole.
        viewModel.data.observe(viewLifecycleOwner) { adapter.updateItems(it) }
    }

    private fun observeInvoiceFilter() {
        viewModel.invoiceFilterData.observe(viewLifecycleOwner) {
            // A filter change re-syncs invoices unless a refresh is already running; a null or
            // false refreshState counts as idle. LiveData also delivers its current value when
            // observation starts, so an existing filter triggers an invoice sync as the view is
            // created.
            if (viewModel.refreshState.value != true) {
                viewModel.syncEntity(ShareEntityViewType.Invoice)
            }
        }
    }

    private fun observeRefreshState() {
        viewModel.refreshState.observe(viewLifecycleOwner) {
            // The spinner mirrors refreshState, so it stops only when the view model reports the
            // refresh done.
            binding.swipeLayout.isRefreshing = it
        }
    }

    private fun setupSwipeRefresh() {
        binding.swipeLayout.setOnRefreshListener {
            // The current type is passed as is, so a refresh before any type is selected passes
            // null.
            viewModel.syncEntity(viewType)
        }
    }

    private fun observeSelectedViewType() {
        viewModel.selectedShareViewType.observe(viewLifecycleOwner) { shareViewType ->
            if (shareViewType != null) {
                viewType = shareViewType
                viewModel.syncEntity(viewType)
                // viewType was just assigned a non-null value, which the !! relies on.
                updateFabForViewType(viewType!!)
            }
        }
    }

    private fun onEntitySelected(entitySelected: SelectedShareViewTypeInfo) {
        // The host activity must be an AppCompatActivity; the view model receives it to carry out
        // the upload for the chosen entity.
        viewModel.onEntityForUploadSelected(requireActivity() as AppCompatActivity, entitySelected)
    }

    companion object {
        fun create(): Fragment = SelectShareEntityFragment()
    }
}
