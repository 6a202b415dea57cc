package de.velnenia.scaffolding.app.ui.documentation

import android.content.ComponentCallbacks

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelFactoryProvider(
    private val callbacks: ComponentCallbacks
) : () -> ViewModelStoreOwner {

    override fun invoke(): ViewModelStoreOwner {
        // The callbacks must be a ViewModelStoreOwner or the cast throws; its saved state reaches
        // the view model through the owner's creation extras.
        return callbacks.run {
            this as ViewModelStoreOwner
        }
    }
}
