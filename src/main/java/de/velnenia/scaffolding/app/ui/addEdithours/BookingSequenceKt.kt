/*
 * Converts between the app's booking sequence and time event models and the shared
 * BookingSequenceShared and TimeEventShared types, in both directions. Clock times are "HH:mm"
 * strings on the app side and hour/minute Timestamps on the shared side, and toTimestamp and
 * toHourMinutes convert between the two. States map through two when-expressions. On the way out,
 * staff are reduced to numeric ids. On the way in, the idsToEmployee map turns those ids back into
 * names.
 */
package de.velnenia.scaffolding.app.ui.addEdithours

import de.velnenia.bookingsequence.BookingSequenceShared
import de.velnenia.bookingsequence.TimeEventShared
import de.velnenia.bookingsequence.Timestamp
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventEntry
import de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventState
import de.velnenia.scaffolding.app.utilities.extensions.toRealmList
import de.velnenia.scaffolding.app.utilities.toIsoDateTime
import kotlinx.datetime.LocalDate
import libs.kodatimes.asDateTime

/**
 * eventTime must parse through asDateTime, or the !! throws. Only its calendar day becomes date,
 * while start (which must be "HH:mm") supplies the clock time.
 */
fun TimeEventEntry.toTimeEventShared(): TimeEventShared {
    return TimeEventShared(
        projectId = this.project.toLong(),
        workingOrderId = this.wo.toLong(),
        name = this.name,
        sender = this.approver.toLong(),
        driverIds = this.driverIds,
        coDriverIds = this.coDriverIds,
        employeeIds = this.staff.map { it.pnr },
        start = this.start.toTimestamp(),
        date = this.eventTime.asDateTime()!!.let { LocalDate(it.year, it.monthOfYear, it.dayOfMonth) },
        state = this.stateEnum.toTimeEventSharedState(),
        task = this.task,
        comment = this.comment,
        id = this.id
    )
}

fun TimeEventShared.toTimeEventEntry(idsToEmployee: Map<Long, Triple<String, Long, String>>): TimeEventEntry {
    val entry = TimeEventEntry()
    entry.project = this.projectId.toInt()
    entry.wo = this.workingOrderId.toInt()
    entry.name = this.name
    // A missing sender becomes the approver -1.
    entry.approver = this.sender?.toInt() ?: -1
    entry.driverIds = this.driverIds
    entry.coDriverIds = this.coDriverIds
    entry.comment = this.comment ?: ""
    entry.staff = this.employeeIds.mapNotNull {
        val pnr = it.toLong()
        // Ids with no entry in idsToEmployee still produce an EmployeeEntry, keeping the pnr with
        // empty first and last names.
        val name = idsToEmployee[pnr]?.first ?: ""
        val surname = idsToEmployee[pnr]?.third ?: ""
        EmployeeEntry(pnr = pnr, firstName = name, lastName = surname)
    }.toRealmList()
    entry.start = this.start.toHourMinutes()
    entry.stateEnum = this.state.toState()
    entry.task = this.task ?: ""
    entry.comment = this.comment ?: ""
    // Recombines the shared date with the start clock time into one value, then formats it with
    // toIsoDateTime.
    entry.eventTime = this.start.toDateTime(this.date).toIsoDateTime()
    // the uid is only taken over when the id is numeric
    this.id.toIntOrNull()?.let { entry.uid = it }
    entry.generatePrimaryKey()
    return entry
}

/**
 * Maps one to one, with PAUSE becoming Break.
 */
fun TimeEventShared.State.toState(): TimeEventState {
    return when (this) {
        TimeEventShared.State.WORK -> TimeEventState.Work
        TimeEventShared.State.PAUSE -> TimeEventState.Break
        TimeEventShared.State.TRAVEL -> TimeEventState.Travel
        TimeEventShared.State.END -> TimeEventState.End
    }
}

/**
 * Any TimeEventState other than the four named ones falls through to END.
 */
fun TimeEventState.toTimeEventSharedState(): TimeEventShared.State {
    return when (this) {
        TimeEventState.Work -> TimeEventShared.State.WORK
        TimeEventState.Break -> TimeEventShared.State.PAUSE
        TimeEventState.Travel -> TimeEventShared.State.TRAVEL
        TimeEventState.End -> TimeEventShared.State.END
        else -> TimeEventShared.State.END
    }
}

/**
 * Unlike toTimeEventEntry, staff ids missing from idsToEmployee are dropped here rather than kept
 * with blank names. Each time event is converted with the same map, and null start or end times
 * stay null.
 */
fun BookingSequenceShared.toBookingSequence(idsToEmployee: Map<Long, Triple<String, Long, String>>): BookingSequence {
    return BookingSequence(
        startDriveFrom = this.startDriveFrom?.toHourMinutes(),
        endDriveFrom = this.endDriveFrom?.toHourMinutes(),
        startDriveTo = this.startDriveTo?.toHourMinutes(),
        endDriveTo = this.endDriveTo?.toHourMinutes(),
        startWork = this.startWork?.toHourMinutes(),
        end = this.end?.toHourMinutes(),
        startBreak = this.startBreak?.toHourMinutes(),
        endBreak = this.endBreak?.toHourMinutes(),
        startBreak2 = this.startBreak2?.toHourMinutes(),
        endBreak2 = this.endBreak2?.toHourMinutes(),
        startBreak3 = this.startBreak3?.toHourMinutes(),
        endBreak3 = this.endBreak3?.toHourMinutes(),
        name = this.name,
        task = this.task,
        staffMembers = this.staffMembers?.mapNotNull { idsToEmployee[it] },
        comment = this.comment,
        projectId = this.projectId,
        workingOrderId = this.workingOrderId,
        driverIds = this.driverIds,
        coDriverIds = this.coDriverIds,
        isEdited = this.isEdited,
        isSynced = this.isSynced,
        tes = this.tes.map { it.toTimeEventEntry(idsToEmployee) }.toMutableList()
    )
}

/**
 * Each staff member is reduced to the second element of its triple, so names travel only through
 * the idsToEmployee map when converting back.
 */
fun BookingSequence.toBookingSequenceShared(): BookingSequenceShared {
    return BookingSequenceShared(
        startDriveFrom = this.startDriveFrom?.toTimestamp(),
        endDriveFrom = this.endDriveFrom?.toTimestamp(),
        startDriveTo = this.startDriveTo?.toTimestamp(),
        endDriveTo = this.endDriveTo?.toTimestamp(),
        startWork = this.startWork?.toTimestamp(),
        end = this.end?.toTimestamp(),
        startBreak = this.startBreak?.toTimestamp(),
        endBreak = this.endBreak?.toTimestamp(),
        startBreak2 = this.startBreak2?.toTimestamp(),
        endBreak2 = this.endBreak2?.toTimestamp(),
        startBreak3 = this.startBreak3?.toTimestamp(),
        endBreak3 = this.endBreak3?.toTimestamp(),
        name = this.name,
        task = this.task,
        staffMembers = this.staffMembers?.map { it.second },
        comment = this.comment,
        projectId = this.projectId,
        workingOrderId = this.workingOrderId,
        driverIds = this.driverIds,
        coDriverIds = this.coDriverIds,
        isEdited = this.isEdited,
        isSynced = this.isSynced,
        tes = this.tes.map { it.toTimeEventShared() }.toMutableList()
    )
}

// parses a "HH:mm" string
fun String.toTimestamp(): Timestamp {
    // Needs at least one colon with integers on both sides. For example, "9:5" gives Timestamp(9,
    // 5), and anything after a second colon is ignored. A string without a colon throws
    // IndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
    val sticks = this.split(":")
    val hours = sticks[0]
    val minutes = sticks[1]
    return Timestamp(hours.toInt(), minutes.toInt())
}

/**
 * Zero-pads both fields to two digits, so Timestamp(8, 5) becomes "08:05", which toTimestamp
 * parses back unchanged.
 */
fun Timestamp.toHourMinutes(): String {
    return this.let { String.format("%02d:%02d", it.hours, it.minutes) }
}
