/*
 * Room access to cached ProjectEntry rows through one-shot suspend reads, LiveData and Flow
 * observers, inserts and a counter reset. Rows are split by separate isExternal and isInternal
 * flags, and ordered lists sort by knr ascending, then number descending.
 */
package de.velnenia.scaffolding.app.features.project

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import de.velnenia.scaffolding.app.database.ProjectEntry
import kotlinx.coroutines.flow.Flow

@Dao
interface ProjectDao {
    /**
     * The Flow emits again whenever the table changes, and passing no ids gives an empty list.
     */
    @Query("SELECT * FROM ProjectEntry where id in (:id)")
    fun getById(vararg id: Long): Flow<List<ProjectEntry>>

    @Query("SELECT * FROM ProjectEntry where id = :id")
    suspend fun fetchById(id: Long): ProjectEntry?

    @Query("SELECT * FROM ProjectEntry where id = :id")
    fun fetchByIdLive(id: Long): LiveData<ProjectEntry?>

    /**
     * Null when no row is flagged internal, and the first matching row when several are.
     */
    @Query("SELECT * FROM ProjectEntry where isInternal")
    suspend fun fetchInternalDrive(): ProjectEntry?

    @Query("SELECT count(id) FROM ProjectEntry where isInternal = 0")
    suspend fun fetchProjectCount(): Long

    /**
     * Filters on isExternal, unlike fetchProjectCount above, which filters on isInternal.
     */
    @Query("SELECT * FROM ProjectEntry where isExternal = 0")
    suspend fun fetchInternal(): List<ProjectEntry>

    @Query("SELECT * FROM ProjectEntry where isExternal = 0")
    fun fetchInternalLive(): LiveData<List<ProjectEntry>>

    @Query("SELECT * FROM ProjectEntry where isExternal order by knr, number DESC")
    suspend fun fetchAllExternal(): List<ProjectEntry>

    @Query("SELECT * FROM ProjectEntry where isExternal = 0 order by knr, number DESC")
    suspend fun fetchActive(): List<ProjectEntry>

    @Query("SELECT * FROM ProjectEntry order by knr, number DESC")
    fun getAllLive(): LiveData<List<ProjectEntry>>

    @Query("SELECT * FROM ProjectEntry where isExternal order by knr, number DESC")
    fun fetchAllExternalLive(): LiveData<List<ProjectEntry>>

    @Query("SELECT * FROM ProjectEntry where id in (:ids)")
    suspend fun fetchByIds(ids: List<Long>): List<ProjectEntry>

    @Query("SELECT * FROM ProjectEntry where isExternal and knr = :knr order by knr, number DESC")
    suspend fun fetchAllExternalByKnr(knr: Long): List<ProjectEntry>

    /**
     * Matches every row with this knr whatever its isExternal value, so internal rows are included
     * too.
     */
    @Query("SELECT * FROM ProjectEntry where knr = :knr order by knr, number DESC")
    fun getAllExternalByKnrLive(knr: Long): LiveData<List<ProjectEntry>>

    /**
     * Not suspending and not observable, so it must be called off the main thread, because Room
     * rejects main-thread queries unless they are explicitly allowed.
     */
    @Query("SELECT * FROM ProjectEntry where isExternal order by knr, number DESC")
    fun fetchAllExternalBlocking(): List<ProjectEntry>

    @Query("SELECT * FROM ProjectEntry where quotationForFrameContractNumber IS NOT NULL")
    suspend fun fetchAllFrameContract(): List<ProjectEntry>

    @Insert
    suspend fun insert(vararg projectEntry: ProjectEntry)

    // resets the item counter that belongs to the given bubble type
    @Query("""UPDATE ProjectEntry SET
        commentCounter = CASE WHEN :type = 'CHAT' THEN 0 ELSE commentCounter END,
        fileCounter = CASE WHEN :type = 'FILE' THEN 0 ELSE fileCounter END,
        documentCounter = CASE WHEN :type = 'DOCUMENT' THEN 0 ELSE documentCounter END
        WHERE id = :id""")
    /**
     * For FILE, only fileCounter becomes 0, and commentCounter and documentCounter are written
     * back unchanged. The bound type must arrive as the enum name for the string comparisons to
     * match.
     */
    suspend fun resetCounterFor(id: Long, type: NotificationBubbleType)
}
