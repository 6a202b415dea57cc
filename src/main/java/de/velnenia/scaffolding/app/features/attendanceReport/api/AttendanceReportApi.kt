/*
 * Declares the suspending server calls for attendance reports: reading all of them, reading those
 * of one project, and posting states for employees, with each result wrapped in an ApiResponse.
 */
package de.velnenia.scaffolding.app.features.attendanceReport.api

import de.velnenia.scaffolding.app.features.attendanceReport.model.AttendanceReportGetResponse
import de.velnenia.scaffolding.app.features.attendanceReport.model.AttendanceReportPayload
import de.velnenia.scaffolding.app.features.attendanceReport.model.AttendanceReportPostResponse
import de.velnenia.scaffolding.app.rest.ApiResponse

interface AttendanceReportApi {

    suspend fun fetchAll(): ApiResponse<List<AttendanceReportGetResponse>>

    suspend fun fetchByProject(projectNo: Long): ApiResponse<List<AttendanceReportGetResponse>>

    suspend fun postStatesForEmployees(payload: AttendanceReportPayload): ApiResponse<List<AttendanceReportPostResponse>>
}
