/*
 * Turns a list of time events into booking sequence records, grouped by the state that comes with
 * each parsed sequence. The events are wrapped as typed inputs and fed to a state machine, whose
 * transition table picks the next state for each input kind. Every accepted step passes through
 * validateInput, which rejects an event that changes project, working order or work task.
 * buildBookingSequences then reads the work start, the end, up to three breaks and two drives from
 * each sequence the machine returns. Two helpers shift a Timestamp's time of day between UTC and
 * the system time zone.
 */
package de.velnenia.bookingsequence

import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atTime
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime
import kotlinx.datetime.todayIn

/**
 * Set of states handed to the machine below as its states argument.
 */
private val allStates = setOf<State>(
    State.Draft, State.Submitted, State.Approved, State.Rejected, State.Pending,
    State.Cancelled, State.Closed, State.Reopened, State.Booked, State.Confirmed
)
/**
 * Draft is the initial state: Travel leads to Submitted and Work to Approved, while Submitted
 * accepts only Work. Pending throws on any input. Every other accepted pair goes through
 * validateInput, which either throws or returns the target state named here. isFinishState is true
 * for every state except Draft and Submitted.
 */
private val dfa = DFA(
    states = allStates,
    initialState = State.Draft,
    transformation = { state, currentSequence, input -> with(input) { when (state) {
        is State.Draft -> when (this) {
            is TimeEventInput.Travel -> validateInput(input, currentSequence, State.Submitted)
            is TimeEventInput.Work -> validateInput(input, currentSequence, State.Approved)
            else -> throw InvalidInputException
        }
        is State.Submitted -> when(this) {
            is TimeEventInput.Work -> validateInput(input, currentSequence, State.Approved)
            else -> throw InvalidInputException
        }
        is State.Approved -> when(this) {
            is TimeEventInput.Travel -> validateInput(input, currentSequence, State.Cancelled)
            is TimeEventInput.Work -> validateInput(input, currentSequence, State.Closed)
            is TimeEventInput.Pause -> validateInput(input, currentSequence, State.Rejected)
            is TimeEventInput.End -> validateInput(input, currentSequence, State.Pending)
        }
        is State.Rejected -> when(this) {
            is TimeEventInput.Travel -> validateInput(input, currentSequence, State.Cancelled)
            is TimeEventInput.Work -> validateInput(input, currentSequence, State.Closed)
            is TimeEventInput.Pause -> validateInput(input, currentSequence, State.Reopened)
            is TimeEventInput.End -> validateInput(input, currentSequence, State.Pending)
        }
        is State.Pending -> throw InvalidArgumentException
        is State.Cancelled -> when(this) {
            is TimeEventInput.End -> validateInput(input, currentSequence, State.Pending)
            else -> throw InvalidInputException
        }
        is State.Closed -> when(this) {
            is TimeEventInput.Travel -> validateInput(input, currentSequence, State.Cancelled)
            is TimeEventInput.Work -> validateInput(input, currentSequence, State.Booked)
            is TimeEventInput.Pause -> validateInput(input, currentSequence, State.Reopened)
            is TimeEventInput.End -> validateInput(input, currentSequence, State.Pending)
        }
        is State.Reopened -> when (this) {
            is TimeEventInput.Travel -> validateInput(input, currentSequence, State.Cancelled)
            is TimeEventInput.Work -> validateInput(input, currentSequence, State.Booked)
            is TimeEventInput.Pause -> validateInput(input, currentSequence, State.Confirmed)
            is TimeEventInput.End -> validateInput(input, currentSequence, State.Pending)
        }
        is State.Booked -> when (this) {
            is TimeEventInput.Travel -> validateInput(input, currentSequence, State.Cancelled)
            is TimeEventInput.Work -> validateInput(input, currentSequence, State.Archived)
            is TimeEventInput.Pause -> validateInput(input, currentSequence, State.Confirmed)
            is TimeEventInput.End -> validateInput(input, currentSequence, State.Pending)
        }
        is State.Confirmed -> when (this) {
            is TimeEventInput.Work -> validateInput(input, currentSequence, State.Archived)
            is TimeEventInput.Travel -> validateInput(input, currentSequence, State.Cancelled)
            is TimeEventInput.End -> validateInput(input, currentSequence, State.Pending)
            else -> throw InvalidInputException
        }
        is State.Archived -> when (this) {
            is TimeEventInput.Travel -> validateInput(input, currentSequence, State.Cancelled)
            is TimeEventInput.End -> validateInput(input, currentSequence, State.Pending)
            else -> throw InvalidInputException
        }
    } } },
    isFinishState = { state -> state !is State.Draft && state !is State.Submitted }
)

/**
 * Gets its result by returning the target state unchanged once the input fits the events already
 * in the sequence, and throws InvalidArgumentException otherwise.
 */
fun validateInput(input: TimeEventInput, currentSequence: List<TimeEventInput>, state: State): State {
    // The first event of a sequence has nothing to compare against, so it is always accepted.
    val previous = currentSequence.lastOrNull() ?: return state
    // Every event in a sequence must share the project and working order of the event before it,
    // which by induction means the first event's.
    if (previous.projectId != input.projectId) throw InvalidArgumentException
    if (previous.workingOrderId != input.workingOrderId) throw InvalidArgumentException

    // Searches the whole sequence, not just the last event, so a Pause between two Work events
    // does not reset the task check.
    val lastWorkItem = currentSequence.lastOrNull { it.event.state == TimeEventShared.State.WORK }
    val lastTask = lastWorkItem?.task
    // For example, Work(task A), Pause, Work(task B) throws at the second Work. A first Work
    // event, or any non-Work event, skips this check.
    if (input.event.state == TimeEventShared.State.WORK && lastWorkItem != null && lastTask != input.task) throw InvalidArgumentException

    return state
}

/**
 * Returns one list of records per sequence state, built from the sequences in the order the parser
 * yields them.
 */
fun buildBookingSequences(
    hours: List<TimeEventShared>,
    isEdited: Boolean = false,
    isSynced: Boolean = false
): Map<BookingSequenceState, List<BookingSequenceShared>> {
    // An empty list is rejected up front rather than producing an empty map.
    if (hours.isEmpty()) throw IllegalArgumentException("hours must not be empty")

    val list = mutableListOf<Pair<BookingSequenceState, BookingSequenceShared>>()
    // Both the events and the state of each sequence come from the parser.
    val wrappers = hours.parseBookingEvents()
    wrappers.forEachIndexed { i, (events, state) ->
        val dbItemWork = BookingSequenceShared(
            isSynced = isSynced,
            isEdited = isEdited
        )

        // Copies the events once so the index lookups below and the stored tes list work on the
        // same list.
        val tes = events.toList()
        dbItemWork.tes = tes
        // Only the first Work event supplies startWork and the task.
        val workTimeEvent = tes.firstOrNull { it.state == TimeEventShared.State.WORK }

        // Only the first three pauses are stored; any further pause is dropped.
        val pauses = tes.filter { it.state == TimeEventShared.State.PAUSE }
        val firstPause = pauses.getOrNull(0)
        val secondPause = pauses.getOrNull(1)
        val thirdPause = pauses.getOrNull(2)
        // The outbound drive counts only when the sequence starts with Travel. For example, Work
        // then Travel leaves this null, and that Travel becomes secondTravel instead.
        val firstTravel = tes.firstOrNull()?.takeIf { it.state == TimeEventShared.State.TRAVEL }
        // The return drive is the first Travel after position 0, so a leading Travel is never
        // taken for both drives.
        val secondTravel = tes.drop(1).firstOrNull { it.state == TimeEventShared.State.TRAVEL }

        // indexOf gives -1 when the pause is absent, and takeIf maps that to null so the end-time
        // lookups skip it.
        val firstPauseIndex = tes.indexOf(firstPause).takeIf { it != -1 }
        val secondPauseIndex = tes.indexOf(secondPause).takeIf { it != -1 }
        val thirdPauseIndex = tes.indexOf(thirdPause).takeIf { it != -1 }
        val firstTravelIndex = tes.indexOf(firstTravel).takeIf { it != -1 }
        val secondTravelIndex = tes.indexOf(secondTravel).takeIf { it != -1 }

        // A pause that closes the sequence ends with the first event of the next sequence
        val firstPauseEndTime = if (firstPauseIndex == null) null else tes.getOrNull(firstPauseIndex + 1)?.start ?: wrappers.getOrNull(i + 1)?.timeEvents?.firstOrNull()?.start
        // Like the first pause, the second pause falls back to the next sequence's first start
        // when nothing follows it here.
        val secondPauseEndTime = if (secondPauseIndex == null) null else tes.getOrNull(secondPauseIndex + 1)?.start ?: wrappers.getOrNull(i + 1)?.timeEvents?.firstOrNull()?.start
        // The third pause and both drives have no fallback, so they get a null end when they are
        // the last event of the sequence.
        val thirdPauseEndTime = if (thirdPauseIndex == null) null else tes.getOrNull(thirdPauseIndex + 1)?.start
        val firstTravelEndTime = if (firstTravelIndex == null) null else tes.getOrNull(firstTravelIndex + 1)?.start
        val secondTravelEndTime = if (secondTravelIndex == null) null else tes.getOrNull(secondTravelIndex + 1)?.start

        // Worked example: Travel 7:00, Work 8:00, Pause 12:00, Work 12:30, End 17:00 gives
        // drive-to 7:00 to 8:00, work from 8:00, break 12:00 to 12:30 and end 17:00, with no
        // drive-from.
        dbItemWork.startWork = workTimeEvent?.start
        // Takes the last End event, so an earlier End in the same sequence is ignored.
        dbItemWork.end = tes.lastOrNull { it.state == TimeEventShared.State.END }?.start
        // Uses the first non-null comment found anywhere in the sequence.
        dbItemWork.comment = events.firstOrNull { it.comment != null }?.comment
        // The name, ids and staff lists come from the first event alone; validateInput has only
        // made project and working order match across events.
        dbItemWork.name = events.firstOrNull()?.name
        dbItemWork.workingOrderId = events.firstOrNull()?.workingOrderId
        dbItemWork.task = workTimeEvent?.task
        dbItemWork.projectId = events.firstOrNull()?.projectId
        dbItemWork.staffMembers = events.firstOrNull()?.employeeIds
        dbItemWork.driverIds = events.firstOrNull()?.driverIds
        dbItemWork.coDriverIds = events.firstOrNull()?.coDriverIds

        dbItemWork.startBreak = firstPause?.start
        dbItemWork.endBreak = firstPauseEndTime

        dbItemWork.startBreak2 = secondPause?.start
        dbItemWork.endBreak2 = secondPauseEndTime

        dbItemWork.startBreak3 = thirdPause?.start
        dbItemWork.endBreak3 = thirdPauseEndTime

        dbItemWork.startDriveFrom = secondTravel?.start
        dbItemWork.endDriveFrom = secondTravelEndTime

        dbItemWork.startDriveTo = firstTravel?.start
        dbItemWork.endDriveTo = firstTravelEndTime


        list.add(
            state to dbItemWork
        )
    }

    // groupBy keeps the encounter order of the sequences within each state's list.
    return list.groupBy { it.first }.map { (key, value) -> key to value.map { it.second } }.toMap()
}

/**
 * Converts the UTC time of day of this timestamp to the system default time zone,
 * based on today's date.
 */
fun Timestamp.normalizeTimestamp(): Timestamp {
    // Anchors the time to today's UTC date, converts it to local time and keeps only hour and
    // minute. With a system zone of UTC+2, 08:30 becomes 10:30 and 23:00 becomes 01:00, because
    // the date part is dropped.
    return Clock.System.todayIn(TimeZone.UTC)
        .atTime(hours, minutes)
        .toInstant(TimeZone.UTC)
        .toLocalDateTime(TimeZone.currentSystemDefault())
        .let { Timestamp(it.hour, it.minute) }
}


/**
 * Spreads the converted inputs into the machine's vararg run call.
 */
fun List<TimeEventShared>.parseBookingEvents() = dfa.run(*toTimeEventInputs().toTypedArray())

/**
 * Moves the time into local time via normalizeTimestamp, places it on localDate, then converts
 * that local moment back to UTC. With UTC+2 on both days, 08:30 goes to 10:30 local and comes back
 * as 08:30 on the given date.
 */
fun Timestamp.toDateTime(localDate: LocalDate): LocalDateTime {
    val normalized = normalizeTimestamp()
    return LocalDateTime(localDate.year, localDate.monthNumber, localDate.dayOfMonth, normalized.hours, normalized.minutes)
        .toInstant(TimeZone.currentSystemDefault())
        .toLocalDateTime(TimeZone.UTC)
}

/**
 * The when covers all four event states without an else, so each event maps to exactly one input
 * kind.
 */
fun List<TimeEventShared>.toTimeEventInputs() = map { when (it.state) {
    TimeEventShared.State.WORK -> TimeEventInput.Work(it)
    TimeEventShared.State.PAUSE -> TimeEventInput.Pause(it)
    TimeEventShared.State.TRAVEL -> TimeEventInput.Travel(it)
    TimeEventShared.State.END -> TimeEventInput.End(it)
} }
/**
 * Undoes toTimeEventInputs by unwrapping each input back to its event.
 */
fun List<TimeEventInput>.extractShared() = map { it.event }
