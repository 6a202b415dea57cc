/*
 * Registers a Koin factory for GpsEntityViewModel. It takes the types from the first lookup
 * parameter and the project repository from the container.
 */
package de.velnenia.scaffolding.app.ui.gpsEntityMap

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

object GpsEntity {
    val module = module {
        viewModel { params ->
            GpsEntityViewModel(
                types = params.component1(),
                projectRepo = get()
            )
        }
    }
}
