/*
 * Stores a builder that runs with a container as receiver; inflateOn discards its result.
 */
package de.velnenia.scaffolding.app.ui.workingorderdetail

import org.jetbrains.anko._LinearLayout

data class DetailView<T>(val createComponent: _LinearLayout.() -> T) {
    fun inflateOn(container: _LinearLayout) {
        createComponent.invoke(container)
    }
}
