package de.velnenia.scaffolding.app.ui.documentation

import android.content.ComponentCallbacks

import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner

import viewmodel.ViewModelFactory

class ViewModelFactoryProvider(
    private val callbacks: ComponentCallbacks
) : () -> ViewModelFactory {

    override fun invoke(): ViewModelFactory {
        // The callbacks must be a ViewModelStoreOwner or the cast throws; without a
        // SavedStateRegistryOwner, null is passed.
        return callbacks.run {
            ViewModelFactory.create(
                this as ViewModelStoreOwner,
                this as? SavedStateRegistryOwner
            )
        }
    }
}
