/*
 * Registers the oversizes feature with Koin: both DAOs come from the shared AppDatabase, the API
 * is bound to the OversizesApiFuel object, and the repository is built from those three
 * singletons. The list view model is created per request from caller-supplied parameters.
 */
package de.velnenia.scaffolding.app.features.oversizes

import de.velnenia.scaffolding.app.database.AppDatabase
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.features.oversizes.repository.OversizesRepository
import de.velnenia.scaffolding.app.features.oversizes.repository.api.OversizesApi
import de.velnenia.scaffolding.app.features.oversizes.repository.api.OversizesApiFuel
import de.velnenia.scaffolding.app.features.oversizes.repository.dao.OversizePostActionsDao
import de.velnenia.scaffolding.app.features.oversizes.repository.dao.OversizesDao
import de.velnenia.scaffolding.app.features.oversizes.ui.PerformanceRecordListVM
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Dependency definitions for the oversizes feature.
 */
object Oversizes {
    val module = module {

        // AppDatabase is not defined here, so the module loaded alongside this one must provide
        // it.
        single<OversizePostActionsDao> {
            get<AppDatabase>().oversizesPostDao()
        }

        single<OversizesDao> {
            get<AppDatabase>().oversizesDao()
        }

        single<OversizesApi> { OversizesApiFuel }

        single {
            OversizesRepository(get<OversizesApi>(), get<OversizesDao>(), get<OversizePostActionsDao>())
        }

        // Callers must pass keys and headId in this order; all other constructor arguments are
        // resolved by type from the graph.
        viewModel { (keys: RelKeys, headId: String) ->
            PerformanceRecordListVM(keys, get(), get(), get(), headId, get())
        }
    }
}
