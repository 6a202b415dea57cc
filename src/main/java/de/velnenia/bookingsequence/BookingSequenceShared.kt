/*
 * Holds the fields of one booking sequence and turns its time events in tes into an
 * AddEditHoursUserInput. toUserInput passes tes to buildUserInput, which takes the identifying
 * fields from the first event and derives travel, work and pause ranges from event states and the
 * shared timestamps. The helpers scan the list by index, so tes must not be empty, and the order
 * of its events decides every range.
 */
package de.velnenia.bookingsequence

data class BookingSequenceShared(
    var startDriveFrom: Timestamp? = null,
    var endDriveFrom: Timestamp? = null,
    var startDriveTo: Timestamp? = null,
    var endDriveTo: Timestamp? = null,
    var startWork: Timestamp? = null,
    var end: Timestamp? = null,
    var startBreak: Timestamp? = null,
    var endBreak: Timestamp? = null,
    var startBreak2: Timestamp? = null,
    var endBreak2: Timestamp? = null,
    var startBreak3: Timestamp? = null,
    var endBreak3: Timestamp? = null,
    var name: String? = null,
    var task: String? = null,
    var staffMembers: List<Long>? = null,
    var comment: String? = null,
    var projectId: Long? = null,
    var workingOrderId: Long? = null,
    var driverIds: List<Long>? = null,
    var coDriverIds: List<Long>? = null,
    val isEdited: Boolean = false,
    val isSynced: Boolean = false,
    var tes : List<TimeEventShared> = ArrayList()

) {


    /**
     * Name, project, working order and task come from the first event only; a blank comment or
     * task becomes null.
     */
    private fun buildUserInput(list: List<TimeEventShared>): AddEditHoursUserInput {
        val name = list[0].name
        val projectId = list[0].projectId
        val wid = list[0].workingOrderId
        val task = list[0].task
        val staffIds = staffMembers ?: emptyList()

        // The travel range is computed first because workRange falls back to it when the list
        // holds no WORK event.
        val travelRange = travelRange(list, this)

        val start = startDriveFrom
        val end = endDriveFrom

        // realTravelRange is set only when both startDriveFrom and endDriveFrom are set, and is
        // null otherwise.
        val realTravelRange =
            if (start != null && end != null)
                TimeRange(start, end)
            else null

        val workRange = workRange(list, this, travelRange)

        val pauseRanges = pauseRanges(list)
        val pause1 = pauseRanges.first
        val pause2 = pauseRanges.second
        val pause3 = pauseRanges.third

        return AddEditHoursUserInput(
            name,
            projectId,
            wid,
            staffIds,
            comment?.takeIf { !it.isNullOrBlank() },
            task?.takeIf { !it.isNullOrBlank() },
            driverIds,
            coDriverIds,
            travelRange,
            realTravelRange,
            workRange,
            pause1,
            pause2,
            pause3
        )
    }

    // Index of the first pause starting at nthTime (inclusive when nthCount is true, otherwise after it)
    private fun findPauseIndex(
        list: List<TimeEventShared>,
        nthTime: Int,
        nthCount: Boolean = false
    ): Int {
        // For example, nthTime 2 with nthCount false starts the search at index 3; first throws if
        // no PAUSE follows.
        val start = if (nthCount) nthTime else nthTime + 1

        val result = list.subList(start, list.size)
            .first { it.state == TimeEventShared.State.PAUSE }
        return list.indexOf(result)
    }

    private fun workRangeAfter(
        list: List<TimeEventShared>,
        myPause: Int?
    ): TimeRange? {

        return if (myPause != null) {

            val start = list[myPause]

            // The range runs from the pause's start to the start of the next WORK or TRAVEL event,
            // and is null if none follows.
            val result =
                list.subList(myPause + 1, list.size).find {
                    it.state == TimeEventShared.State.WORK
                            || it.state == TimeEventShared.State.TRAVEL
                }
            if (result != null)
                TimeRange(start.start, result.start)
            else null
        } else null
    }

    private fun pauseRanges(list: List<TimeEventShared>): Triple<TimeRange?, TimeRange?, TimeRange?> {
        // Zero pauses or more than three give three nulls. For WORK, PAUSE, WORK, PAUSE, WORK,
        // pause 1 is index 1 and ends at index 2, and pause 2 is searched from index 2 and found
        // at index 3.
        return when (list.count { it.state == TimeEventShared.State.PAUSE }) {
            1 -> {
                val myPause1 = findPauseIndex(
                    list,
                    0, true
                )
                val workRangeAfter = workRangeAfter(list, myPause1)
                Triple(workRangeAfter, null, null)
            }
            2 -> {
                val myPause1 = findPauseIndex(list, 0, true)
                val workRangeAfter = workRangeAfter(list, myPause1)

                val myPause2 = findPauseIndex(list, myPause1)
                val workRangeAfter2 = workRangeAfter(list, myPause2)
                Triple(workRangeAfter, workRangeAfter2, null)
            }
            3 -> {
                val myPause1 = findPauseIndex(list, 0, true)
                val workRangeAfter = workRangeAfter(list, myPause1)

                val myPause2 = findPauseIndex(list, myPause1)
                val workRangeAfter2 = workRangeAfter(list, myPause2)

                val myPause3 = findPauseIndex(list, myPause2)
                val workRangeAfter3 = workRangeAfter(list, myPause3)
                Triple(workRangeAfter, workRangeAfter2, workRangeAfter3)
            }
            else -> {
                Triple(null, null, null)
            }
        }
    }

    private fun travelRange(
        list: List<TimeEventShared>,
        aueShared: BookingSequenceShared
    ): TimeRange? {
        // A travel range exists only when the first event is TRAVEL, so indexOfFirst returns 0
        // here; it ends at endDriveTo.
        return if (list.firstOrNull()?.state == TimeEventShared.State.TRAVEL) {
            val firstTravel =
                list[list.indexOfFirst { it.state == TimeEventShared.State.TRAVEL }]
            TimeRange(firstTravel.start, aueShared.endDriveTo)
        } else null
    }

    private fun workRange(
        list: List<TimeEventShared>,
        aufShared: BookingSequenceShared,
        travelRange: TimeRange?
    ): TimeRange {
        // The range runs from the first WORK event's start to endDriveFrom, or to end if that is
        // null; it throws if both are null.
        val work = list.find { it.state == TimeEventShared.State.WORK }
        return if (work == null) {
            // This throws when the list has no WORK event and does not start with TRAVEL.
            travelRange!!
        } else {
            TimeRange(
                work.start,
                aufShared.endDriveFrom ?: aufShared.end!!
            )
        }
    }

    fun toUserInput(): AddEditHoursUserInput {
        return buildUserInput(tes)
    }
}
