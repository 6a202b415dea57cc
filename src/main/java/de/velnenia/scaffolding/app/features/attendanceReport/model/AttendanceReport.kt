/*
 * Holds one attendance report and derives its typed state from the raw server string.
 */
package de.velnenia.scaffolding.app.features.attendanceReport.model

import org.joda.time.DateTime

data class AttendanceReport(
    val id: String,
    val employeeNo: Long,
    val projectNo: Long,
    val registrationTime: DateTime?,
    val expirationTime: DateTime,
    val stateRaw: String,
    val colorCode: String?
) {
    /**
     * Null when stateRaw matches no apiValue; the state is looked up again on every read.
     */
    val state: AttendanceState? get() {
        return AttendanceState.values().find {
            it.apiValue == stateRaw
        }
    }
}
