package de.velnenia.scaffolding.app.ui.timetracking

import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.database.ResourceEntry
import de.velnenia.scaffolding.app.database.TaskEntry

sealed class TrackingOverviewState {
    object Initial : TrackingOverviewState()

    /**
     * What is about to be booked: the team on the bookable, with the task for work or the
     * vehicles for a travel.
     */
    sealed class Overview(
        val team: List<EmployeeEntry>,
        val bookableName: String,
        val state: FullSizeTimeTrackingActivity.State
    ) : TrackingOverviewState() {

        class Work(
            val selectedTask: TaskEntry?,
            team: List<EmployeeEntry>,
            bookableName: String
        ) : Overview(team, bookableName, FullSizeTimeTrackingActivity.State.Work)

        class Travel(
            val previousSelection: Map<ResourceEntry, TimeTrackingVehicleAdapter.VehicleSelection>,
            val selectedVehicles: List<ResourceEntry>?,
            team: List<EmployeeEntry>,
            bookableName: String
        ) : Overview(team, bookableName, FullSizeTimeTrackingActivity.State.Travel)
    }
}
