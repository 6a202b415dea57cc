package de.velnenia.scaffolding.app.ui.addEdithours

import de.velnenia.scaffolding.app.ui.addEdithours.addEdit.AddEditBookingUI
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Callers must pass Params first and use cases second; Koin destructures parameters by position.
 */
val editHoursAddEditBookingModule: Module = module {
    // Both values are passed in as parameters when the view model is requested
    viewModel { (params: AddEditBookingUI.Params, cases: AddEditHoursBookingUseCases) ->
        AddEditHoursVM(
            params,
            cases
        )
    }
}
