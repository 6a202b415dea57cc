/*
 * Immutable snapshot holding a loading flag, a scaffold that may be null, and an editing result.
 */
package de.velnenia.scaffolding.app.ui.scaffoldlists

import de.velnenia.scaffolding.app.database.scaffolds.ScaffoldEntry

data class ViewState(
    val isLoadingEntity: Boolean,
    val scaffold: ScaffoldEntry?,
    val editingResult: EditScaffoldResult
)
