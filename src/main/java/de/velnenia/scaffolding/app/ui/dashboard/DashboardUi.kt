/*
 * Shows the dashboard list and decides whether the dashboard should appear at all. createView
 * inflates the binding and attaches the adapter. onViewCreated then observes the view model's
 * items, and each update hides the progress bar and pushes the list to the adapter. A click on an
 * item runs its type's onClickAction against the hosting activity.
 */
package de.velnenia.scaffolding.app.ui.dashboard

import android.os.Bundle
import android.view.View
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.god.bindViewModel
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.network.canAny
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import de.velnenia.scaffolding.databinding.ActivityDashboardBinding
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.internals.AnkoInternals

/**
 * Dashboard, shows items with selection possibilities
 */
class DashboardUi : UI() {

    /**
     * shouldShow lives in the companion so callers can decide before any instance of this UI
     * exists.
     */
    companion object {
        /**
         * This UI is only shown if user has permission AND at least one button will be displayed for this user
         */
        fun shouldShow(): Boolean {
            if (!can(Permission.view_dashboard)) return false

            // With the current constants, this returns true whenever the check above passed. A
            // user who holds only view_dashboard still matches Profile, whose permission array is
            // empty. The spread operator passes each item's array to canAny as varargs.
            return DashboardItemType.values().any { item -> item.permissions.isEmpty() || canAny(*item.permissions) }
        }
    }

    /***************************** VIEW *****************************/

    private lateinit var binding: ActivityDashboardBinding

    // adapter for dashboard items
    private val adapter = DashboardAdapter { item ->
        item.type.onClickAction(act)
    }

    /***************************** LOGIC *****************************/

    private fun onItemsChanged(list: List<DashboardItem>) {
        // The binding is lateinit and is assigned in createView, so this must run only after the
        // view exists. The observer set up in onViewCreated keeps that order.
        binding.progressBar.hide()
        adapter.updateItems(list)
    }

    /***************************** CREATE *****************************/

    override fun createView(ui: AnkoContext<MainActivity>): View {
        ui.setToolbarTitle(R.string.dashboardTitle)

        binding = ActivityDashboardBinding.inflate(act.layoutInflater)
        binding.dashboardList.adapter = adapter

        AnkoInternals.addView(ui, binding.root)

        return binding.root
    }

    override fun onViewCreated(act: MainActivity, bundle: Bundle?) {
        super.onViewCreated(act, bundle)

        // The activity serves as the lifecycle owner, so delivery of item updates follows the
        // activity's lifecycle.
        viewModel.items.observe(act) { items -> onItemsChanged(items) }
    }

    /***************************** ARCH *****************************/

    private val viewModel: DashboardViewModel by bindViewModel()
}
