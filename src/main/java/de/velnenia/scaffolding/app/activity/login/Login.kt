/*
 * Registers a Koin module that builds LoginViewModel, resolving its project, principal and OAuth
 * repositories from the container.
 */
package de.velnenia.scaffolding.app.activity.login

import de.velnenia.scaffolding.app.features.oath.OAuthRepository
import de.velnenia.scaffolding.app.features.principal.PrincipalRepo
import de.velnenia.scaffolding.app.features.project.ProjectRepository
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

object Login {
    val module = module {
        // Koin ties each instance to its owner's ViewModel store, so the repositories are resolved
        // once per owner.
        viewModel {
            LoginViewModel(
                get<ProjectRepository>(),
                get<PrincipalRepo>(),
                get<OAuthRepository>()
            )
        }
    }
}
