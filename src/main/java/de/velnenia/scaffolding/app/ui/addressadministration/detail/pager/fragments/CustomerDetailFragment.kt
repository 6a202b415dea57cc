/*
 * Shows one customer's details in a tab whose view model is shared with its host, making visible
 * only the views whose fields are non-blank and wiring taps on address, phone and the
 * contact-event link to a geo lookup, a call and an activity launch. The options menu adds
 * editing, gated by a permission check, and vCard export, which writes the customer to a file and
 * hands it to a share action. The binding exists only between onCreateView and onDestroyView, and
 * customer updates arrive through LiveData observed with the view's lifecycle owner.
 */
package de.velnenia.scaffolding.app.ui.addressadministration.detail.pager.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.CustomerType
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.ui.addressadministration.detail.CustomerDetailViewModel
import de.velnenia.scaffolding.app.ui.addressadministration.detail.CustomerWrapper
import de.velnenia.scaffolding.app.ui.contactevents.ContactEventFilter
import de.velnenia.scaffolding.app.utilities.getFileDownloadDirectoryForSharing
import de.velnenia.scaffolding.app.utilities.orNullIfBlank
import de.velnenia.scaffolding.app.utilities.shareVcard
import de.velnenia.scaffolding.app.utilities.startGeoIntent
import de.velnenia.scaffolding.app.utilities.extensions.call
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.view.makeClickableWithRipple
import de.velnenia.scaffolding.databinding.FragmentCustomerDetailBinding
import java.io.File
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class CustomerDetailFragment : Fragment() {

    /**
     * Obtained through Koin's activity-scoped delegate, so every fragment of the same activity
     * reads the same customer state.
     */
    private val viewModel: CustomerDetailViewModel by sharedViewModel()

    private var _binding: FragmentCustomerDetailBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView; only use it while the view
     * exists.
     */
    private val binding get() = _binding!!

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_customer_detail, menu)
        // Both handlers return true, so the click is consumed here and not passed on to the
        // activity.
        menu.findItem(R.id.edit).setOnMenuItemClickListener(::editCustomer)
        menu.findItem(R.id.vcard).setOnMenuItemClickListener(::exportVcard)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // Without this call onCreateOptionsMenu is never invoked and the edit and vCard items
        // never appear.
        setHasOptionsMenu(true)
        _binding = FragmentCustomerDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeCustomer()
    }

    private fun observeCustomer() {
        // Bound to the view lifecycle so updates stop with the view and do not reach a cleared
        // binding.
        viewModel.customerTab.observe(viewLifecycleOwner, ::bindUi)
    }

    private fun bindUi(cw: CustomerWrapper) {
        // A wrapper without a customer leaves every view untouched.
        val customer = cw.customer ?: return

        // Views are only ever made visible here; a later emission with a blank field keeps the
        // earlier text and visibility.
        customer.salutation.orNullIfBlank()?.let {
            with(binding.salutation) {
                text = customer.salutation
                show()
            }
        }
        customer.name.orNullIfBlank()?.let {
            with(binding.name) {
                text = customer.name
                show()
            }
        }
        customer.searchName.orNullIfBlank()?.let {
            with(binding.searchname) {
                text = customer.searchName
                show()
            }
        }
        customer.combinedAddress.orNullIfBlank()?.let { address ->
            with(binding.customerAddress) {
                text = address
                visibility = View.VISIBLE
                // The combined text is only displayed; the geo lookup is built from the separate
                // address, postal code and city fields.
                makeClickableWithRipple {
                    requireActivity().startGeoIntent(customer.address, customer.postalCode, customer.city)
                }
            }
        }
        customer.phone.orNullIfBlank()?.let { phoneNumber ->
            with(binding.phone) {
                text = phoneNumber
                visibility = View.VISIBLE
                makeClickableWithRipple { requireContext().call(customer.phone) }
            }
        }

        customer.info.orNullIfBlank()?.let {
            with(binding.notes) {
                text = customer.info
                show()
            }
        }

        // A count of zero leaves the link hidden; otherwise it opens the contact-event list
        // filtered by this customer's knr.
        if (cw.contactEventCount > 0) {
            binding.toContact.apply {
                show()

                makeClickableWithRipple {
                    val filter = ContactEventFilter(customer.knr.toLong())
                    startAs(ActivityState.ContactEventListState(filter))
                }
            }

        }

    }

    private fun editCustomer(menuItem: MenuItem): Boolean {
        // Without the permission a toast is shown; either way the click counts as handled.
        if (can(Permission.adm_cust_edit)) {
            (viewModel.getCustomer() ?: return true).let {
                // type is used as an index into CustomerType.values(), so a type of 1 selects the
                // second constant and a value outside the range throws.
                startAs(ActivityState.EditCustomerState(it.knr, CustomerType.values()[it.type]))
            }
        } else {
            Toast.makeText(requireActivity(), R.string.permissionsRequired, Toast.LENGTH_SHORT).show()
        }

        return true
    }

    private fun exportVcard(menuItem: MenuItem): Boolean {
        // With no customer loaded the click is consumed and nothing is written.
        val customer = viewModel.getCustomer() ?: return true

        val targetDirectory = requireActivity().getFileDownloadDirectoryForSharing()
        // The name is fixed, so each export overwrites the previous file in that directory.
        val targetFile = File(targetDirectory, "contactPerson.vcard")
        targetFile.writeText(customer.toVCardString())

        requireActivity().shareVcard(targetFile)

        return true
    }

    companion object {

        fun init(): CustomerDetailFragment = CustomerDetailFragment()
    }
}
