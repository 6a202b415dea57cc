package de.velnenia.scaffolding.app.features.attendanceReport.model

/**
 * Attendance of an employee on a project, sent and stored as [apiValue].
 */
enum class AttendanceState(val apiValue: String) {
    ABSENT("ABSENT"),
    PRESENT("PRESENT")
}
