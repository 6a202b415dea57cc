/*
 * Implements the working-order API as a singleton over Fuel HTTP calls. Each method builds a JSON
 * body or a filtered URI, awaits a JSON reply and treats a call as successful only when both the
 * HTTP status and the parsed Result succeed. Otherwise it returns an ApiResponse error or null.
 * Prefs.lastWoSyncTimeStamp is shared state: fetchAllWorkingOrders reads it to choose between a
 * full and an incremental fetch, and fetchByFilter both reads and advances it.
 */
package de.velnenia.scaffolding.app.features.workingOrder

import android.net.Uri
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.result.Result
import com.github.salomonbrys.kotson.jsonObject

import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import de.velnenia.scaffolding.app.database.WorkingOrderEntryApiState
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.features.workingOrder.WorkingOrderRepository.WoFilter
import de.velnenia.scaffolding.app.network.WorkingOrderCreation
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.awaitJson
import de.velnenia.scaffolding.app.utilities.body
import de.velnenia.scaffolding.app.utilities.convert
import de.velnenia.scaffolding.app.utilities.errorMessage
import de.velnenia.scaffolding.app.utilities.extensions.FilterOperator
import de.velnenia.scaffolding.app.utilities.extensions.appendFilter
import de.velnenia.scaffolding.app.utilities.extensions.objSafe
import de.velnenia.scaffolding.app.utilities.extensions.toArrayWithJsonObjects
import de.velnenia.scaffolding.app.utilities.toUtc

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.joda.time.DateTime
import org.joda.time.LocalDate

object WorkingOrderApiFuel : WorkingOrderApi {

    override suspend fun deleteScaffoldRelationFor(ktr: Long, aanr: Long): ApiResponse<Unit> {
        // The relation is cleared by posting an edit for ktr and aanr with scaffoldListNo set to
        // 0.
        val body = jsonObject("ktr" to ktr, "aanr" to aanr, "scaffoldListNo" to 0)

        val (_, response, result) = Fuel.post("v1/workingorders/edit")
            .body(body)
            .awaitJson()

        // A successful status with an unparseable body still counts as an error, and the message
        // comes from the failed Result.
        return if (response.isSuccessful && result is Result.Success) {
            ApiResponse.success(Unit)
        } else {
            ApiResponse.error(result.errorMessage())
        }
    }


    override suspend fun post(creation: WorkingOrderCreation): ApiResponse<List<RelKeys>> {

        val body = creation.toJson()

        val request = Fuel.post("v3/workingorders")
            .body(body)

        val (_, response, result) = request.awaitJson()

        return if (response.isSuccessful && result is Result.Success) {
            try {
                // Each returned object yields one RelKeys from its uniqueKey. For example, "12-34"
                // splits into ["12","34"] and gives forWorkingOrder(12, 34). Only the first and
                // last pieces are used, so "12-5-34" also gives 12 and 34.
                val ids = result.value.toArrayWithJsonObjects().map { jsonObject ->
                    val key = jsonObject.optString("uniqueKey")

                    // the unique key joins both numbers with "-"
                    val split = key.split("-")

                    RelKeys.forWorkingOrder(split.first().toLong(), split.last().toLong())
                }

                ApiResponse.of(ids)
            } catch (e: Exception) {
                // A key that is not numeric makes toLong throw, which lands here and turns the
                // whole batch into one error carrying the stack trace.
                ApiResponse.error(e.stackTraceToString())
            }

        } else {
            ApiResponse.error(result.errorMessage())
        }
    }

    override suspend fun postFromSubProjects(subProjectIds: List<Long>, creation: WorkingOrderCreation): ApiResponse<Unit> {
        // Unlike post, the sub-project ids go into the body and the reply carries no keys, so
        // success returns only Unit.
        val body = creation.toJsonV3(subProjectIds)

        val request = Fuel.post("v3/workingOrders/fromSubProjects")
            .body(body)

        val (_, response, result) = request.awaitJson()

        return if (response.isSuccessful && result is Result.Success) {
            ApiResponse.success(Unit)
        } else {
            ApiResponse.error(result.errorMessage())
        }
    }

    override suspend fun copy(entry: WorkingOrderEntry, date: LocalDate): ApiResponse<WorkingOrderEntry> {
        val body = jsonObject(
            "projectNo" to entry.ktr,
            "workingOrderNo" to entry.aanr,
            "date" to date.convert(DisplayOption.ServerDay)
        )

        val (_, response, result) = Fuel.post("/v3/workingorders/copy")
            .body(body)
            .awaitJson()

        return if (response.isSuccessful && result is Result.Success) {
            // When objSafe yields null, res is null and ApiResponse.of receives that null.
            val res = result.value.objSafe()?.let { WorkingOrderEntry.fromV3Json(it) }

            ApiResponse.of(res)
        } else {
            ApiResponse.error(result.errorMessage())
        }
    }

    override suspend fun fetchByFilter(filter: WoFilter): ApiResponse<List<WorkingOrderEntry>> {
        val filterUri = getUriBuilder().apply {
            filter.applyToBuilder(this)

            if (filter.includeEditedOn) {
                val lastSyncTimeStamp = Prefs.lastWoSyncTimeStamp?.toUtc()

                // Restricts results to entries edited at or after the last stored sync time,
                // converted to UTC first.
                appendFilter("editedOn", lastSyncTimeStamp, FilterOperator.GreaterThanOrEqual)
            }
        }

        val uri = filterUri.build()

        // The time is taken before the request is sent. Entries edited while it is in flight then
        // still match the GreaterThanOrEqual filter on the next sync.
        val requestTime = DateTime.now()

        val (_, response, result) = Fuel.get(uri.toString()).awaitJson()

        return if (response.isSuccessful && result is Result.Success) {
            // The timestamp advances only after success, and only on the first sync or an
            // incremental one. Once set, a fetch without includeEditedOn leaves it unchanged.
            if (Prefs.lastWoSyncTimeStamp == null || filter.includeEditedOn) Prefs.lastWoSyncTimeStamp = requestTime

            val workingOrderEntries = WorkingOrderEntry.fromV3Json(result.value)

            ApiResponse.of(workingOrderEntries)
        } else {
            ApiResponse.error(result.errorMessage())
        }
    }

    override suspend fun fetchById(projectNo: Long, workingOrderNo: Long): WorkingOrderEntry? {
        val filterUri = getUriBuilder().apply {
            appendFilter("projectNo", projectNo.toString())
            appendFilter("workingOrderNo", workingOrderNo.toString())
        }
        val uri = filterUri.build()

        val (_, response, result) = Fuel.get(uri.toString()).awaitJson()

        return if (response.isSuccessful && result is Result.Success) {
            // Filters on both numbers and keeps the first match; a failed request gives null with
            // no error detail.
            WorkingOrderEntry.fromV3Json(result.value).firstOrNull()
        } else {
            null
        }
    }

    override suspend fun fetchAllWorkingOrders(): Map<WorkingOrderEntryApiState, List<WorkingOrderEntry>> = withContext(Dispatchers.IO) {
        // With no stored timestamp this is a first sync using the planned state and no editedOn
        // filter, and its success sets the timestamp. Later calls use the deleted state plus
        // editedOn. A failure on either branch becomes an empty list.
        val workingOrderEntries = (if (Prefs.lastWoSyncTimeStamp == null)
            fetchByFilter(WoFilter(WorkingOrderEntryApiState.planned, FilterOperator.LessThanOrEqual, includeEditedOn = false)).bodyOrNull
        else fetchByFilter(WoFilter(
            WorkingOrderEntryApiState.deleted,
            FilterOperator.LessThanOrEqual,
            includeEditedOn = true
        )).bodyOrNull) ?: emptyList()


        // Groups by apiStateEnum, so an empty fetch returns an empty map.
        workingOrderEntries.groupBy { it.apiStateEnum }
    }
}
