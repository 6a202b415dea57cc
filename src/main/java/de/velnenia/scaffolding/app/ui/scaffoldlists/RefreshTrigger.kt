package de.velnenia.scaffolding.app.ui.scaffoldlists

import de.velnenia.scaffolding.app.database.scaffolds.ScaffoldEntryFilter

/**
 * Data class that is used to trigger a refresh of the scaffold list. <br>
 */
data class RefreshTrigger(
    val filter: ScaffoldEntryFilter = ScaffoldEntryFilter(),
    val searchQuery: String = ""
)
