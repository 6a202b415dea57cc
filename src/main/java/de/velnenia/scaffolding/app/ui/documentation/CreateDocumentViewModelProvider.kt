/*
 * Resolves a CreateDocumentViewModel through Koin, using the given key as qualifier and the UI's
 * scope, and passes the result of the extras lambda as the view model's parameter.
 */
package de.velnenia.scaffolding.app.ui.documentation

import androidx.lifecycle.ViewModel

import app.key.Key

import de.velnenia.scaffolding.app.god.UI

import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.parametersOf

class CreateDocumentViewModelProvider(
        private val ui: UI,
        private val key: Key,
        private val extras: () -> Any?
) : () -> ViewModel {

    @OptIn(KoinInternalApi::class)
    override fun invoke(): ViewModel {

        // The activity is cast to ViewModelStoreOwner, so the view model is kept in the activity's
        // own store.
        val factory = ViewModelFactoryProvider(ui.act)

        return resolveViewModel(
                CreateDocumentViewModel::class,
                factory().viewModelStore,
                extras = ui.act.defaultViewModelCreationExtras,
                qualifier = key,
                scope = ui.scope,
                parameters = { parametersOf(extras()) }
        )
    }
}
