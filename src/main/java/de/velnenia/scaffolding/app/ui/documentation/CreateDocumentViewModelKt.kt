/*
 * Declares a Koin module that builds CreateDocumentViewModel from DocumentationParams supplied by
 * the caller, plus eleven dependencies resolved by type from the Koin graph.
 */
@file:JvmName("CreateDocumentViewModelKt")

package de.velnenia.scaffolding.app.ui.documentation

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val createDocModule = module {
    // The params must be passed when the view model is requested.
    viewModel { (params: CreateDocumentationUI.Companion.DocumentationParams) ->
        CreateDocumentViewModel(
            params,
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }
}
