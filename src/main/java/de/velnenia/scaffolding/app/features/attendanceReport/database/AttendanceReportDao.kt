package de.velnenia.scaffolding.app.features.attendanceReport.database

import androidx.lifecycle.LiveData
import de.velnenia.scaffolding.app.features.attendanceReport.model.AttendanceReport

/**
 * Storage for the attendance reports, read as a whole or per project.
 */
interface AttendanceReportDao {
    suspend fun getAll(): List<AttendanceReport>
    fun getAllLive(): LiveData<List<AttendanceReport>>
    fun getByProjectLive(projectNo: Long): LiveData<List<AttendanceReport>>
    suspend fun insert(vararg reports: AttendanceReport)
    suspend fun remove(vararg reports: AttendanceReport)
}
