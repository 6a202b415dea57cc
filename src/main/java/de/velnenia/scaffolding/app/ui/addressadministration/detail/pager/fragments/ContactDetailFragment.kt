/*
 * Lists the contact persons that the shared customer detail view model publishes, in a
 * RecyclerView created in code. Every new list replaces the adapter with a fresh one.
 */
package de.velnenia.scaffolding.app.ui.addressadministration.detail.pager.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.velnenia.scaffolding.app.ui.addressadministration.detail.CustomerDetailViewModel
import de.velnenia.scaffolding.app.ui.addressadministration.list.ContactPersonAdapter
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * The contact persons tab of the customer detail, filtered by the detail's search.
 */
class ContactDetailFragment : Fragment() {

    /**
     * Shared with the activity, so it sees the same data as the other tabs that use
     * sharedViewModel.
     */
    private val viewModel: CustomerDetailViewModel by sharedViewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(requireContext()).apply { layoutManager = LinearLayoutManager(context) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to the view lifecycle, so updates stop once the view is destroyed. requireActivity
        // is cast to AppCompatActivity, which throws under any other kind of host.
        viewModel.contactTab.observe(viewLifecycleOwner) { contacts ->
            (view as RecyclerView).adapter = ContactPersonAdapter(contacts, requireActivity() as AppCompatActivity)
        }
    }

    companion object {
        fun init(): ContactDetailFragment = ContactDetailFragment()
    }
}
