/*
 * Registers a Koin module that builds DocumentListViewModel from the caller's Params plus four
 * dependencies resolved with get().
 */
@file:JvmName("DocumentListViewModelKt")

package de.velnenia.scaffolding.app.ui.documentation

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val documentListModule = module {
    viewModel { (params: DocumentListFragment.Companion.Params) ->
        DocumentListViewModel(params, get(), get(), get(), get())
    }
}
