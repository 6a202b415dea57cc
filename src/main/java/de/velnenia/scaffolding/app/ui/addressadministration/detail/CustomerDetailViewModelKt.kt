/*
 * Registers Koin bindings for the customer screens: one shared CustomerRepository built from a
 * Realm-backed DAO and CustomerApiFuel, plus the list and detail view models.
 */
@file:JvmName("CustomerDetailViewModelKt")

package de.velnenia.scaffolding.app.ui.addressadministration.detail

import de.velnenia.scaffolding.app.features.customer.CustomerApiFuel
import de.velnenia.scaffolding.app.features.customer.CustomerDaoRealm
import de.velnenia.scaffolding.app.features.customer.CustomerRepository
import de.velnenia.scaffolding.app.ui.addressadministration.list.CustomerListViewModel
import io.realm.Realm
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val customerModule = module {
    single { CustomerRepository(CustomerDaoRealm(get<Realm>()), CustomerApiFuel) }
    viewModel { CustomerListViewModel(get()) }
    // The customer number must be passed as a parameter when resolving this view model; the four
    // get() calls are filled from the graph.
    viewModel { (customerNo: Long) ->
        CustomerDetailViewModel(get(), get(), get(), get(), customerNo)
    }
}
