/*
 * Koin module that builds EntityListViewModel, taking filter-sort prefs and a view type as
 * call-time parameters and resolving the remaining repositories from the container.
 */
@file:JvmName("EntityListViewModelKt")

package de.velnenia.scaffolding.app.ui.workingorderlist.viewmodel

import de.velnenia.scaffolding.app.features.workingOrder.ResolveWorkingOrdersUseCase
import de.velnenia.scaffolding.app.ui.filterableworkingorderlist.ViewType
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val entityModule = module {
    // Callers must pass the prefs before the view type, since the parameters are destructured by
    // position.
    viewModel { (filterSortPrefs: WoFilterSortPrefs, viewType: ViewType) ->
        EntityListViewModel(
            woRepo = get(),
            requestRepo = get(),
            projectRepo = get(),
            filterSortPrefs = filterSortPrefs,
            employeeRepo = get(),
            labelRepo = get(),
            viewType = viewType,
            scaffoldRepo = get(),
            oversizesRepo = get(),
            timeEventRepo = get(),
            resolveWorkingOrdersUseCase = ResolveWorkingOrdersUseCase(get(), get()),
        )
    }
}
