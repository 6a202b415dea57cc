package de.velnenia.scaffolding.app.ui.documentation.views

import de.velnenia.scaffolding.app.ui.documentation.CreateDocumentViewModel

/**
 * A form row whose entered value can be saved as a [RowData] (for example across a configuration
 * change) and restored into a row of the same id later.
 */
interface Persistable<out T : RowData> {

    fun savedState(): T

    suspend fun restoreSavedState(wrapper: @UnsafeVariance T, model: CreateDocumentViewModel)
}
