/*
 * Receives the server's answer to a posted attendance report and merges it into an existing
 * AttendanceReport, with the posted state supplied by the caller.
 */
package de.velnenia.scaffolding.app.features.attendanceReport.model

import de.velnenia.scaffolding.app.database.PostMapperWithKey
import de.velnenia.scaffolding.app.utilities.fromServerDateTimeRobust

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AttendanceReportPostResponse(
    val id: String,
    val colorCode: String?,
    val expirationTime: String,
    val employeeNo: Long,
): PostMapperWithKey<AttendanceReport, AttendanceState> {
    /**
     * Fields missing from the response, projectNo and registrationTime, are kept from the given
     * report; stateRaw comes from the key's apiValue.
     */
    override fun map(from: AttendanceReport, key: AttendanceState): AttendanceReport {
        return from.copy(
            id = this.id,
            employeeNo = employeeNo,
            expirationTime = this.expirationTime.fromServerDateTimeRobust(),
            stateRaw = key.apiValue,
            colorCode = colorCode
        )
    }
}
