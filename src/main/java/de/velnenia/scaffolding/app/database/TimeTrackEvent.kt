/*
 * Defines the locally stored time-tracking event and the functions that create, copy, look up and
 * serialize it. Every function that writes events here stores them with synced = false. Some write
 * into the caller's open Realm transaction (copyTimeTrackEvent, addTimeTrackEvent,
 * generateCrewLeaveState, generateCrewJoinState). The others open the default Realm and run their
 * own transaction, and the suspend ones switch to the main dispatcher first. Employee and resource
 * ids are kept as space-separated strings behind list accessors, and the state is kept as an enum
 * constant name. toJson builds the server payload for one event, deriving its working date from
 * earlier entries through fetchTrackEventWorkingDate.
 */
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
import android.os.Looper
import de.velnenia.scaffolding.app.prefs.ProjectWo
import de.velnenia.scaffolding.app.utilities.analytics.Analytics
import de.velnenia.scaffolding.app.utilities.extensions.findAllSorted
import de.velnenia.scaffolding.app.utilities.toUtc
import org.joda.time.DateTime

open class TimeTrackEvent : RealmObject() {
    /**
     * Space-separated employee pnrs; an empty string means no employees, and toJson then leaves
     * out the employees array.
     */
    var employees: String = ""

    /**
     * Setting listOf(101, 202) stores "101 202". Reading while employees is blank throws
     * NumberFormatException, because "".split(" ") yields one empty token, so callers check
     * employees first, as toJson does.
     */
    var employeesList: List<Long>
        get() = employees.split(" ").map { it.toLong() }
        set(pnrs) {
            employees = pnrs.joinToString(separator = " ")
        }

    /**
     * The generators fill this with one entry, the resource owner, and toJson sends it only when
     * non-empty.
     */
    var drivers: RealmList<Int>? = null

    /**
     * The name of the [TaskEntry] selected for this event.
     */
    var task: String? = null

    /**
     * The sender's pnr. If null, [Prefs.pnr] is sent instead.
     */
    var sender: Long? = null

    /**
     * Starts empty, so it must be set through stateEnum before stateEnum is read.
     */
    var state: String = ""

    /**
     * valueOf throws IllegalArgumentException for the initial empty string or any name that is not
     * a TimeTrackEventState constant.
     */
    var stateEnum: TimeTrackEventState
        get() = TimeTrackEventState.valueOf(state)
        set(value) {
            state = value.toString()
        }

    /**
     * Filled by injectLastLocation; toJson sends GPS only when both latitude and longitude are
     * set.
     */
    var latitude: Double? = null

    var longitude: Double? = null

    /**
     * -1 is the unset default for project and wo; toJson sends both values unconditionally, so -1
     * can reach the payload.
     */
    var project: Int = -1

    var wo: Int = -1

    var synced = false

    var isStandaloneTravel = false

    /**
     * Space-separated resource ids from setResourcesList, or a raw vehicle id from
     * generateTimeTrackEvent; each token must parse as a Long when toJson runs.
     */
    var resources: String = ""

    var comment: String = ""

    /**
     * Stored as a string; sent as `eventTime` and used to sort events.
     */
    var timestamp: String = ""

    /**
     * Sent as coDrivers only when non-empty; no function in this file fills it.
     */
    var coDrivers = RealmList<Long>()

    /**
     * If VeroApp has no last location, the labelled return leaves latitude and longitude as they
     * were.
     */
    fun injectLastLocation() {
        run inject@{
            val loc = VeroApp.lastLocation ?: return@inject
            latitude = loc.latitude
            longitude = loc.longitude
        }
    }

    /**
     * eventTime, workingDate, sender, state, project and workingOrder are always sent; every other
     * field is added only when it holds data. fetchedWorkingDates are earlier entries passed on to
     * fetchTrackEventWorkingDate.
     */
    suspend fun toJson(
        fetchedWorkingDates: List<TimeEventEntry>,
    ): JsonObject {
        val data = jsonObject(
            "eventTime" to timestamp,
            "workingDate" to fetchTrackEventWorkingDate(this, fetchedWorkingDates),
            "sender" to (sender ?: Prefs.pnr),
            "state" to stateEnum.toServerString(),
        )

        data["project"] = project
        data["workingOrder"] = wo

        // The blank checks guard the list parsers, which throw on an empty string.
        if (employees.isNotBlank()) data["employees"] = jsonArray(employeesList)
        if (resources.isNotBlank()) data["resources"] = jsonArray(parseResourceIds())
        drivers?.let { if (it.isNotEmpty()) data["drivers"] = it.toJsonArray() }
        if (coDrivers.isNotEmpty()) data["coDrivers"] = jsonArray(coDrivers)
        task?.let {
            if (it.isNotNullOrBlank()) {
                // The wage type is the name of the task entry matching this event's task
                val taskWageType = withContext(Dispatchers.Main) {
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

        // Both coordinates are needed; a lone latitude or longitude is dropped.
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

    /**
     * setResourcesList(7, 9) stores "7 9"; with no ids it stores an empty string.
     */
    fun setResourcesList(vararg ids: Long) {
        this.resources = ids.joinToString(" ")
    }

    /**
     * Inverse of setResourcesList; throws on a blank string or a non-numeric token.
     */
    private fun parseResourceIds(): List<Long> =
        resources.split(" ").map(String::toLong)

    companion object {
        /**
         * Finds the most recent event whose employees match the given [employee], and returns it only if it belongs to the given [projectId].
         */
        fun fetchLastEventForEmployee(employee: EmployeeEntry, projectId: Long) = Realm.getDefaultInstance().use { realm ->
            val lastEmployeeEvent = realm.where<TimeTrackEvent>()
                .beginGroup()
                .equalTo(TimeTrackEvent::employees.name, employee.pnr.toString())
                .or().beginsWith(TimeTrackEvent::employees.name, "${employee.pnr} ")
                .or().endsWith(TimeTrackEvent::employees.name, " ${employee.pnr}")
                .or().contains(TimeTrackEvent::employees.name, " ${employee.pnr} ")
                .endGroup()
                .sort(TimeTrackEvent::timestamp.name, Sort.DESCENDING)
                .firstOrNull(realm)
            // Only the newest event overall is checked; if it belongs to another project the
            // result is null, even when an older event of this employee is in projectId.
            lastEmployeeEvent?.takeIf { it.project == projectId.toInt() }
        }
    }
}

const val TimeTrackEventFakeTask = "-FAKED"


/** Copies the newest event of the project/wo that is no crew event and stores it again with the new timestamp, sender and members. */
fun copyTimeTrackEvent(realm: Realm, members: List<Long>, projectWo: ProjectWo, timestamp: DateTime, sender: Long)
{
    // copyFromRealm detaches the newest matching event, so the edits below leave the stored
    // original unchanged; crew join and leave events are never used as the source.
    val originalEvent = realm.where(TimeTrackEvent::class.java)
        .equalTo("project", projectWo.project)
        .equalTo("wo", projectWo.wo)
        .notEqualTo("state", TimeTrackEventState.CrewLeave.toString())
        .notEqualTo("state", TimeTrackEventState.CrewJoin.toString())
        .findAllSorted("timestamp", Sort.DESCENDING)
        .firstOrNull()
        ?.let {
            realm.copyFromRealm(it)
        }
    // copyToRealm stores the detached copy as an additional event, which needs the caller's open
    // write transaction. Location, state, task and resources carry over from the source. Nothing
    // is written when the project and wo have no qualifying event.
    originalEvent?.let {
        it.timestamp = timestamp.toUtc()
        it.sender = sender
        it.employeesList = members.toList()
        it.synced = false
        realm.copyToRealm(it)
    }
}

/** Creates an unsynced event with the given state, unless there are no employees. */
internal fun addTimeTrackEvent(realm: Realm, project: Int, wo: Int, timestamp: String, employees: List<Long>, state: TimeTrackEventState)
{
    // Must run inside a write transaction, because createObject needs one. The timestamp string is
    // stored as given, not passed through toUtc. No sender is set, so toJson falls back to
    // Prefs.pnr.
    if (employees.isNotEmpty())
    {
        realm.createObject(TimeTrackEvent::class.java).also { event ->
            event.project = project
            event.wo = wo
            event.timestamp = timestamp
            event.synced = false
            event.injectLastLocation()
            event.employeesList = employees
            event.stateEnum = state
        }
    }
}

/**
 * Writes a CrewLeave event into the caller's open transaction. wo!! throws NullPointerException
 * when projectWo has no work order. With no sender set, toJson uses Prefs.pnr.
 */
fun generateCrewLeaveState(realm: Realm, employees: List<Long>, projectWo: ProjectWo, timestamp: DateTime)
{
    if (employees.isNotEmpty())
    {
        realm.createObject(TimeTrackEvent::class.java).also { event ->
            event.timestamp = timestamp.toUtc()
            event.project = projectWo.project
            event.wo = projectWo.wo!!
            event.synced = false
            event.injectLastLocation()
            event.stateEnum = TimeTrackEventState.CrewLeave
            event.employeesList = employees
        }
    }
}

/**
 * Same as generateCrewLeaveState, but with state CrewJoin and an explicit sender.
 */
fun generateCrewJoinState(realm: Realm, employees: List<Long>, projectWo: ProjectWo, timestamp: DateTime, sender: Long)
{
    if (employees.isNotEmpty())
    {
        realm.createObject(TimeTrackEvent::class.java).also { event ->
            event.timestamp = timestamp.toUtc()
            event.project = projectWo.project
            event.wo = projectWo.wo!!
            event.sender = sender
            event.synced = false
            event.injectLastLocation()
            event.stateEnum = TimeTrackEventState.CrewJoin
            event.employeesList = employees
        }
    }
}

/**
 * Opens the default Realm and writes one End event for members in its own transaction. A call on
 * the main thread is only reported and still goes ahead. If the Realm is already in a transaction,
 * that is reported and no event is written.
 */
fun generateEndTrackEvent(members: Set<Long>, project: Int, wo: Int)
{
    if (members.isNotEmpty())
    {
        if (Thread.currentThread() == Looper.getMainLooper().thread)
        {
            Analytics.reportException(IllegalStateException("Realm transaction on main-thread"))
        }
        Realm.getDefaultInstance().use { realm ->
            if (!realm.isInTransaction)
            {
                // The transaction lambda ignores its argument and uses the outer realm, which is
                // the same instance.
                realm.executeTransaction {
                    realm.createObject(TimeTrackEvent::class.java).also {
                        it.timestamp = DateTime.now().toUtc()
                        it.project = project
                        it.wo = wo
                        it.synced = false
                        it.injectLastLocation()
                        it.stateEnum = TimeTrackEventState.End
                        it.employeesList = members.toList()
                    }
                }
            }
            else
            {
                Analytics.reportException(IllegalStateException("Realm is already in write mode"))
            }
        }
    }
}

/**
 * Suspend form of generateEndTrackEvent; it runs on the main dispatcher and skips the main-thread
 * and open-transaction checks.
 */
suspend fun generateEndTrackEventAwait(members: Set<Long>, project: Int, wo: Int)
{
    if (members.isNotEmpty())
    {
        withContext(Dispatchers.Main) {
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction {
                    realm.createObject(TimeTrackEvent::class.java).also {
                        it.timestamp = DateTime.now().toUtc()
                        it.project = project
                        it.wo = wo
                        it.synced = false
                        it.injectLastLocation()
                        it.stateEnum = TimeTrackEventState.End
                        it.employeesList = members.toList()
                    }
                }
            }
        }
    }
}

/**
 * Suspend form of generateCrewLeaveState that opens its own Realm and transaction on the main
 * dispatcher.
 */
suspend fun generateCrewLeaveStateAwait(employees: List<Long>, projectWo: ProjectWo, timestamp: DateTime)
{
    if (employees.isNotEmpty())
    {
        withContext(Dispatchers.Main) {
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction {
                    realm.createObject(TimeTrackEvent::class.java).also { event ->
                        event.timestamp = timestamp.toUtc()
                        event.project = projectWo.project
                        event.wo = projectWo.wo!!
                        event.synced = false
                        event.injectLastLocation()
                        event.stateEnum = TimeTrackEventState.CrewLeave
                        event.employeesList = employees
                    }
                }
            }
        }
    }
}

/**
 * Writes one Acquire event per team resource, each carrying that resource id and, when present,
 * its owner as the only driver. employees stays empty, so toJson sends no employees array. An
 * empty resource list commits an empty transaction. The thread and transaction checks work as in
 * generateEndTrackEvent.
 */
fun generateAcquireStates(project: Int, wo: Int, team: TeamEntry, timestamp: DateTime)
{
    if (Thread.currentThread() == Looper.getMainLooper().thread)
    {
        Analytics.reportException(IllegalStateException("Realm transaction on main-thread"))
    }
    Realm.getDefaultInstance().use { realm ->
        if (!realm.isInTransaction)
        {
            realm.executeTransaction {
                team.resources.forEach { entry ->
                    realm.createObject(TimeTrackEvent::class.java).also {
                        it.timestamp = timestamp.toUtc()
                        it.project = project
                        it.wo = wo
                        it.sender = Prefs.pnr
                        it.drivers = entry.owner?.toInt()?.let { owner -> RealmList(owner) }
                        it.setResourcesList(entry.resourceId)
                        it.injectLastLocation()
                        it.stateEnum = TimeTrackEventState.Acquire
                        it.synced = false
                    }
                }
            }
        }
        else
        {
            Analytics.reportException(IllegalStateException("Realm is already in write mode"))
        }
    }
}

/**
 * Like generateAcquireStates but with state MobilizeVehicle, run on the main dispatcher without
 * the checks.
 */
suspend fun generateVehicleStates(project: Int, wo: Int, team: TeamEntry, timestamp: DateTime)
{
    withContext(Dispatchers.Main) {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction {
                team.resources.forEach {
                    realm.createObject(TimeTrackEvent::class.java).also { event ->
                        event.timestamp = timestamp.toUtc()
                        event.project = project
                        event.wo = wo
                        event.sender = Prefs.pnr
                        event.setResourcesList(it.resourceId)
                        event.drivers = it.owner?.toInt()?.let { owner -> RealmList(owner) }
                        event.injectLastLocation()
                        event.stateEnum = TimeTrackEventState.MobilizeVehicle
                        event.synced = false
                    }
                }
            }
        }
    }
}

/**
 * Writes a single Travel event for all team members; unlike the other generators it does not
 * inject the last location, so no GPS is sent.
 */
suspend fun generateTravelState(project: Int, wo: Int, team: TeamEntry, timestamp: DateTime)
{
    withContext(Dispatchers.Main) {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction {
                realm.createObject(TimeTrackEvent::class.java).also { event ->
                    event.timestamp = timestamp.toUtc()
                    event.project = project
                    event.wo = wo
                    event.sender = Prefs.pnr
                    event.employeesList = team.getMembers()
                    event.stateEnum = TimeTrackEventState.Travel
                    event.synced = false
                }
            }
        }
    }
}

/**
 * Turns a membership change into crew events that share one timestamp. For example, old {1, 2, 3}
 * and new {2, 4} give a CrewLeave for [1, 3] and then a CrewJoin for [4], both in one transaction.
 * Equal sets write nothing.
 */
suspend fun generateTrackEventCrewStates(newMembers: Set<Long>, oldMembers: Set<Long>, project: Int, wo: Int)
{
    val timestamp = DateTime.now().toUtc()
    // An empty new set writes one CrewLeave for every old member; if oldMembers is empty too, that
    // event has an empty employees string.
    if (newMembers.isEmpty())
    {
        withContext(Dispatchers.Main) {
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction {
                    realm.createObject(TimeTrackEvent::class.java).also { event ->
                        event.timestamp = timestamp
                        event.project = project
                        event.wo = wo
                        event.synced = false
                        event.injectLastLocation()
                        event.stateEnum = TimeTrackEventState.CrewLeave
                        event.employeesList = oldMembers.toList()
                    }
                }
            }
        }
    }
    else
    {
        val removed = (oldMembers subtract newMembers).toList()
        val added = (newMembers subtract oldMembers).toList()
        if (removed.isNotEmpty() || added.isNotEmpty())
        {
            withContext(Dispatchers.Main) {
                Realm.getDefaultInstance().use { realm ->
                    realm.executeTransaction {
                        if (removed.isNotEmpty())
                        {
                            val removedEvent = realm.createObject(TimeTrackEvent::class.java)
                            removedEvent.timestamp = timestamp
                            removedEvent.project = project
                            removedEvent.wo = wo
                            removedEvent.synced = false
                            removedEvent.injectLastLocation()
                            removedEvent.stateEnum = TimeTrackEventState.CrewLeave
                            removedEvent.employeesList = removed
                        }
                        if (added.isNotEmpty())
                        {
                            val addedEvent = realm.createObject(TimeTrackEvent::class.java)
                            addedEvent.timestamp = timestamp
                            addedEvent.project = project
                            addedEvent.wo = wo
                            // Only the join event carries a sender; for the leave event, toJson
                            // falls back to Prefs.pnr.
                            addedEvent.sender = Prefs.pnr
                            addedEvent.synced = false
                            addedEvent.injectLastLocation()
                            addedEvent.stateEnum = TimeTrackEventState.CrewJoin
                            addedEvent.employeesList = added
                        }
                    }
                }
            }
        }
    }
}

/**
 * By default the event is for the current user, with wo 0 and the current time. task and vehicleId
 * are stored only when non-empty. vehicleId goes into resources unparsed, so it must be numeric
 * for parseResourceIds in toJson.
 */
suspend fun generateTimeTrackEvent(state: TimeTrackEventState, project: Int, wo: Int = 0, employees: List<Long> = listOf(Prefs.pnr), timestamp: DateTime = DateTime.now(), task: String? = null, vehicleId: String? = null)
{
    withContext(Dispatchers.Main) {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction {
                realm.createObject(TimeTrackEvent::class.java).also {
                    it.timestamp = timestamp.toUtc()
                    it.project = project
                    it.wo = wo
                    it.sender = Prefs.pnr
                    it.synced = false
                    if (!task.isNullOrEmpty()) it.task = task
                    if (!vehicleId.isNullOrEmpty()) it.resources = vehicleId
                    it.injectLastLocation()
                    it.stateEnum = state
                    it.employeesList = employees
                }
            }
        }
    }
}

/** Returns the working date (yyyy-MM-dd) of the open booking in previousEvents, or else the date of the event itself. */
fun fetchTrackEventWorkingDate(event: TimeTrackEvent, previousEvents: List<TimeEventEntry>): String
{
    // previousEvents is read in list order, and its last element is taken as the latest. If the
    // list is empty or its last event ends a booking, no booking is open, and the event's own
    // timestamp gives the date.
    return if (previousEvents.isNotEmpty() && !previousEvents.last().stateEnum.isEndOfBooking())
    {
        // Take events A, B, C, D where only B ends a booking. endByState is 1, the open booking is
        // C, D, and D's workingDate is used. With no ending event at all, the last event's
        // workingDate is used.
        val endByState = previousEvents.indexOfLast { it.stateEnum.isEndOfBooking() }
        if (endByState == -1)
        {
            DateTime.parse(previousEvents.last().workingDate).toString("yyyy-MM-dd")
        }
        else
        {
            DateTime.parse(previousEvents.subList(endByState + 1, previousEvents.size).last().workingDate).toString("yyyy-MM-dd")
        }
    }
    else
    {
        // DateTime.parse reads the stored timestamp string, and the pattern keeps only its date
        // part.
        DateTime.parse(event.timestamp).toString("yyyy-MM-dd")
    }
}
