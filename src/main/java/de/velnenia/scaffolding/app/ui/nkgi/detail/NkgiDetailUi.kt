/*
 * Shows the detail screen for one working order. The view model comes from Koin and gets
 * `workingOrderId` as its parameter. `createView` builds the view and hands it
 * `finishActivityWithResult` as a callback. `onViewCreated` then passes each working order and
 * image update from the view model on to the handlers.
 */
package de.velnenia.scaffolding.app.ui.nkgi.detail

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.god.bindViewModel
import org.jetbrains.anko.AnkoContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module

class NkgiDetailUi(val workingOrderId: String) : UI() {

    companion object {

        const val INTENT_NKGI = "nkgi"

        const val EXTRA_RESULT = "result"
        const val EXTRA_WO_ID = "workingOrderId"

        const val REQUEST_NKGI_DETAIL = 42

        // Provides the view model for the working order id passed as parameter
        val module = module {

            // Koin destructures the first definition parameter as the id;
            // `parametersOf(workingOrderId)` below supplies it.
            viewModel { (id: String) -> NkgiDetailViewModel(get(), id) }

        }

    }

    internal val viewModel by bindViewModel<NkgiDetailViewModel> { parametersOf(workingOrderId) }

    /**
     * Set only in `createView`; as a `lateinit`, reading it earlier throws.
     */
    internal lateinit var view: NkgiDetailView

    override fun createView(ui: AnkoContext<MainActivity>): View {

        view = NkgiDetailView.instantiate(ui, this::finishActivityWithResult)

        return view.container
    }

    override fun onViewCreated(act: MainActivity, sis: Bundle?) {
        super.onViewCreated(act, sis)

        // The observers are bound to the activity's lifecycle, so updates arrive only while it is
        // active.
        viewModel.workingOrder.observe(act, Observer {
            this.handleWorkingOrder(it)
        })

        viewModel.images.observe(act, Observer {
            this.handleWorkingOrderImages(it)
        })
    }


}
