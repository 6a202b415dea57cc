/*
 * Shows one tab of the address administration screen, listing customers, suppliers or addresses
 * according to the type that create stores in the fragment arguments. onViewCreated picks the
 * matching LiveData from the CustomerListViewModel shared with the activity. It then sets the
 * placeholder text and click action, attaches the adapter and swipe refresh, and observes that
 * data. Each Resource update toggles the refresh indicator, passes any data to CustomerListAdapter
 * and sets the placeholder's visibility from what the adapter shows. binding exists only between
 * onCreateView and onDestroyView, so nonNullBinding works only in that window.
 */
package de.velnenia.scaffolding.app.ui.addressadministration.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.CustomerEntry
import de.velnenia.scaffolding.app.database.CustomerType
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.network.Permission.adm_cust_create
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.utilities.Resource
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.databinding.TabAdministerItemBinding
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class AddressAdministerFragment : Fragment() {

    companion object{

        const val TYPE_EXTRA = "type"

        /**
         * onViewCreated reads the type back under TYPE_EXTRA and returns before any setup if it is
         * missing or not a CustomerType.
         */
        fun create(type: CustomerType): AddressAdministerFragment {
            return AddressAdministerFragment().apply {
                arguments = bundleOf(
                    TYPE_EXTRA to type
                )
            }
        }
    }

    /**
     * Cleared in onDestroyView so the fragment does not hold the old view hierarchy;
     * nonNullBinding throws while it is null.
     */
    private var binding : TabAdministerItemBinding? = null
    private val nonNullBinding : TabAdministerItemBinding
        get() = binding!!

    /**
     * Scoped to the activity, so every tab created by the pager reads the same view model
     * instance.
     */
    private val viewModel by sharedViewModel<CustomerListViewModel>()
    /**
     * Lazy, so requireActivity runs only on first use, after the view exists.
     */
    private val adapter by lazy {
        CustomerListAdapter(requireActivity())
    }

    @StringRes
    private fun placeholderTextRes(type: CustomerType) : Int {
        return when(type){
            CustomerType.Customer -> when{can(adm_cust_create) -> R.string.noCustomersPlaceholderToCreate
                else -> R.string.noCustomersAvailable}
            CustomerType.Supplier -> when{can(adm_cust_create) -> R.string.noSuppliersPlaceholderToCreate
                else -> R.string.noSuppliersAvailable}
            CustomerType.Address  -> when{can(adm_cust_create) -> R.string.addressAdministrationAddressTabEmptyListCanCreatePlaceholder
                else -> R.string.addressAdministrationAddressTabEmptyListPlaceholder}
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = TabAdministerItemBinding.inflate(inflater, container, false)
        return nonNullBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Read the customer type this tab shows
        val type =  arguments?.getSerializable(TYPE_EXTRA) as? CustomerType ?: return


        // Pick the list matching the type
        val customers = when(type){
            CustomerType.Customer -> viewModel.customers
            CustomerType.Supplier -> viewModel.suppliers
            CustomerType.Address -> viewModel.addresses
        }

        showEmptyPlaceholder(type)
        setupCreateAction(type)
        setupRecyclerView()
        setupRefresh()
        observeCustomers(customers)
    }

    private fun observeCustomers(data: LiveData<Resource<List<CustomerEntry>>>){
        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed, matching the
        // lifetime of binding.
        data.observe(viewLifecycleOwner){ resource -> handleCustomers(resource) }
    }

    private fun setupCreateAction(type: CustomerType) {
        // Without the create permission the placeholder gets no click listener, in line with the
        // non-create texts chosen in placeholderTextRes.
        if(can(adm_cust_create)){
            nonNullBinding.noItemsPlaceholder.setOnClickListener {
                startCreateCustomer(type)
            }
        }
    }

    private fun setupRefresh() {
        nonNullBinding.swipeLayout.setOnRefreshListener { syncCustomers() }
    }


    private fun showEmptyPlaceholder(type: CustomerType) {
        val res = placeholderTextRes(type)
        nonNullBinding.noItemsPlaceholder.setText(res)
    }

    private fun setupRecyclerView() {
        // This tells RecyclerView that adapter changes do not change its own size.
        nonNullBinding.customersRv.setHasFixedSize(true)
        nonNullBinding.customersRv.adapter = adapter
    }

    private fun handleCustomers(resource: Resource<List<CustomerEntry>>) {

        // Handle swipe refresh
        when(resource.status){
            // A LOADING resource can still carry data, which is shown while the indicator spins.
            Resource.Status.LOADING -> {

                // Set swipe refresh
                nonNullBinding.swipeLayout.isRefreshing = true
                resource.data?.let(adapter::update)
            }else -> {
                nonNullBinding.swipeLayout.isRefreshing = false
            }
        }

        // Update adapter data
        resource.data?.let(adapter::update)

        // Show placeholder only when the list is empty
        nonNullBinding.noItemsPlaceholder.showIf(adapter.shownCustomers.isEmpty())
    }

    /**
     * This is started by pulling the swipe layout, and the indicator clears only when
     * handleCustomers receives a status other than LOADING.
     */
    private fun syncCustomers() = viewModel.syncCustomerType()

    private fun startCreateCustomer(type: CustomerType){
        // Opens the creation screen with this tab's type wrapped in CreateCustomerState.
        requireActivity().startAs(ActivityState.CreateCustomerState(type))
    }
}
