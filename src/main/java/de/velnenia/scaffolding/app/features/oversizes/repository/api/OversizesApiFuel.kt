/*
 * Wraps the oversizes REST endpoints behind the OversizesApi interface, using Fuel for transport
 * and Kotson for JSON bodies. Every method follows the same pattern: it builds a path, and for
 * writes a JSON body, then suspends on awaitListResponseOf or awaitObjectResponseOf to get a typed
 * ApiResponse. A FuelError first has its attached response closed and is then turned into an error
 * ApiResponse carrying the stack trace, and any other Exception is turned into one the same way.
 * The object holds no fields, so calls share no state and can be made in any order.
 */
package de.velnenia.scaffolding.app.features.oversizes.repository.api

import android.net.Uri
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.result.Result
import com.github.salomonbrys.kotson.jsonObject
import com.github.salomonbrys.kotson.toJsonArray
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.features.oversizes.repository.model.OversizeHeadPostResponse
import de.velnenia.scaffolding.app.features.oversizes.repository.model.OversizeItemPostResponse
import de.velnenia.scaffolding.app.features.oversizes.ui.PerformanceRecord
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.ui.measurements.OversizesHeadEntry
import de.velnenia.scaffolding.app.ui.measurements.OversizesPositionEntry
import de.velnenia.scaffolding.app.utilities.awaitListResponseOf
import de.velnenia.scaffolding.app.utilities.awaitObjectResponseOf
import de.velnenia.scaffolding.app.utilities.body
import de.velnenia.scaffolding.app.utilities.closeQuietly
import de.velnenia.scaffolding.app.utilities.errorMessage
import de.velnenia.scaffolding.app.utilities.extensions.addIfNotEmpty
import de.velnenia.scaffolding.app.utilities.extensions.addIfNotNull
import de.velnenia.scaffolding.app.utilities.extensions.appendFields
import de.velnenia.scaffolding.app.utilities.extensions.appendFilter
import de.velnenia.scaffolding.app.utilities.extensions.appendInclude
import de.velnenia.scaffolding.app.utilities.get
import de.velnenia.scaffolding.app.utilities.post

object OversizesApiFuel : OversizesApi {

    /**
     * Takes no parameters and decodes the reply as a list of OversizesStateResponse.
     */
    override suspend fun fetchAvailableActions(): ApiResponse<List<OversizesStateResponse>> {
        val request = Fuel.get("oversizes/availableActions")

        return try {
            request.awaitListResponseOf<OversizesStateResponse>()
        } catch (e: FuelError) {
            // FuelError has to be caught before the general Exception because it is a subtype of
            // Exception; if the order were swapped, this branch could never be reached and the
            // failed response would not be closed.
            e.response.closeQuietly()
            ApiResponse.error(e.stackTraceToString())
        } catch (e: Exception) {
            ApiResponse.error(e.stackTraceToString())
        }
    }

    override suspend fun fetchOversizes(
        keys: RelKeys
    ): ApiResponse<List<OversizesResponse>> {
        // Requests the latest version of every oversize, with positions included and only the four
        // named fields returned.
        val url = Uri.Builder()
            .appendPath("oversizes")
            .appendPath("ALL")
            .appendQueryParameter("latestVersion", "true")
            .appendInclude("positions")
            .appendFields(
                "billingServiceSheetNo",
                "billingServiceSheetVersionNo",
                "detailDescription",
                "evaluationDate"
            )
        // A working-order key filters on two columns. For example, relKey1 12 and relKey2 3 give
        // projectNo "12" and workingOrderNo "3". Any other key sends its compoundKey as the
        // projectNo filter.
        if (keys.isWorkingOrder) {
            url.appendFilter("projectNo", keys.relKey1.toString())
            url.appendFilter("workingOrderNo", keys.relKey2.toString())
        } else {
            url.appendFilter("projectNo", keys.compoundKey)
        }

        val request = Fuel.get(url.build())

        return try {
            request.awaitListResponseOf<OversizesResponse>()
        } catch (e: FuelError) {
            e.response.closeQuietly()
            ApiResponse.error(e.stackTraceToString())
        } catch (e: Exception) {
            ApiResponse.error(e.stackTraceToString())
        }
    }

    override suspend fun postOversizeAction(
        action: PerformanceRecord.Action,
        compoundKeys: List<String>,
        reportedQuantity: Double?,
        worker: List<Long>,
        coWorker: List<Long>
    ): ApiResponse<List<OversizesResponse.Position>> {
        val url = Uri.Builder()
            .appendPath("oversizes")
            .appendPath("actions")
            .build()
        // compoundKeys and action are always sent. The optional fields are added only when
        // present, so a null reportedQuantity, a worker list of [5] and an empty coWorker list
        // give a body with compoundKeys, action and worker only.
        val body = jsonObject(
            "compoundKeys" to compoundKeys.toJsonArray(),
            "action" to action.apiString
        ).apply {
            addIfNotNull("reportedQuantity", reportedQuantity)
            addIfNotEmpty("worker", worker)
            addIfNotEmpty("coWorker", coWorker)
        }

        val request = Fuel.post(url).body(body)

        return try {
            request.awaitListResponseOf<OversizesResponse.Position>()
        } catch (e: FuelError) {
            e.response.closeQuietly()
            ApiResponse.error(e.stackTraceToString())
        } catch (e: Exception) {
            ApiResponse.error(e.stackTraceToString())
        }
    }

    override suspend fun postOversizeHead(entry: OversizesHeadEntry): ApiResponse<OversizeHeadPostResponse> {
        // The head entry is sent with its V2 serialization to a fixed PERFORMANCE_RECORD path, and
        // the reply is decoded as a single object rather than a list.
        val request = Fuel.post("oversizes/PERFORMANCE_RECORD").body(entry.toJsonV2())

        return try {
            request.awaitObjectResponseOf<OversizeHeadPostResponse>()
        } catch (e: FuelError) {
            e.response.closeQuietly()
            ApiResponse.error(e.stackTraceToString())
        } catch (e: Exception) {
            ApiResponse.error(e.stackTraceToString())
        }
    }

    override suspend fun postOversizeItems(
        billingServiceSheetNo: Long,
        billingServiceSheetVersionNo: Long,
        list: List<OversizesPositionEntry>
    ): ApiResponse<List<OversizeItemPostResponse>> {
        // Each position is serialized separately and collected into one JSON array, so an empty
        // list is sent as an empty array.
        val body = list.map { it.toJson() }.toJsonArray()

        // The sheet number and version go into the path, so sheet 42, version 1 posts to
        // oversizes/items/42/1.
        val request = Fuel.post("oversizes/items/$billingServiceSheetNo/$billingServiceSheetVersionNo").body(body)

        return try {
            request.awaitListResponseOf<OversizeItemPostResponse>()
        } catch (e: FuelError) {
            e.response.closeQuietly()
            ApiResponse.error(e.stackTraceToString())
        } catch (e: Exception) {
            ApiResponse.error(e.stackTraceToString())
        }
    }
}
