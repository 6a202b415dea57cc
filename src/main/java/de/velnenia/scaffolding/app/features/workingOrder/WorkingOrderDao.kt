/*
 * Declares the local store of working order entries: reads by id, project, date, filter and
 * scaffold link, plus inserting and removing. Most reads come in two forms, a LiveData variant for
 * observers and a suspend variant for one-shot reads from coroutines.
 */
package de.velnenia.scaffolding.app.features.workingOrder

import androidx.lifecycle.LiveData
import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import org.joda.time.DateTime

interface WorkingOrderDao {

    /**
     * Entry ids are Strings here, while project keys in this interface are Long.
     */
    fun getByIdLive(id: String): LiveData<WorkingOrderEntry?>

    suspend fun getById(id: String): WorkingOrderEntry?

    fun getAllLive(): LiveData<List<WorkingOrderEntry>>

    fun getAllByProjectLive(id: Long): LiveData<List<WorkingOrderEntry>>

    /**
     * vararg lets one call store a single entry or a whole batch.
     */
    suspend fun insert(vararg workingOrder: WorkingOrderEntry)

    suspend fun remove(vararg workingOrder: WorkingOrderEntry)

    suspend fun removeAll()

    suspend fun getAllByProject(id: Long): List<WorkingOrderEntry>

    fun getForDateLive(date: DateTime): LiveData<List<WorkingOrderEntry>>

    /**
     * Unlike getAllByProject, the list itself may be null, so callers need a null check.
     */
    suspend fun getForDate(date: DateTime): List<WorkingOrderEntry>?

    fun getAllExternalNotFinishedWorkingOrdersLive(): LiveData<List<WorkingOrderEntry>>

    suspend fun getAllExternalNotFinishedWorkingOrders(): List<WorkingOrderEntry>

    fun getAllFinishedLive(): LiveData<List<WorkingOrderEntry>>

    suspend fun getAllFinished(): List<WorkingOrderEntry>?

    fun getAllOpenLive(): LiveData<List<WorkingOrderEntry>>

    fun getAllNotLinkedToScaffoldForProjectLive(ktr: Long): LiveData<List<WorkingOrderEntry>>

    fun getAllLinkedToScaffoldForProjectLive(ktr: Long): LiveData<List<WorkingOrderEntry>>

    suspend fun getAllVisible(): List<WorkingOrderEntry>

    suspend fun getExternal(): List<WorkingOrderEntry>

    suspend fun getExternalForProject(ktr: Long): List<WorkingOrderEntry>

    fun getWorkingOrdersTodayLive(): LiveData<List<WorkingOrderEntry>>

    suspend fun getWorkingOrdersToday(): List<WorkingOrderEntry>

    fun getWorkingOrdersMineLive(): LiveData<List<WorkingOrderEntry>>

    suspend fun getWorkingOrdersMine(): List<WorkingOrderEntry>

    suspend fun fetchAllExternalNotFinishedCount(): Long

    /**
     * Takes the same WoFilter as the API's fetchByFilter, so one filter can query both local and
     * remote data.
     */
    suspend fun getByFilter(filter: WorkingOrderRepository.WoFilter): List<WorkingOrderEntry>

    suspend fun getLinkedToScaffold(projectId: Long, scaffoldId: Long): List<WorkingOrderEntry>

}
