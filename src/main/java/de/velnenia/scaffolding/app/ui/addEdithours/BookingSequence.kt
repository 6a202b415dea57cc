/*
 * Holds one booking's times as strings, its people, project and order ids, and its time event
 * entries, and converts that data into an editable booking, a list of events to post, or a project
 * and working order pair.
 */
package de.velnenia.scaffolding.app.ui.addEdithours

import de.velnenia.scaffolding.app.database.TimeTrackEvent
import de.velnenia.scaffolding.app.prefs.ProjectWo
import de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventEntry

data class BookingSequence(
        var startDriveFrom: String? = null,
        var endDriveFrom: String? = null,
        var startDriveTo: String? = null,
        var endDriveTo: String? = null,
        var startWork: String? = null,
        var end: String? = null,

        var startBreak: String? = null,
        var endBreak: String? = null,
        var startBreak2: String? = null,
        var endBreak2: String? = null,
        var startBreak3: String? = null,
        var endBreak3: String? = null,

        var name: String? = null,
        var task: String? = null,
        var staffMembers: List<Triple<String, Long, String>>? = null,
        var comment: String? = null,

        var projectId: Long? = null,
        var workingOrderId: Long? = null,
        var driverIds: List<Long>? = null,
        var coDriverIds: List<Long>? = null,

        val isEdited: Boolean = false,
        val isSynced: Boolean = false,

        var tes: MutableList<TimeEventEntry> = mutableListOf()


) {
    /**
     * True only when every drive, work and end time and the first break pair are null and tes
     * holds exactly one entry; the second and third break pairs are not checked.
     */
    fun isFirstElement(): Boolean = startDriveFrom == null && endDriveFrom == null &&
            startDriveTo == null && endDriveTo == null &&
            startWork == null && end == null &&
            startBreak == null && endBreak == null && tes.size==1


    /**
     * A null staffMembers is passed on as an empty list.
     */
    fun toAddEditBooking(): AddEditHoursBooking =
            toBookingSequenceShared().toUserInput().toAddEditHoursBooking(
                    staffMembers = staffMembers ?: listOf()
            )

    /**
     * Maps each entry to one event, keeping the order of tes.
     */
    fun toPostableTimeEvents(): List<TimeTrackEvent> = tes.map { it.toTimeTrackEvent() }

    /**
     * Returns null without a projectId; both ids are narrowed from Long to Int, and a null
     * workingOrderId stays null.
     */
    fun toProjectWo(): ProjectWo? = projectId?.let { ProjectWo(it.toInt(),  workingOrderId?.toInt()) }

}
