/*
 * Holds one Realm-persisted time-tracking entry, built either from a server JSON object
 * (`fromJson`) or from local tracking events (origin "TimeTrackEvent"), and offers helpers that
 * turn its UTC time strings into local display text, sum hours by state and map the entry to a
 * `TimeTrackEvent`. Almost every helper reads `state` through `stateEnum`, so `state` must hold a
 * valid `TimeEventState` name before any of them is called. `fromJson` fills the fields first and
 * derives `id` from them last, and `equals`/`hashCode` rely only on that `id`. The companion
 * object queries, deletes and updates entries through Realm.
 */
package de.velnenia.scaffolding.app.ui.hoursoverview.model

import org.json.JSONObject

import android.os.Looper

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.database.TimeTrackEvent
import de.velnenia.scaffolding.app.prefs.ProjectWo
import de.velnenia.scaffolding.app.utilities.DateHelper
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.TimeEventHelper
import de.velnenia.scaffolding.app.utilities.analytics.Analytics
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.convert
import de.velnenia.scaffolding.app.utilities.fromServerDateTimeRobustToDate
import de.velnenia.scaffolding.app.utilities.hourMinutesFromUtcToLocal
import de.velnenia.scaffolding.app.utilities.toDate
import de.velnenia.scaffolding.app.utilities.toUtc
import de.velnenia.scaffolding.app.utilities.extensions.asRealmList
import de.velnenia.scaffolding.app.utilities.extensions.awaitAll
import de.velnenia.scaffolding.app.utilities.extensions.getStringOrEmpty
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.toDecimal
import de.velnenia.scaffolding.app.utilities.extensions.toLongList
import de.velnenia.scaffolding.app.utilities.extensions.toRealmList

import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey
import io.realm.kotlin.where

import java.math.BigDecimal
import java.util.UUID

import timber.log.Timber

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

import libs.kodatimes.now
import libs.kodatimes.toDateTimeOrNull
import libs.kodatimes.toLocalDate
import libs.kodatimes.toLocalTime
import libs.kodatimes.toLocalZone

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalTime
import org.joda.time.Seconds

open class TimeEventEntry : RealmObject() {

    var wo = -1
    var uid: Int = -1
    var date: String = ""
    var pnr = -1
    var approver = -1
    var customerName: String = ""
    var name = ""
    var start = ""
    var end: String = ""

    @Ignore
    var driverIds: List<Long>? = null

    @Ignore
    var coDriverIds: List<Long>? = null

    var hours: String = "0.0"
    var breakTime: String = "0.0"
    var travelTime: String = "0.0"

    /**
     * Locally recorded Travel entries keep their duration in `hours`, so that value is returned
     * for them; for example, origin "TimeTrackEvent", state Travel and hours "1.5" give "1.5" even
     * when travelTime is "0.0". Every other entry returns `travelTime`.
     */
    val travelTimeByOrigin: String
        get() = if (origin == "TimeTrackEvent" && stateEnum == TimeEventState.Travel) hours else travelTime

    var description: String = ""
    var comment: String = ""
    var state: String = ""
    var origin = ""
    var vehicleId = -1
    var workingDate: String = ""
    var staff: RealmList<EmployeeEntry> = RealmList()
    var onTopOfTTEs: RealmList<Long> = RealmList()

    var task: String = ""

    var unapprovedEvents: RealmList<TimeEventEntry> = RealmList()

    /**
     * Defaults to the creation moment in UTC; `fromJson` overwrites it with the server value or a
     * value built from date and start.
     */
    var eventTime: String = now().toUtc()

    /**
     * The getter calls `valueOf`, so an empty `state` (the default) or an unknown name throws
     * IllegalArgumentException.
     */
    var stateEnum: TimeEventState
        get() = TimeEventState.valueOf(state)
        set(value) {
            state = "$value"
        }

    var relatedUids: RealmList<Long> = RealmList()

    var project = -1
    var checkedInHoursReport: Boolean = false

    /**
     * Starts as a random UUID; `fromJson` replaces it with `generatePrimaryKey()`.
     */
    @PrimaryKey
    var id: String = UUID.randomUUID().toString()

    /**
     * Follows the same origin rule as `travelTimeByOrigin`: local Break entries store their length
     * in `hours`.
     */
    private fun breakTimeByOrigin(): String =
            if (origin == "TimeTrackEvent" && stateEnum == TimeEventState.Break) hours else breakTime

    /**
     * `end` and `start` are stored in UTC; a blank value gives null rather than a converted time.
     */
    fun endInLocal(): String? = if (end.isBlank()) null else end.hourMinutesFromUtcToLocal()
    fun endInLocalTime(): LocalTime? = endInLocal()?.let { it.toLocalTime() }
    fun startInLocal(): String? = if (start.isBlank()) null else start.hourMinutesFromUtcToLocal()
    fun startInLocalTime(): LocalTime? = startInLocal()?.let { it.toLocalTime() }
    /**
     * End entries show only their start time. An open entry with no end shows the localized "now"
     * label, for example "08:00 - now". An entry without a start gives null.
     */
    fun timeSpan(): String? = when {
        stateEnum == TimeEventState.End -> startInLocal()
        start.isNotBlank() && end.isNotBlank() -> "${startInLocal()} - ${endInLocal()}"
        start.isNotBlank() && end.isBlank() -> "${startInLocal()} - ${R.string.now.s()}"

        else -> null
    }

    /**
     * Only an empty string is mapped to zero; any other non-numeric text makes `toBigDecimal`
     * throw NumberFormatException.
     */
    fun breakTimeDecimal(): BigDecimal = if (breakTimeByOrigin().isEmpty()) BigDecimal.ZERO else breakTimeByOrigin().toBigDecimal()

    /**
     * Only Work, Break, Travel and End have labels; Checked and any other state throw.
     */
    fun getStateEnumLocalized(): String {
        return when (TimeEventState.valueOf(state)) {
            TimeEventState.Work -> R.string.workStatus.s()
            TimeEventState.Break -> R.string.pauseStatus.s()
            TimeEventState.Travel -> R.string.travelStatus.s()
            TimeEventState.End -> R.string.endStatus.s()
            else -> throw IllegalArgumentException("Not supported ${TimeEventState.valueOf(state)} for localization")
        }
    }

    /**
     * substitutes the hours as the break/travel-time for these event-types if the origin is the local db
     */
    fun hourSum(forState: TimeEventState? = null): BigDecimal {
        // Passing `forState` reads this entry as if it had that state. Checked entries take the
        // net value from `TimeEventHelper.calculateSum`. Work, Break and Travel convert their
        // strings directly, so an empty value throws NumberFormatException.
        return when (forState ?: stateEnum) {
            TimeEventState.Work -> hours.toBigDecimal()
            TimeEventState.Break -> breakTimeByOrigin().toBigDecimal()
            TimeEventState.Travel -> travelTimeByOrigin.toBigDecimal()
            TimeEventState.Checked -> TimeEventHelper.calculateSum(this).net
            else -> BigDecimal.ZERO
        }
    }

    /**
     * Replaces the whole staff list with the employees found for these pnrs. On a managed object
     * this must run inside a write transaction.
     */
    suspend fun setStaff(staffList: List<Long>, realm: Realm) {
        staff = EmployeeEntry.fetchByPnrsAwait(staffList, realm).toRealmList()
    }

    /**
     * Local entries are keyed by `uid` alone. Server entries use a composite key, for example
     * project 12, wo 3, pnr 45 and uid 7 give "<date>-12-3-45-7".
     */
    fun generatePrimaryKey(): String {
        return if (origin == "TimeTrackEvent") "$uid"
        else "$date-$project-$wo-$pnr-$uid"
    }

    /**
     * When `start` is not "HH:mm", only `date` is used. Otherwise the start time is placed on the
     * date as UTC, shifted to the local zone, formatted as ServerDay and parsed back, so the
     * result keeps only what the ServerDay pattern holds.
     */
    fun dateTime(): DateTime {
        val timeParsed = start.toDateTimeOrNull("HH:mm")
        var startTime: String
        if (timeParsed == null) {
            startTime = DateTime.parse(date).convert(DisplayOption.ServerDay)
        } else {
            val time = DateTime.parse(date).withZoneRetainFields(DateTimeZone.UTC)
                    .withHourOfDay(timeParsed.hourOfDay).withMinuteOfHour(timeParsed.minuteOfHour)
            startTime = time.toLocalZone().convert(DisplayOption.ServerDay)
        }

        return DateTime.parse(startTime, DateHelper.serverDay)
    }

    /**
     * Builds the same UTC moment as `dateTime()` but does not shift it to the local zone; a
     * missing or unparsable start falls back to the start of the day.
     */
    fun timestamp(): String {
        val timeParsed = start.toDateTimeOrNull("HH:mm")
        val time: DateTime
        if (timeParsed == null) {
            time = DateTime.parse(date).withTimeAtStartOfDay()
        } else {
            time = DateTime.parse(date).withZoneRetainFields(DateTimeZone.UTC)
                    .withHourOfDay(timeParsed.hourOfDay).withMinuteOfHour(timeParsed.minuteOfHour)
        }

        return time.toUtc()
    }

    /**
     * Replaces the time and the date of "now" with `start` and `date` read as UTC, then converts
     * the result to the device zone. Any parse failure is logged and returns null.
     */
    fun toLocalDateTime(): DateTime? {
        return try {
            DateTime.now().withZone(DateTimeZone.UTC).withTime(start.toLocalTime()).withDate(date.toLocalDate())
                    .toDateTime(DateTimeZone.getDefault())
        } catch (e: Exception) {
            Timber.tag(TimeEventEntry::class.java.simpleName).e("Could not parse date with time = $start and date = $date")
            null
        }
    }

    /**
     * Seconds between the two ServerTime values divided by 3600, for example 5400 s gives 1.5
     * hours. An end earlier than the start gives a negative value, and a missing side gives "0.0".
     */
    fun computeElapsedHours(): String =
            if (start.isBlank() || end.isBlank()) "0.0"
            else {
                Seconds.secondsBetween(start.toDate(DisplayOption.ServerTime), end.toDate(DisplayOption.ServerTime))
                        .seconds.toDouble().div(3600).toDecimal()
            }

    /**
     * Builds a new, unmanaged event carrying this entry's state, staff pnrs and driver lists.
     * Coordinates are set only when `VeroApp.lastLocation` is known.
     */
    fun toTimeTrackEvent(): TimeTrackEvent {
        val timeTrackEvent = TimeTrackEvent()
        timeTrackEvent.stateEnum = stateEnum.toTimeTrackEventState()
        timeTrackEvent.wo = wo
        timeTrackEvent.project = project
        timeTrackEvent.timestamp = eventTime
        timeTrackEvent.employeesList = staff.map { it.pnr }
        timeTrackEvent.task = task
        timeTrackEvent.comment = comment
        timeTrackEvent.drivers = driverIds?.map { it.toInt() }.asRealmList()
        timeTrackEvent.coDrivers = coDriverIds.asRealmList()

        VeroApp.lastLocation?.let {
            timeTrackEvent.latitude = it.latitude
            timeTrackEvent.longitude = it.longitude
        }

        return timeTrackEvent
    }

    fun toProjectWo(): ProjectWo {
        return ProjectWo(project, wo)
    }

    /**
     * Adds the raw `hours` and `travelTime` fields, not the origin-based values, and treats blank
     * text as zero; for example "7.5" and "1.0" give 8.5.
     */
    fun getNetTime(): BigDecimal = BigDecimal.ZERO
            .add(if (hours.isBlank()) BigDecimal.ZERO else BigDecimal(hours))
            .add(if (travelTime.isBlank()) BigDecimal.ZERO else BigDecimal(travelTime))

    /**
     * Identity is the `id` alone, so two entries with the same generated key are equal even if
     * their other fields differ.
     */
    override fun equals(other: Any?): Boolean {
        return (other as? TimeEventEntry)?.id == id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    fun isWork(): Boolean = stateEnum == TimeEventState.Work

    fun isBreak(): Boolean = stateEnum == TimeEventState.Break

    fun isTravel(): Boolean = stateEnum == TimeEventState.Travel

    fun isEnd(): Boolean = stateEnum == TimeEventState.End

    /**
     * Marks entries whose comment is exactly "-FAKED"; `deleteFakedEvents` removes them.
     */
    fun isFaked(): Boolean = comment == "-FAKED"

    fun isChecked(): Boolean = stateEnum == TimeEventState.Checked

    companion object {

        fun fetchAll(realm: Realm): RealmResults<TimeEventEntry>? {
            return realm.where(TimeEventEntry::class.java).findAll()
        }

        /**
         * Loads the same person's entries for the same date, sorted by the `start` string, and
         * returns the neighbours of `event` found by id. If `event` is not in the results, the
         * index is -1, so the first value is null and the second is the first entry of the day.
         */
        suspend fun fetchSurroundingEvents(event: TimeEventEntry, realm: Realm):
                Pair<TimeEventEntry?, TimeEventEntry?> {
            val all = realm.where<TimeEventEntry>().equalTo("date", event.date)
                    .equalTo("pnr", event.pnr).sort("start").awaitAll()
            val index = all.indexOf(event)

            return all.getOrNull(index - 1) to all.getOrNull(index + 1)
        }

        /**
         * Runs on Main because `executeTransactionAsync` needs a Looper thread. The coroutine
         * resumes from the success or error callback, and cancelling it does not stop a
         * transaction that has already been submitted.
         */
        suspend fun deleteFakedEvents(realm: Realm) {
            withContext(Dispatchers.Main) {
                suspendCancellableCoroutine<Unit> { continuation ->
                    realm.executeTransactionAsync({ transactionRealm ->
                        transactionRealm.where<TimeEventEntry>().equalTo("comment", "-FAKED").findAll()
                                .deleteAllFromRealm()
                    }, {
                        continuation.resume(Unit)
                    }, {
                        continuation.resumeWithException(it)
                    })
                }
            }
        }

        /**
         * Reading date, ktr, aanr, uid, pnr and status throws JSONException when a key is absent;
         * the other fields fall back to defaults.
         */
        fun fromJson(json: JSONObject): TimeEventEntry {
            val timeEvent = TimeEventEntry()
            timeEvent.date = json.getString("date").fromServerDateTimeRobustToDate()

            applyStartAndEndFromJson(timeEvent, json)

            timeEvent.project = json.getInt("ktr")
            timeEvent.wo = json.getInt("aanr")
            timeEvent.uid = json.getInt("uid")
            timeEvent.pnr = json.getInt("pnr")
            timeEvent.customerName = json.optString("kname")
            timeEvent.name = json.optString("name")
            timeEvent.breakTime = json.getStringOrEmpty("pause")
            timeEvent.travelTime = json.getStringOrEmpty("reisestd")
            timeEvent.description = json.optString("ltext")
            timeEvent.comment = json.optString("comment")
            timeEvent.state = json.getString("status").toTimeEventState().toString()
            timeEvent.origin = json.optString("origin")
            timeEvent.hours = json.getStringOrEmpty("hours")
            // A zero `hours` value is replaced by `std` when the server sends that key.
            if (timeEvent.hours == "0.0" || timeEvent.hours == "0") {
                if (json.has("std")) {
                    timeEvent.hours = json.getStringOrEmpty("std")
                }
            }

            if (json.has("approver")) {
                timeEvent.approver = json.getInt("approver")
            }

            if (json.has("vehicleId")) {
                timeEvent.vehicleId = json.getInt("vehicleId")
            }

            timeEvent.relatedUids = json.optJSONArray("relatedUids").toLongList().asRealmList()

            // A wageType of "-1" means no task and is stored as an empty string.
            timeEvent.task = json.optString("wageType")
                    .let { if (it == "-1") null else it }.orEmpty()

            timeEvent.onTopOfTTEs = json.optJSONArray("onTopOfTTEs")?.toLongList().asRealmList()
            timeEvent.workingDate = json.optString("workingDate")

            // Opens and closes its own default Realm to resolve the pnrs; pnrs without a stored
            // employee are dropped.
            timeEvent.staff = json.optJSONArray("staff")?.toLongList()?.let { pnrs ->
                Realm.getDefaultInstance().use { realm ->
                    pnrs.mapNotNull { pnr -> EmployeeEntry.fetchByPnr(pnr.toLong(), realm) }
                }
            }.orEmpty().toRealmList()

            // This must run after origin, date, project, wo, pnr and uid are set, because the key
            // is built from them.
            timeEvent.id = timeEvent.generatePrimaryKey()
            // Without an eventTime key, the value is built from the date and the start time, for
            // example date plus "T" plus "08:00" plus ":00Z".
            timeEvent.eventTime = json.optString("eventTime", timeEvent.date + "T" + timeEvent.start + ":00Z")

            return timeEvent
        }

        /**
         * Missing start and end are only logged; both fields then become empty strings, and blank
         * values are stored as empty too.
         */
        private fun applyStartAndEndFromJson(timeEvent: TimeEventEntry, json: JSONObject) {
            val containsStart = json.has("start")
            val containsEnd = json.has("end")
            if (!containsStart && !containsEnd) {
                Timber.tag(TimeEventEntry::class.java.simpleName)
                        .w("API returned TimeEventEntry with missing start and end values: $json")
            }

            timeEvent.start = json.optString("start").takeIf { !it.isNullOrBlank() }.orEmpty()
            timeEvent.end = json.optString("end").takeIf { !it.isNullOrBlank() }.orEmpty()
        }

        /**
         * The work runs through `asyn`. Running on the main thread is only reported and the update
         * still proceeds. When the Realm is already in a transaction, the report is sent and no
         * update is made.
         */
        fun updateTimeEventMarkState(event: TimeEventEntry, newState: Boolean, uncheckedEvents: List<TimeEventEntry>) {
            asyn {
                if (Thread.currentThread() == Looper.getMainLooper().thread) {
                    Analytics.reportException(IllegalStateException("Realm transaction on main-thread"))
                }
                Realm.getDefaultInstance().use { realm ->
                    if (!realm.isInTransaction) {
                        realm.executeTransaction {
                            event.checkedInHoursReport = newState
                            // Inserts or overwrites the entry with its new flag. Unchecked entries
                            // with the same `name` then receive the same flag in the same
                            // transaction.
                            realm.copyToRealmOrUpdate(event)
                            val equalEvents = uncheckedEvents.filter { it.name == event.name }
                            equalEvents.forEach { it.checkedInHoursReport = event.checkedInHoursReport }
                            realm.copyToRealmOrUpdate(equalEvents)
                        }
                    } else {
                        Analytics.reportException(IllegalStateException("Realm is already in write mode"))
                    }
                }
            }
        }
    }
}
