/*
 * Carries one hours booking between Android components through hand-written parceling, and
 * converts it to the shared booking module's user input and booking sequences. The private Parcel
 * constructor and writeToParcel must handle fields in exactly the same order, with an int flag
 * before each nullable range or list and a size before each list. CREATOR sends every read, nested
 * adjusted bookings included, through that constructor.
 */
package de.velnenia.scaffolding.app.ui.addEdithours

import android.os.Parcel
import android.os.Parcelable
import de.velnenia.bookingsequence.AddEditHoursUserInput
import de.velnenia.bookingsequence.BookingSequenceState
import de.velnenia.scaffolding.app.prefs.ProjectWo
import de.velnenia.scaffolding.app.ui.dialogs.TimeRange
import kotlinx.parcelize.parcelableCreator
import org.joda.time.DateTime

/**
 * Each team triple's second element is the staff id, and toUserInput and toBookingSequence read
 * only that element. The first and third elements are carried through unchanged.
 */
data class AddEditHoursBooking(
    val title: String,

    val projectId: Long,
    val workingOrderId: Long,

    val team: List<Triple<String, Long, String>>,

    val comment: String? = null,
    val taskName: String? = null,
    internal val driverIds: List<Long>? = null,
    val coDriverIds: List<Long>? = null,

    val travelRange: TimeRange? = null,
    val travelBackRange: TimeRange? = null,
    val timeRange: TimeRange,

    val pauseRange1: TimeRange? = null,
    val pauseRange2: TimeRange? = null,
    val pauseRange3: TimeRange? = null,

    // Not user-input related
    val adjustedTimeEvents: List<AddEditHoursBooking>? = null
) : Parcelable {

    /**
     * Reads fields in writeToParcel's order, and a null title makes the !! throw. Each nullable
     * list or range starts with a flag where 0 gives null, then lists give a size, so driverIds
     * [5, 9] arrive as 1, 2, 5, 9. timeRange has no flag. Team triples come back through
     * readSerializable with an unchecked cast.
     */
    @Suppress("UNCHECKED_CAST")
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readLong(),
        MutableList(parcel.readInt()) { parcel.readSerializable() } as List<Triple<String, Long, String>>,
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else MutableList(parcel.readInt()) { parcel.readLong() },
        if (parcel.readInt() == 0) null else MutableList(parcel.readInt()) { parcel.readLong() },
        if (parcel.readInt() == 0) null else parcelableCreator<TimeRange>().createFromParcel(parcel),
        if (parcel.readInt() == 0) null else parcelableCreator<TimeRange>().createFromParcel(parcel),
        parcelableCreator<TimeRange>().createFromParcel(parcel),
        if (parcel.readInt() == 0) null else parcelableCreator<TimeRange>().createFromParcel(parcel),
        if (parcel.readInt() == 0) null else parcelableCreator<TimeRange>().createFromParcel(parcel),
        if (parcel.readInt() == 0) null else parcelableCreator<TimeRange>().createFromParcel(parcel),
        if (parcel.readInt() == 0) null else MutableList(parcel.readInt()) {
            // Each nested adjusted booking is read by this same constructor, recursively,
            // consuming exactly what its own writeToParcel wrote.
            CREATOR.createFromParcel(parcel)
        }
    )

    /**
     * True for any non-null list, including an empty one.
     */
    val containsAdjustedBookings: Boolean
        get() = adjustedTimeEvents != null

    /**
     * toInt keeps only the low 32 bits, so ids outside Int range wrap.
     */
    val projectWo: ProjectWo
        get() = ProjectWo(projectId.toInt(), workingOrderId.toInt())

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            writeString(title)
            writeLong(projectId)
            writeLong(workingOrderId)
            writeInt(team.size)
            team.forEach { writeSerializable(it) }
            writeString(comment)
            writeString(taskName)

            // Writes flag 1, the size, then each id, while a null list writes only flag 0, which
            // the constructor reads back as null.
            driverIds?.run {
                writeInt(1)
                writeInt(size)
                forEach { writeLong(it) }
            } ?: run {
                writeInt(0)
            }

            coDriverIds?.run {
                writeInt(1)
                writeInt(size)
                forEach { writeLong(it) }
            } ?: run {
                writeInt(0)
            }

            travelRange?.run {
                writeInt(1)
                writeToParcel(out, flags)
            } ?: writeInt(0)

            travelBackRange?.run {
                writeInt(1)
                writeToParcel(out, flags)
            } ?: writeInt(0)

            // Written without a flag, matching the unconditional read in the constructor.
            timeRange.writeToParcel(out, flags)

            pauseRange1?.run {
                writeInt(1)
                writeToParcel(out, flags)
            } ?: writeInt(0)

            pauseRange2?.run {
                writeInt(1)
                writeToParcel(out, flags)
            } ?: writeInt(0)

            pauseRange3?.run {
                writeInt(1)
                writeToParcel(out, flags)
            } ?: writeInt(0)

            // Nested bookings are written in full, including their own adjusted events.
            adjustedTimeEvents?.run {
                writeInt(1)
                writeInt(size)
                forEach { it.writeToParcel(out, flags) }
            } ?: writeInt(0)
        }
    }

    override fun describeContents() = 0

    /**
     * Team collapses to staff ids in team order, and adjustedTimeEvents is not part of the input.
     */
    fun toUserInput(): AddEditHoursUserInput =
        AddEditHoursUserInput(
            title = title,
            projectId = projectId,
            workingOrderId = workingOrderId,
            employeeIds = team.map { (_, staffId, _) -> staffId },
            comment = comment,
            taskName = taskName,
            driverIds = driverIds,
            coDriverIds = coDriverIds,
            travelRange = travelRange?.toTimeRangeKMM(),
            travelBackRange = travelBackRange?.toTimeRangeKMM(),
            timeRange = timeRange.toTimeRangeKMM(),
            pauseRange1 = pauseRange1?.toTimeRangeKMM(),
            pauseRange2 = pauseRange2?.toTimeRangeKMM(),
            pauseRange3 = pauseRange3?.toTimeRangeKMM()
        )

    /**
     * Groups the user input's events by state using dateTime, keeps only the groups whose state is
     * Complete, and converts every booking in them, resolving staff ids against team. Groups in
     * any other state are dropped, so the result can be empty.
     */
    fun toBookingSequence(dateTime: DateTime): List<BookingSequence> {
        // Extract only valid complete booking events
        val validBookingEvents = toUserInput()
            .groupEventsByState(dateTime)
            .filter { (bookingSequenceState, _) ->
                when (bookingSequenceState) {
                    BookingSequenceState.Complete -> true
                    else -> false
                }
            }

        // Convert to BookingSequence
        return validBookingEvents.flatMap { (_, bookingsKmm) ->
            // Team members keyed by staff id
            val teamLookup = team.associateBy { it.second }
            // associateBy keeps the last triple when two triples share a staff id.
            bookingsKmm.map { it.toBookingSequence(teamLookup) }
        }
    }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR = object : Parcelable.Creator<AddEditHoursBooking> {
            override fun createFromParcel(parcel: Parcel) = AddEditHoursBooking(parcel)
            override fun newArray(size: Int): Array<AddEditHoursBooking?> = arrayOfNulls(size)
        }
    }
}
