package de.velnenia.scaffolding.app.network

import com.github.salomonbrys.kotson.jsonObject
import com.github.salomonbrys.kotson.toJsonArray
import com.google.gson.JsonObject
import de.velnenia.scaffolding.app.database.WorkingOrderEntryApiState
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.convert
import org.joda.time.DateTime

/**
 * A new working order as the create screens fill it in: one order is created per planned date.
 * The body names its fields as the server's working orders carry them.
 */
data class WorkingOrderCreation(
    val ktr: Long,
    val aufgaben: String?,
    val shortDesc: String?,
    val description: String?,
    val state: WorkingOrderEntryApiState,
    val dates: List<DateTime?>,
    val startTime: DateTime?,
    val endTime: DateTime?,
    val plannedTravelTime: Double? = null,
    val createHours: Boolean = false,
    val staffPreplanned: List<Int> = emptyList(),
    val leaderEmployeeNo: Int? = null,
    val equipmentManufacturerArticleIds: List<Long> = emptyList()
) {

    /** With [scaffoldId], the new order is linked to that scaffold. */
    fun toJson(scaffoldId: Long? = null): JsonObject = jsonObject(
        "projectNo" to ktr,
        "taskName" to aufgaben,
        "shortDescription" to shortDesc,
        "longDescription" to description,
        "status" to state.constant,
        "dates" to dates.filterNotNull().map { it.convert(DisplayOption.ServerDay) }.toJsonArray(),
        "plannedStartTime" to startTime?.convert(DisplayOption.ServerTime),
        "plannedEndTime" to endTime?.convert(DisplayOption.ServerTime),
        "plannedTravelTime" to plannedTravelTime,
        "createHours" to createHours,
        "staffPreplanned" to staffPreplanned.toJsonArray(),
        "leaderEmployeeNo" to leaderEmployeeNo,
        "resourcesNonHr" to equipmentManufacturerArticleIds.toJsonArray()
    ).apply { scaffoldId?.let { addProperty("scaffoldListNo", it) } }

    /** The same order once for each of [subProjectIds] (which replace the project). */
    fun toJsonV3(subProjectIds: List<Long>): JsonObject = toJson().apply {
        remove("projectNo")
        add("subProjectIds", subProjectIds.toJsonArray())
    }
}
