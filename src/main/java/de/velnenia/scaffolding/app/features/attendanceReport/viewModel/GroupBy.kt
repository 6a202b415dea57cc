package de.velnenia.scaffolding.app.features.attendanceReport.viewModel

/** How the attendance report is listed: all projects, or the states within one project. */
sealed class GroupBy {
    object Project : GroupBy()

    data class State(val projectNo: Long) : GroupBy()
}
