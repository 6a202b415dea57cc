package de.velnenia.scaffolding.app.network

import de.velnenia.scaffolding.app.database.WorkingOrderEntryApiState
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.convert
import org.joda.time.DateTime
import org.json.JSONArray
import org.json.JSONObject

/**
 * A working order to be created, one for each planned date, with its preplanned team and
 * resources. The JSON uses the field names of the working orders the server answers with.
 */
data class WorkingOrderCreation(
    val ktr: Long,
    val aufgaben: String,
    val shortDesc: String,
    val description: String,
    val state: WorkingOrderEntryApiState,
    val dates: List<DateTime?>,
    val startTime: DateTime,
    val endTime: DateTime,
    val plannedTravelTime: Double? = null,
    val createHours: Boolean = false,
    val staffPreplanned: List<Int> = emptyList(),
    val leaderEmployeeNo: Int? = null,
    val equipmentManufacturerArticleIds: List<Long> = emptyList()
) {

    private fun toJsonObject(): JSONObject = JSONObject().apply {
        put("projectNo", ktr)
        put("taskName", aufgaben)
        put("shortDescription", shortDesc)
        put("longDescription", description)
        put("status", state.constant)
        put("dates", JSONArray(dates.filterNotNull().map { it.convert(DisplayOption.ServerDay) }))
        put("plannedStartTime", startTime.convert(DisplayOption.ServerTime))
        put("plannedEndTime", endTime.convert(DisplayOption.ServerTime))
        plannedTravelTime?.let { put("plannedTravelTime", it) }
        put("createHours", createHours)
        put("staffPreplanned", JSONArray(staffPreplanned))
        leaderEmployeeNo?.let { put("leaderEmployeeNo", it) }
        put("resourcesNonHr", JSONArray(equipmentManufacturerArticleIds))
    }

    /**
     * A working order created from a scaffold is linked to that scaffold list.
     */
    fun toJson(scaffoldId: Long? = null): String = toJsonObject().apply {
        scaffoldId?.let { put("scaffoldListNo", it) }
    }.toString()

    /**
     * One working order for each of the given sub-projects.
     */
    fun toJsonV3(subProjectIds: List<Long>): String = toJsonObject().apply {
        put("subProjectIds", JSONArray(subProjectIds))
    }.toString()
}
