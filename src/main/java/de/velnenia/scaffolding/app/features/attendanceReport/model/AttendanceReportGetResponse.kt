/*
 * Receives a fetched attendance report as raw JSON fields and maps it into an AttendanceReport,
 * parsing the server timestamps into DateTime values.
 */
package de.velnenia.scaffolding.app.features.attendanceReport.model

import de.velnenia.scaffolding.app.database.Mapper
import de.velnenia.scaffolding.app.utilities.fromServerDateTimeRobust
import de.velnenia.scaffolding.app.utilities.orNullIfBlank

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AttendanceReportGetResponse(
    val id: Int,
    val employeeNo: Long,
    val projectNo: Long,
    val registrationTime: String?,
    val expirationTime: String,
    val state: String,
    val colorCode: String?
): Mapper<AttendanceReport> {
    /**
     * The numeric id becomes a String, as AttendanceReport stores it; a null registrationTime or
     * colorCode stays null without being parsed or checked.
     */
    override fun mapped(): AttendanceReport {
        return AttendanceReport(
            id = this.id.toString(),
            employeeNo = this.employeeNo,
            projectNo = this.projectNo,
            registrationTime = this.registrationTime?.fromServerDateTimeRobust(),
            expirationTime = this.expirationTime.fromServerDateTimeRobust(),
            stateRaw = this.state,
            colorCode = this.colorCode?.orNullIfBlank()
        )
    }
}
