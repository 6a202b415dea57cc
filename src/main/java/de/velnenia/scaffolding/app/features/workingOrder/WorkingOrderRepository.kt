/*
 * Working orders are read from a local DAO and refreshed from a remote API, and this repository
 * sits between the two. Most reads pass straight to the DAO, either as suspend calls or as
 * LiveData. The sync, post, copy and unlink methods call the API first and then write what the
 * server returned into the DAO. syncByFilter can also delete local entries the server no longer
 * returns. WoFilter turns a filter into URI query parameters, and the Koin module builds one
 * shared instance.
 */
package de.velnenia.scaffolding.app.features.workingOrder

import timber.log.Timber
import android.net.Uri
import androidx.lifecycle.LiveData
import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import de.velnenia.scaffolding.app.database.WorkingOrderEntryApiState
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.database.documentation.RelType
import de.velnenia.scaffolding.app.network.WorkingOrderCreation
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.utilities.DateTimeRange
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.convert
import de.velnenia.scaffolding.app.utilities.extensions.FilterOperator
import de.velnenia.scaffolding.app.utilities.extensions.appendFilter
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.koin.dsl.module

class WorkingOrderRepository(private val dao: WorkingOrderDao, private val api: WorkingOrderApi) {

    suspend fun fetchAllVisible(): List<WorkingOrderEntry> = dao.getAllVisible()

    fun fetchAllOpenLive() = dao.getAllOpenLive()

    fun fetchAllFinishedLive() = dao.getAllFinishedLive()

    fun fetchAllClosed() = dao.getAllFinishedLive()

    suspend fun fetchFinished() = dao.getAllFinished()

    suspend fun fetchById(workingOrderId: String) = dao.getById(workingOrderId)

    /**
     * Returns null without touching the DAO when the API yields nothing. Otherwise the entry is
     * stored locally before being returned.
     */
    suspend fun syncById(projectId: Long, workingOrderNo: Long) = api.fetchById(projectId, workingOrderNo)?.let {
        dao.insert(it)
        it
    }

    /**
     * relKey1 is passed as the project id and relKey2 as the working order number. Any other
     * relation type, or a missing relKey2, gives null with no network call.
     */
    suspend fun syncByKeys(keys: RelKeys): WorkingOrderEntry? {
        return when (keys.relType) {
            RelType.WorkingOrder -> keys.relKey2?.let { syncById(keys.relKey1, it) }
            else -> null
        }
    }

    suspend fun getAllByProject(projectNo: Long) = dao.getAllByProject(projectNo)

    fun getAllByProjectLive(projectNo: Long) = dao.getAllByProjectLive(projectNo)

    fun getAllLinkedToScaffoldForProjectLive(projectNo: Long) = dao.getAllLinkedToScaffoldForProjectLive(projectNo)

    fun getAllNotLinkedToScaffoldForProjectLive(projectNo: Long) = dao.getAllNotLinkedToScaffoldForProjectLive(projectNo)

    suspend fun getLinkedToScaffold(projectNo: Long, scaffoldNo: Long) = dao.getLinkedToScaffold(projectNo, scaffoldNo)

    fun fetchByIdLive(id: String): LiveData<WorkingOrderEntry?> = dao.getByIdLive(id)

    fun fetchTodayLive() = dao.getWorkingOrdersTodayLive()

    fun fetchMineLive() = dao.getWorkingOrdersMineLive()

    suspend fun fetchToday() = dao.getWorkingOrdersToday()

    suspend fun fetchMine() = dao.getWorkingOrdersMine()

    suspend fun fetchForDate(dateTime: DateTime) = dao.getForDate(dateTime)

    fun fetchForDateLive(date: DateTime) = dao.getForDateLive(date)

    suspend fun fetchAllExternalNotFinished() = dao.getAllExternalNotFinishedWorkingOrders()

    suspend fun fetchAllExternalNotFinishedCount() = dao.fetchAllExternalNotFinishedCount()

    suspend fun fetchExternal() = dao.getExternal()

    suspend fun fetchExternalForProject(projectNo: Long) = dao.getExternalForProject(projectNo)

    fun fetchAllExternalNotFinishedLive() = dao.getAllExternalNotFinishedWorkingOrdersLive()

    fun getAllLive() = dao.getAllLive()

    suspend fun downloadAll() = api.fetchAllWorkingOrders()

    suspend fun getByFilter(filter: WoFilter) = dao.getByFilter(filter)

    suspend fun sync() {
        // The value lists of all API results are flattened into one bulk insert. Results with a
        // null value contribute nothing.
        dao.insert(*api.fetchAllWorkingOrders().flatMap { it.value ?: emptyList() }.toTypedArray())
    }

    suspend fun syncByFilter(filter: WoFilter) {
        when (val response = api.fetchByFilter(filter)) {
            is ApiResponse.Error -> Timber.tag(WorkingOrderRepository::class.java.simpleName).e("Sync error on ${filter.state} working orders")
            is ApiResponse.Success -> {
                val downloadedWorkingOrders = response.body
                // Pruning is skipped when includeEditedOn is true, so in that case local entries
                // are only added or overwritten.
                if (!filter.includeEditedOn) {
                    // Local entries matching the filter that the server no longer returns are removed
                    val workingOrdersToRemove = dao.getByFilter(filter) - downloadedWorkingOrders
                    dao.remove(*workingOrdersToRemove.toTypedArray())
                }

                dao.insert(*downloadedWorkingOrders.toTypedArray())
            }
        }
    }

    suspend fun createWorkingOrdersFromSubProjects(projectNos: List<Long>, workingOrder: WorkingOrderCreation) = api.postFromSubProjects(projectNos, workingOrder)

    suspend fun postWo(workingOrder: WorkingOrderCreation): Boolean {
        val response = api.post(workingOrder)

        return when (response) {
            is ApiResponse.Error -> {
                Timber.tag(WorkingOrderRepository::class.java.simpleName).e(response.message)
                false
            }
            is ApiResponse.Success -> {
                // Each returned key pair is fetched and stored one by one, and pairs without
                // relKey2 are skipped. The result is true even if some of these fetches return
                // null.
                response.body.forEach { keys -> keys.relKey2?.let { syncById(keys.relKey1, it) } }
                true
            }
        }
    }

    suspend fun insert(vararg entrys: WorkingOrderEntry) {
        dao.insert(*entrys)
    }

    suspend fun deleteScaffoldLinkFor(projectNo: Long, scaffoldNo: Long): ApiResponse<Unit> {
        val response = api.deleteScaffoldRelationFor(projectNo, scaffoldNo)
        // The local entry is changed only when the API response carries a body. The response is
        // returned to the caller either way.
        if (response.bodyOrNull != null) {
            // The local id is built as "projectNo-scaffoldNo", so project 12 and scaffold 3 look
            // up "12-3".
            val workingOrderId = "$projectNo-$scaffoldNo"
            val localWorkingOrderEntry = dao.getById(workingOrderId)
            // Setting scaffoldListNo to 0 marks the local entry as unlinked. If no entry exists
            // under that id, nothing is written.
            localWorkingOrderEntry?.scaffoldListNo = 0
            localWorkingOrderEntry?.let {
                dao.insert(it)
            }
        }

        return response
    }

    /**
     * Returns null when there is no local entry with this id, when the API answers with an error
     * (which is logged), or when a success has no body. On success the copy is stored and the
     * return inside let leaves copyWo with it.
     */
    suspend fun copyWo(workingOrderId: String, startDate: LocalDate): WorkingOrderEntry? = dao.getById(workingOrderId)?.let {
        val response = api.copy(it, startDate)

        when (response) {
            is ApiResponse.Error -> Timber.tag(WorkingOrderRepository::class.java.simpleName).e(response.message)
            is ApiResponse.Success -> response.body?.let { response ->
                dao.insert(response)
                return response
            }
        }
        return null
    }

    suspend fun removeAll() {
        dao.removeAll()
    }

    data class WoFilter(
            val state: WorkingOrderEntryApiState,
            val filterOperator: FilterOperator = FilterOperator.Equal,
            val dateFilter: DateTimeRange? = null,
            val projectNo: Long? = null,
            val includeEditedOn: Boolean
    ) {

        /**
         * The builder is changed in place. The status filter uses the chosen operator. A date
         * range adds two plannedDate bounds, inclusive at both ends and formatted as ServerDay.
         * The final let makes the returned value null when projectNo is null.
         */
        fun applyToBuilder(uriBuilder: Uri.Builder) = uriBuilder
                .apply {
                    appendFilter("status", state.constant.toString(), filterOperator)
                    dateFilter?.let { dateTimeRange ->
                        appendFilter("plannedDate", dateTimeRange.start.convert(DisplayOption.ServerDay), FilterOperator.GreaterThanOrEqual)
                        appendFilter("plannedDate", dateTimeRange.end.convert(DisplayOption.ServerDay), FilterOperator.LessThanOrEqual)
                    }
                }
                .let { builder ->
                    projectNo?.let { builder.appendFilter("projectNo", projectNo.toString(), FilterOperator.Equal) }
                }
    }

    companion object {
        val module = module {
            // single keeps one repository per Koin container. get() resolves whatever
            // WorkingOrderDaoRealm needs from the same container.
            single { WorkingOrderRepository(WorkingOrderDaoRealm(get()), WorkingOrderApiFuel) }
        }
    }
}
