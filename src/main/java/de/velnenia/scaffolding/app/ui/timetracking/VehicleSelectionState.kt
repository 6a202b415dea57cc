package de.velnenia.scaffolding.app.ui.timetracking

import de.velnenia.scaffolding.app.database.ResourceEntry
import de.velnenia.scaffolding.app.database.TeamEntry

sealed class VehicleSelectionState {
    object Initial : VehicleSelectionState()

    /**
     * The team's booked vehicles are preselected out of all offered resources.
     */
    data class Selecting(
        val teamEntry: TeamEntry,
        val resources: List<ResourceEntry>
    ) : VehicleSelectionState()
}
