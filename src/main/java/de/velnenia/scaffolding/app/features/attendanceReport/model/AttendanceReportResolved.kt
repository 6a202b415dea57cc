package de.velnenia.scaffolding.app.features.attendanceReport.model

import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.database.ProjectEntry

/** A report with its employee and project looked up, as the attendance list shows it. */
data class AttendanceReportResolved(
    val report: AttendanceReport,
    val employee: EmployeeEntry?,
    val project: ProjectEntry?,
    val selected: Boolean = false
)
