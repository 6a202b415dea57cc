/*
 * Shows a customer's detail screen. createView inflates the binding, installs its toolbar as the
 * action bar with the given title and attaches the root. onViewCreated then observes the
 * customer's project list and rebuilds the pager and its tabs, telling the adapter whether any
 * projects exist. requireBinding works only after createView has stored the binding.
 */
package de.velnenia.scaffolding.app.ui.addressadministration.detail

import android.os.Bundle
import android.view.View

import com.google.android.material.tabs.TabLayoutMediator

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.god.bindViewModel
import de.velnenia.scaffolding.app.ui.addressadministration.detail.pager.CustomerDetailPagerAdapter
import de.velnenia.scaffolding.databinding.ActivityCustomerDetailBinding

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.internals.AnkoInternals
import org.koin.core.parameter.parametersOf

class CustomerDetailUi(val knr: Int, private val toolBarTitle: kotlin.String) : UI() {
    private var binding: ActivityCustomerDetailBinding? = null

    /**
     * The view model is resolved with the customer number as a Long, the same type the pager
     * adapter receives.
     */
    val vm by bindViewModel<CustomerDetailViewModel> {
        parametersOf(knr.toLong())
    }


    private fun setupPager(hasProjects: Boolean) =
        with(CustomerDetailPagerAdapter(act, knr.toLong(), hasProjects)) {
            requireBinding().pager.adapter = this
            // Links the tab layout to the pager. Tab titles come from the adapter's tabs list by
            // position, and nothing shows until attach is called.
            TabLayoutMediator(
                requireBinding().tabLayout,
                requireBinding().pager
            ) { tab, position ->
                tab.setText(tabs[position].toTabTitle())
            }.attach()
        }


    override fun createView(ui: AnkoContext<MainActivity>): View = with(ui) {
        val binding =
            ActivityCustomerDetailBinding.inflate(owner.layoutInflater, null, false)
        this@CustomerDetailUi.binding = binding
        owner.setSupportActionBar(binding.toolbar)
        owner.supportActionBar?.title = toolBarTitle
        owner.supportActionBar?.setHomeAsUpIndicator(R.drawable.arrow_left)
        AnkoInternals.addView(owner, binding.root)
        binding.root
    }


    override fun onViewCreated(act: MainActivity, arguments: Bundle?) {
        super.onViewCreated(act, arguments)

        // Runs on every emission, so a new adapter and mediator are created each time the project
        // list changes.
        viewModel@ vm.customerProjectList.observe(act) { projectList ->
            setupPager(projectList.isNotEmpty())
        }
    }


    /**
     * Throws if called before createView has set the binding.
     */
    private fun requireBinding() = binding!!


}
