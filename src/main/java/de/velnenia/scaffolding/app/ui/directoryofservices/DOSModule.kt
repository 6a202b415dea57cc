package de.velnenia.scaffolding.app.ui.directoryofservices

import de.velnenia.scaffolding.app.database.scaffolds.DOSDatabase
import de.velnenia.scaffolding.app.database.scaffolds.DOSRepository
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * The directory of services: its own Room database, the repository over it and the list's view model.
 */
val dosModule = module {
    single { DOSDatabase.getDatabase(androidContext()).dosDao() }
    single { DOSRepository(get()) }
    viewModel { DOSViewModel(get()) }
}
