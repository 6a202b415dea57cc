/*
 * Keeps a local attendance-report table in step with a remote API and exposes it as observable
 * lists. sync fetches reports for all projects or for one project, deletes local rows in that
 * scope that the response lacks, and inserts the fetched ones. postStatesForEmployees sends a
 * state change and rewrites the affected rows from the server reply. All three methods share the
 * same dao and api.
 */
package de.velnenia.scaffolding.app.features.attendanceReport

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import de.velnenia.scaffolding.app.features.attendanceReport.api.AttendanceReportApi
import de.velnenia.scaffolding.app.features.attendanceReport.database.AttendanceReportDao
import de.velnenia.scaffolding.app.features.attendanceReport.model.AttendanceReport
import de.velnenia.scaffolding.app.features.attendanceReport.model.AttendanceReportPayload
import de.velnenia.scaffolding.app.features.attendanceReport.model.AttendanceReportPostResponse
import de.velnenia.scaffolding.app.features.attendanceReport.viewModel.GroupBy
import de.velnenia.scaffolding.app.rest.ApiResponse
import logging.Log2

class AttendanceReportRepository(
    private val dao: AttendanceReportDao,
    private val api: AttendanceReportApi
) {
    suspend fun sync(by: GroupBy) {
        // Project maps to null, which selects fetchAll; State passes its projectNo to
        // fetchByProject.
        val response = when (by) {
            GroupBy.Project -> null
            is GroupBy.State -> by.projectNo
        }.let {
            if (it == null) api.fetchAll() else api.fetchByProject(
                it
            )
        }

        // On Error only a log line is written, so local rows stay as they were.
        when (response) {
            is ApiResponse.Error -> Log2.error("Attendance Report sync failed due to:${response.message}")
            is ApiResponse.Success -> response.body.map { it.mapped() }
                .let {
                    // Local entries in scope: all of them, or only those of the selected project
                    val dbEntries = when (by) {
                        GroupBy.Project -> dao.getAll()
                        is GroupBy.State -> dao.getAll().filter { entry -> entry.projectNo == by.projectNo }
                    }
                    // A local row is kept only if an equal fetched entry exists, so one that
                    // differs in any compared field is removed and its fetched version inserted.
                    dbEntries
                        .filter { entry -> !it.contains(entry) }
                        .let { out -> dao.remove(*out.toTypedArray()) }
                    dao.insert(*it.toTypedArray())
                }
        }
    }

    suspend fun postStatesForEmployees(
        payload: AttendanceReportPayload,
        employeeNos: List<String>
    ): ApiResponse<List<AttendanceReportPostResponse>> =
        when (val response =
            api.postStatesForEmployees(payload)) {
            is ApiResponse.Error -> response
            is ApiResponse.Success -> {
                val current =
                    dao.getAll().filter { employeeNos.contains(it.id) }
                // Replies with no matching current row are dropped, yet every current row is
                // removed below, so unmatched rows vanish locally.
                response.body.mapNotNull { res ->
                    current.find { it.employeeNo == res.employeeNo }
                        ?.let { old -> res.map(old, payload.state) }
                }
                    .let {
                        dao.let { reportDao ->
                            reportDao.remove(*current.toTypedArray())
                            reportDao.insert(*it.toTypedArray())
                        }
                    }
                // The server response is returned unchanged to the caller.
                response
            }
        }

    fun fetchAttendanceReportLive(groupBy: GroupBy): LiveData<List<AttendanceReport>> {
        return when (groupBy) {
            // Project grouping keeps the dao's order; only State lists are sorted by employeeNo.
            GroupBy.Project -> dao.getAllLive()
            is GroupBy.State -> dao.getByProjectLive(groupBy.projectNo)
                .map { reports -> reports.sortedWith(compareBy { it.employeeNo }) }
        }
    }
}
