package de.velnenia.scaffolding.app.ui.timetracking

import de.velnenia.scaffolding.app.database.ResourceEntry
import de.velnenia.scaffolding.app.database.TaskEntry
import de.velnenia.scaffolding.app.database.TeamEntry
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableEntity

/**
 * What the time tracking overview is built from; each source of the view model copies its part in.
 */
data class OverviewRefreshData(
    val teamEntry: TeamEntry?,
    val bookable: BookableEntity?,
    val selectedTask: TaskEntry?,
    val selectedVehicles: List<ResourceEntry>?,
    val selectedTeamMembers: List<Long>?
)
