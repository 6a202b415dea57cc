/*
 * Koin module that provides FeedbackViewModel, resolving its one constructor argument with get().
 */
package de.velnenia.scaffolding.app.ui.feedback

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val feedbackModule = module {
    viewModel { FeedbackViewModel(get()) }
}
