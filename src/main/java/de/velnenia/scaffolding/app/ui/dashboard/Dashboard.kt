/*
 * Registers a Koin module that builds DashboardViewModel, filling all four constructor arguments
 * from the Koin graph.
 */
package de.velnenia.scaffolding.app.ui.dashboard

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

object Dashboard {
    val module = module {
        viewModel {
            DashboardViewModel(
                get(),
                get(),
                get(),
                get()
            )
        }
    }
}
