/*
 * Registers a Koin module that builds EmployeeListViewModel instances for injection.
 */
@file:JvmName("EmployeeListViewModelKt")

package de.velnenia.scaffolding.app.ui.employeeadministration.viewmodels

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/** Koin module providing the [EmployeeListViewModel]. */
val employeeListModule: Module = module {
    // get() resolves the EmployeeRepository constructor argument from the Koin graph.
    viewModel { EmployeeListViewModel(get()) }
}
