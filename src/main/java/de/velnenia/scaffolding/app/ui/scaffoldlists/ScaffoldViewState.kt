/*
 * Models a scaffold view as either Loading, with no data, or Loaded, holding the entry with
 * optional project title, customer name, security box and history, plus one view state per related
 * working order.
 */
package de.velnenia.scaffolding.app.ui.scaffoldlists

import de.velnenia.scaffolding.app.database.SecurityBoxEntry
import de.velnenia.scaffolding.app.database.scaffolds.ScaffoldEntry
import de.velnenia.scaffolding.app.ui.workingorderlist.viewmodel.WoViewState

sealed class ScaffoldViewState {

    object Loading : ScaffoldViewState()

    data class Loaded(

        val scaffold: ScaffoldEntry,
        val projectTitle: String? = null,
        val customerName: String? = null,
        val linkedSecurityBox: SecurityBoxEntry? = null,
        val historyItems: List<ScaffoldEntry> = emptyList(),

        val relatedWosViewState: List<WoViewState>
    ) : ScaffoldViewState()
}
