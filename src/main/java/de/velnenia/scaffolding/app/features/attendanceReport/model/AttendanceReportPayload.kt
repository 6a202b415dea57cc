/*
 * Builds the request body for posting one attendance state for several employees of a project.
 */
package de.velnenia.scaffolding.app.features.attendanceReport.model

import de.velnenia.scaffolding.app.utilities.toIsoDateTime

import org.joda.time.DateTime

data class AttendanceReportPayload(
    val employees: List<Long>,
    val projectNo: Long,
    val registrationTime: String,
    val state: AttendanceState
) {

    companion object {
     /**
      * Stamps registrationTime with the current time at the moment of the call, formatted by
      * toIsoDateTime; employeesNo becomes the employees list.
      */
     fun fromAttendanceReport(state: AttendanceState, employeesNo: List<Long>, projectNo: Long) =
        AttendanceReportPayload(
            employees = employeesNo,
            projectNo = projectNo,
            registrationTime = DateTime.now().toIsoDateTime(),
            state = state
        )
    }
}
