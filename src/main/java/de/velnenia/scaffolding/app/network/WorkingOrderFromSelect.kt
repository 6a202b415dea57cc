/*
 * Copies the editable fields of a stored working order and writes them as the JSON body of an
 * edit. The secondary constructor reads them from a WorkingOrderEntry, and toJson puts them under
 * the server's field names, with date and times passed on as the strings stored.
 */
package de.velnenia.scaffolding.app.network

import com.github.salomonbrys.kotson.jsonObject
import com.google.gson.JsonObject
import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import de.velnenia.scaffolding.app.database.WorkingOrderEntryApiState

/** The editable fields of a working order, read from the stored one; toJson is the edit body. */
data class WorkingOrderFromSelect(
    val ktr: Long,
    val aanr: Long,
    val shortDesc: String,
    val longDesc: String,
    val status: WorkingOrderEntryApiState?,
    val task: String,
    val plannedDate: String,
    val plannedStartTime: String,
    val plannedEndTime: String,
    val plannedTravelTime: Double
) {
    /**
     * longDesc takes the entry's workingOrderDescription, and status its getWoState result.
     */
    constructor(entry: WorkingOrderEntry) : this(
        entry.ktr,
        entry.aanr,
        entry.shortDesc,
        entry.workingOrderDescription,
        entry.getWoState(),
        entry.task,
        entry.date,
        entry.startTime,
        entry.endTime,
        entry.plannedTravelTime
    )

    /**
     * status goes out as its constant, or null when the entry has no state.
     */
    fun toJson(): JsonObject = jsonObject(
        "ktr" to ktr,
        "aanr" to aanr,
        "shortDescription" to shortDesc,
        "longDescription" to longDesc,
        "status" to status?.constant,
        "taskName" to task,
        "plannedDate" to plannedDate,
        "plannedStartTime" to plannedStartTime,
        "plannedEndTime" to plannedEndTime,
        "plannedTravelTime" to plannedTravelTime
    )
}
