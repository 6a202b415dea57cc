/*
 * Shows available working orders in a list whose adapter is fed by the view model's workingOrders
 * live data and updated by the functions in NkgiListControl. The view is built in createView,
 * which must run before the observer in onViewCreated uses it. Item taps open the detail screen. A
 * local broadcast receiver is registered only between onResume and onPause.
 */
package de.velnenia.scaffolding.app.ui.nkgi.list

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.god.bindViewModel
import de.velnenia.scaffolding.app.utilities.extensions.createBroadcastReceiver
import de.velnenia.scaffolding.app.utilities.extensions.registerLocalReceiver
import de.velnenia.scaffolding.app.utilities.extensions.unregisterLocalReceiver
import org.jetbrains.anko.AnkoContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

class NkgiListUi : UI() {
    internal lateinit var view : NkgiListView

    internal val viewModel by bindViewModel<NkgiListViewModel>()

    /**
     * Lazy, so the same receiver instance is registered and later unregistered.
     */
    private val localReceiver by lazy {
        createBroadcastReceiver { _, intent ->
            handleLocalIntent(intent)
        }
    }

    override fun createView(ui: AnkoContext<MainActivity>) : View {
        view = NkgiListView.instantiate(ui, this::handleItemClick)

        return view.container
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards to handleActivityResult, which marks the row that the detail screen reports.
        handleActivityResult(requestCode, resultCode, data)
    }

    override fun onPause() {
        super.onPause()
        act.unregisterLocalReceiver(localReceiver)
    }

    override fun onResume() {
        super.onResume()
        act.registerLocalReceiver(
            localReceiver,
            IntentFilter("")
        )
    }

    override fun onViewCreated(act: MainActivity, bundle: Bundle?) {
        super.onViewCreated(act, bundle)
        act.setTitle(R.string.availableWorkingOrders)

        viewModel.workingOrders.observe(act) { workingOrders ->
            view.listAdapter?.submitList(workingOrders)
        }
    }

    companion object {
        /**
         * Koin module that builds NkgiListViewModel with its single dependency resolved by get().
         */
        val module: Module = module {
            viewModel { NkgiListViewModel(get()) }
        }
    }
}
