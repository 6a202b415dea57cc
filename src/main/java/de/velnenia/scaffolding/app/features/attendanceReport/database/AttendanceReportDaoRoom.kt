/*
 * Binds attendance report storage to Room. Each method runs the SQL or the key-based write that
 * its annotation gives, and the live reads run again when the AttendanceReport table changes.
 */
package de.velnenia.scaffolding.app.features.attendanceReport.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import de.velnenia.scaffolding.app.features.attendanceReport.model.AttendanceReport

@Dao
interface AttendanceReportDaoRoom : AttendanceReportDao {

    @Query("SELECT * FROM AttendanceReport")
    override suspend fun getAll(): List<AttendanceReport>

    @Query("SELECT * FROM AttendanceReport")
    override fun getAllLive(): LiveData<List<AttendanceReport>>

    /**
     * Rows with a different projectNo are left out, so an unknown project gives an empty list.
     */
    @Query("SELECT * FROM AttendanceReport WHERE projectNo = :projectNo")
    override fun getByProjectLive(projectNo: Long): LiveData<List<AttendanceReport>>

    /**
     * A report whose id is already stored replaces the stored one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    override suspend fun insert(vararg reports: AttendanceReport)

    /**
     * Rows are matched by id alone, and a report with no stored row deletes nothing.
     */
    @Delete
    override suspend fun remove(vararg reports: AttendanceReport)
}
