/*
 * Pairs a working order with the data shown alongside it: team leader, booking info, labels,
 * scaffold and project root path. Only the order is required; the rest default to null or empty
 * and can be filled in through copy().
 */
package de.velnenia.scaffolding.app.ui.workingorderlist.viewmodel

import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import de.velnenia.scaffolding.app.database.labels.LabelEntry
import de.velnenia.scaffolding.app.database.scaffolds.ScaffoldEntry

data class WoViewState(
    val wo: WorkingOrderEntry,
    val teamLeader: EmployeeEntry? = null,
    val bookedWrapper: BookedWrapper? = null,
    val labels: List<LabelEntry> = emptyList(),
    val scaffold: ScaffoldEntry? = null,
    val projectRootpath: String? = null
)
