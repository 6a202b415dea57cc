package de.velnenia.scaffolding.app.database

import com.github.salomonbrys.kotson.jsonArray
import com.github.salomonbrys.kotson.jsonObject
import com.github.salomonbrys.kotson.set
import com.github.salomonbrys.kotson.toJsonArray
import com.google.gson.JsonObject
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventEntry
import de.velnenia.scaffolding.app.utilities.extensions.awaitFirst
import de.velnenia.scaffolding.app.utilities.extensions.firstOrNull
import de.velnenia.scaffolding.app.utilities.extensions.isNotNullOrBlank
import de.velnenia.scaffolding.app.utilities.orNullIfBlank
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.Sort
import io.realm.kotlin.where
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class TimeTrackEvent : RealmObject() {
    var employees: String = ""

    /**
     * Employee pnrs are stored space-separated, e.g. [12, 34] becomes "12 34". Reading throws
     * NumberFormatException while employees is blank.
     */
    var employeesList: List<Long>
        get() = employees.split(" ").map { it.toLong() }
        set(pnrs) {
            employees = pnrs.joinToString(separator = " ")
        }

    var drivers: RealmList<Int>? = null

    /**
     * The name of the [TaskEntry] selected for this event.
     */
    var task: String? = null

    /**
     * The sender's pnr. If null, [Prefs.pnr] is sent instead.
     */
    var sender: Long? = null

    var state: String = ""

    /**
     * state must hold a TimeTrackEventState constant name; valueOf throws on anything else,
     * including the empty default.
     */
    var stateEnum: TimeTrackEventState
        get() = TimeTrackEventState.valueOf(state)
        set(value) {
            state = value.toString()
        }

    var latitude: Double? = null

    var longitude: Double? = null

    var project: Int = -1

    var wo: Int = -1

    var synced = false

    var isStandaloneTravel = false

    var resources: String = ""

    var comment: String = ""

    /**
     * Stored as a string; sent as `eventTime` and used to sort events.
     */
    var timestamp: String = ""

    var coDrivers = RealmList<Long>()

    fun injectLastLocation() {
        // Coordinates stay unchanged when no last location is known.
        inject@ run {
            val loc = VeroApp.lastLocation ?: return@inject
            latitude = loc.latitude
            longitude = loc.longitude
        }
    }

    suspend fun toJson(
        fetchedWorkingDates: List<TimeEventEntry>,
    ): JsonObject {
        val data = jsonObject(
            "eventTime" to timestamp,
            "workingDate" to fetchTrackEventWorkingDate(this, fetchedWorkingDates),
            "sender" to (sender ?: Prefs.pnr),
            "state" to stateEnum.toServerString(),
        )

        // Always sent, as -1 when never set.
        data["project"] = project
        data["workingOrder"] = wo

        // Guarded because splitting a blank string yields a token toLong cannot parse; the same
        // holds for resources.
        if (employees.isNotBlank()) data["employees"] = jsonArray(employeesList)
        if (resources.isNotBlank()) data["resources"] = jsonArray(parseResourceIds())
        drivers?.let { if (it.isNotEmpty()) data["drivers"] = it.toJsonArray() }
        if (coDrivers.isNotEmpty()) data["coDrivers"] = jsonArray(coDrivers)
        task?.let {
            if (it.isNotNullOrBlank()) {
                // The wage type is the name of the task entry matching this event's task
                val taskWageType = withContext(Dispatchers.Main) {
                    // Only the name string leaves this block, because managed objects are unusable
                    // once use closes the instance.
                    Realm.getDefaultInstance().use {
                        it.where(TaskEntry::class.java)
                            .equalTo("name", task)
                            .awaitFirst()
                            ?.name
                    }
                }
                data["wageType"] = taskWageType
            }
        }

        // GPS is sent only when both coordinates are present.
        latitude?.let { lat ->
            longitude?.let { long ->

                data["gpsLatitude"] = lat
                data["gpsLongitude"] = long
            }
        }
        comment.orNullIfBlank() ?.let {
            data["comment"] = it
        }

        return data
    }

    fun setResourcesList(vararg ids: Long) {
        this.resources = ids.joinToString(" ")
    }

    private fun parseResourceIds(): List<Long> =
        resources.split(" ").map(String::toLong)

    companion object {
        /**
         * Finds the most recent event whose employees match the given [employee], and returns it only if it belongs to the given [projectId].
         */
        fun fetchLastEventForEmployee(employee: EmployeeEntry, projectId: Long) = Realm.getDefaultInstance().use { realm ->
            val lastEmployeeEvent = realm.where<TimeTrackEvent>()
                .g(TimeTrackEvent::employees.name, employee.pnr.toString())
                .sort(TimeTrackEvent::timestamp.name, Sort.DESCENDING)
                .firstOrNull(realm)
            // Only the newest matching event is checked; an older event in this project yields
            // null.
            lastEmployeeEvent?.takeIf { it.project == projectId.toInt() }
        }
    }
}
