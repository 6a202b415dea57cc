package de.velnenia.scaffolding.app.ui.documentation

import androidx.lifecycle.ViewModel

import app.key.Key

import de.velnenia.scaffolding.app.god.UI

import resolver.ViewModelResolver

class CreateDocumentViewModelProvider(
        private val ui: UI,
        private val key: Key,
        private val extras: () -> Any?
) : () -> ViewModel {

    override fun invoke(): ViewModel {

        // The factory and the resolver both use ui.act, so the view model is resolved from that
        // activity for key.
        val factory = ViewModelFactoryProvider(ui.act)

        return ViewModelResolver.resolve(
                ui.act,
                key,
                CreateDocumentViewModel::class,
                factory,
                extras
        )
    }
}
