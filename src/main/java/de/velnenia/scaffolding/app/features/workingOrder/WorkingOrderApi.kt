package de.velnenia.scaffolding.app.features.workingOrder

import android.net.Uri
import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import de.velnenia.scaffolding.app.database.WorkingOrderEntryApiState
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.network.WorkingOrderCreation
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.utilities.extensions.appendExpand
import de.velnenia.scaffolding.app.utilities.extensions.appendInclude
import org.joda.time.LocalDate

/**
 * Remote access to working orders. Methods suspend and report errors either through ApiResponse or
 * in whatever way the implementation chooses.
 */
interface WorkingOrderApi {
    /**
     * These names go into the expand part of every URI from getUriBuilder. Overriding this list
     * changes which related data each request carries.
     */
    fun getExpandParams() = listOf("schemaIds", "documents", "files", "teams")

    /**
     * Base URI v3/workingOrders, always including associated working orders. Callers add ids or
     * filters on top of it.
     */
    fun getUriBuilder(): Uri.Builder = Uri.Builder()
            .appendPath("v3")
            .appendPath("workingOrders")
            .appendInclude("associatedWorkingOrders")
            .appendExpand(*getExpandParams().toTypedArray())

    /**
     * fetches all working orders from api, grouped by their api state
     */
    suspend fun fetchAllWorkingOrders(): Map<WorkingOrderEntryApiState, List<WorkingOrderEntry>>

    /**
     * fetches filtered working orders from api and returns an ApiResponse
     * @param filter specifies the WorkingOrder filter
     */
    suspend fun fetchByFilter(filter: WorkingOrderRepository.WoFilter): ApiResponse<List<WorkingOrderEntry>>

    /**
     * fetches one working order by id from api
     * @param projectId specifies the key of wo's project
     * @param id specifies the key of the Object
     */
    suspend fun fetchById(projectId: Long, id: Long): WorkingOrderEntry?

    /**
     * posts a working order to api
     * @param workingOrderCreation specifies the working order to save
     */
    suspend fun post(workingOrderCreation: WorkingOrderCreation): ApiResponse<List<RelKeys>>

    /**
     * copies a working order
     * @param workingOrderEntry specifies the working order to copy
     */
    suspend fun copy(workingOrderEntry: WorkingOrderEntry, toDate: LocalDate): ApiResponse<WorkingOrderEntry>

    /**
     * posts a working order on a project to api
     * @param workingOrderCreation specifies the working order to save
     */
    suspend fun postFromSubProjects(subProjectIds: List<Long>, workingOrderCreation: WorkingOrderCreation): ApiResponse<Unit>

    /**
     * Removes the link between working order id and one scaffold or schema. The order itself
     * stays.
     */
    suspend fun deleteScaffoldRelationFor(id: Long, scaffoldOrSchemaId: Long): ApiResponse<Unit>

}
