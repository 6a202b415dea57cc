/*
 * Koin module that wires the hours repository as one shared singleton and creates the list view
 * model on request.
 */
package de.velnenia.scaffolding.app.ui.addEdithours.list

import de.velnenia.scaffolding.app.ui.addEdithours.AddEditHoursRepository
import de.velnenia.scaffolding.app.ui.addEdithours.EditHoursApiFuel
import de.velnenia.scaffolding.app.ui.addEdithours.EditHoursRealm
import org.koin.dsl.module

val editHoursModule = module {
    single<AddEditHoursRepository> { AddEditHoursRepository(dao = EditHoursRealm(get()), api = EditHoursApiFuel) }

    // Params must be passed in at injection time, and each request builds a fresh view model whose
    // hoursRepo is the singleton above.
    factory { (params: AddEditHoursListUI.Companion.Params) -> EditHoursViewModel(params = params, hoursRepo = get(), woRepo = get(), projectRepo = get()) }
}
