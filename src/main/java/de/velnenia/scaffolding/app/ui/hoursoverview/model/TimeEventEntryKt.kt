package de.velnenia.scaffolding.app.ui.hoursoverview.model

import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.convert
import de.velnenia.scaffolding.app.utilities.extensions.awaitFirst
import de.velnenia.scaffolding.app.utilities.extensions.findAllSorted
import de.velnenia.scaffolding.app.utilities.extensions.firstOrNull

import io.realm.Realm
import io.realm.Sort

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

import org.joda.time.DateTime

/**
 * Origin markers and the comment used for faked time events.
 */
const val HoursOrigin = "hours"
const val TTEOrigin = "TimeTrackEvent"
const val TimeEventFakeComment = "-FAKED"


/**
 * This establishes the link between the neighbours by filling in the `end`/ `start` fields
 * accordingly and also performs the necessary cache updates.
 */
private fun linkEntries(realm: Realm, before: TimeEventEntry?, entry: TimeEventEntry, after: TimeEventEntry?) {
	before?.apply {
		end = entry.start
		hours = computeElapsedHours()
	}
	entry.apply {
		// An empty end marks the entry as still open when there is no later neighbour.
		end = after?.start ?: ""
		hours = computeElapsedHours()
	}
	after?.apply {
		start = entry.end
		hours = computeElapsedHours()
	}
	
	// listOfNotNull leaves out missing neighbours, so only existing entries are written.
	realm.insertOrUpdate(listOfNotNull(before, after, entry))
}

/**
 * Utility method for generating a [TimeEventEntry] matching given values
 */
private suspend fun createFakeTimeEvent (
	project: Int,
	wo: Int,
	name: String,
	start: String,
	time: DateTime,
	vehicleId: Int?,
	task: String?,
	state: TimeEventState,
	staffIds: List<Long>,
	description: String?,
	faked: Boolean,
	realm: Realm
): TimeEventEntry {
	
	return TimeEventEntry().apply {
		// assign action specific fields
		this.project = project
		this.wo = wo
		this.name = name
		this.start = start
		// Stored as a server-day string; fetchTimeEventsOnDate filters on it and
		// fetchFinishedTimeEvents sorts by it.
		this.date = time.convert(DisplayOption.ServerDay)
		
		// generate base content
		origin = TTEOrigin
		// Stored as Int, matching the pnr.toInt() filters in the queries below.
		pnr = Prefs.pnr.toInt()
		// Missing values become -1 or empty strings rather than null.
		this.vehicleId = vehicleId ?: -1
		this.task = task ?: ""
		this.stateEnum = state
		this.setStaff(staffIds, realm)
		this.description = description ?: ""
		
		this.comment = if (faked) TimeEventFakeComment else ""
	}
}

/**
 * Utility method for fetching all the [TimeEventEntry]s having start and end set.
 */
internal fun fetchFinishedTimeEvents(): MutableList<TimeEventEntry> {
	Realm.getDefaultInstance().use { realm ->
		val query = realm.where(TimeEventEntry::class.java).isNotEmpty("start").isNotEmpty("end")
		// Copied out of Realm so the list stays usable after use closes the instance.
		return realm.copyFromRealm(query.findAllSorted("date", Sort.ASCENDING))
	}
}

/**
 * Fetches the latest time entry of the current user. Unless [includeEnded] is set, `null` is
 * returned in case the latest time event already represents the end of a booking.
 */
@Deprecated("")
fun fetchMostRecentTimeEvent(realm: Realm, includeEnded: Boolean = false): TimeEventEntry? {
	val result = realm.where(TimeEventEntry::class.java)
		.equalTo("pnr", Prefs.pnr.toInt())
		.notEqualTo("state", TimeEventState.Checked.name)
		.sort(arrayOf("eventTime", "id"), arrayOf(Sort.DESCENDING, Sort.DESCENDING))
		.firstOrNull(realm)
	
	// An entry counts as ended when its state ends a booking or its end is non-empty; with no
	// result this is false and null is returned anyway.
	val ended = result?.let { it.stateEnum.isEndOfBooking() || it.end != "" } ?: false
	return if(ended && !includeEnded) null else result
}

/**
 * Awaits the latest time entry of the current user; an entry that already ended a booking is
 * only returned if [keepUnfinished] is set.
 */
@Deprecated("")
suspend fun fetchLatestTimeEventAwait(keepUnfinished: Boolean = false): TimeEventEntry? {
	return withContext(Dispatchers.Main) {
		Realm.getDefaultInstance().use { realm ->
			val result = realm.where(TimeEventEntry::class.java)
				.equalTo("pnr", Prefs.pnr.toInt())
				.notEqualTo("state", TimeEventState.Checked.name)
				.sort(arrayOf("eventTime", "id"), arrayOf(Sort.DESCENDING, Sort.DESCENDING))
				.awaitFirst()
			// Same rule as fetchMostRecentTimeEvent: an ended entry is dropped unless
			// keepUnfinished is true.
			return@withContext result?.let { if (!keepUnfinished && (it.stateEnum.isEndOfBooking() || it.end != "")) null else result }
		}
	}
}

/**
 * Utility method for fetching all the [TimeEventEntry]s of a given date, given workorder and project.
 */
fun fetchTimeEventsOnDate(date: String, project: Int, wo: Int, pnr: Long, realm: Realm): List<TimeEventEntry> {
	return realm.where(TimeEventEntry::class.java)
		.equalTo("pnr", pnr.toInt())
		.equalTo("date", date)
		.equalTo("project", project)
		.equalTo("wo", wo)
		.findAll()
}

/**
 * Method for persisting a [TimeEventEntry] matching given params, faking all the associated attributes.
 *
 * @param linkNeighbours -> if [linkNeighbours] is set `true`, adjacent [TimeEventEntry]s are connected to either side of the inserted
 * record (if any)
 */
suspend fun persistFakeTimeEvent (
	project: Int,
	wo: Int = 0,
	name: String,
	start: String,
	state: TimeEventState,
	staffIds: List<Long> = listOf(Prefs.pnr),
	faked: Boolean = false,
	vehicleId: Int? = null,
	time: DateTime = DateTime.now(),
	description: String? = null,
	linkNeighbours: Boolean = true,
	task: String? = null
) {
	withContext(Dispatchers.Main) {
		Realm.getDefaultInstance().use {realm ->
			val entry = createFakeTimeEvent(
				project = project,
				wo = wo,
				name = name,
				start = start,
				time = time,
				vehicleId = vehicleId,
				task = task,
				state = state,
				staffIds = staffIds,
				description = description,
				faked = faked,
				realm = realm
			)
			
			withContext(Dispatchers.Main) {
				// Bridges the async transaction callbacks into a suspension; an error in the
				// transaction is rethrown here.
				suspendCancellableCoroutine<Unit> { cont -> realm.executeTransactionAsync({ it.insertOrUpdate(entry) }, { cont.resume(Unit) }, { cont.resumeWithException(it) }) }
			}
			
			// Runs only after the insert transaction has completed, so the new entry is already
			// stored when the neighbours are looked up.
			val (before, after) = TimeEventEntry.fetchSurroundingEvents(entry, realm)
			
			withContext(Dispatchers.Main) {
				suspendCancellableCoroutine<Unit> { cont ->
					realm.executeTransactionAsync(
						{ if(linkNeighbours) linkEntries(it, before, entry, after) },
						{ cont.resume(Unit) },
						{ cont.resumeWithException(it) }
					)
				}
			}
		}
	}
}

/**
 * A quick utility method associating the `String` variant of [TimeEventState] with the corresponding enum value
 */
fun String.toTimeEventState(): TimeEventState {
	// Matching ignores case; an empty string counts as Checked, and "pause" maps to Break because
	// it is not the enum name.
	return when (this.lowercase()) {
		"", TimeEventState.Checked.name.lowercase() -> TimeEventState.Checked
		TimeEventState.Work.name.lowercase() -> TimeEventState.Work
		"pause" -> TimeEventState.Break
		TimeEventState.Travel.name.lowercase() -> TimeEventState.Travel
		TimeEventState.End.name.lowercase() -> TimeEventState.End
		TimeEventState.CrewJoin.name.lowercase() -> TimeEventState.CrewJoin
		TimeEventState.CrewLeave.name.lowercase() -> TimeEventState.CrewLeave
		else -> throw IllegalArgumentException("Unknown state: $this")
	}
}
