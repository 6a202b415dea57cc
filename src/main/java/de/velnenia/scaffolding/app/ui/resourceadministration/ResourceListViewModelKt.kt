/*
 * Registers a Koin module that builds ResourceListViewModel, resolving its repository through
 * get().
 */
@file:JvmName("ResourceListViewModelKt")

package de.velnenia.scaffolding.app.ui.resourceadministration

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val resourceListModule = module {
    viewModel { ResourceListViewModel(get()) }
}
