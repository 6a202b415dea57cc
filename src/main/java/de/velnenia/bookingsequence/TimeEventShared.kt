/*
 * Immutable record of one time-tracking event, wrapped by TimeEventInput. Its generated equals
 * compares all thirteen fields, including id.
 */
package de.velnenia.bookingsequence

import kotlinx.datetime.LocalDate

data class TimeEventShared(
    val projectId: Long,
    val workingOrderId: Long,
    val name: String,
    val sender: Long?,
    val driverIds: List<Long>?,
    val coDriverIds: List<Long>?,
    val employeeIds: List<Long>,
    val start: Timestamp,
    val date: LocalDate,
    val state: State,
    val task: String?,
    val comment: String?,
    val id: String,
) {
    /**
     * Lists four event kinds, matching the TimeEventInput variant names.
     */
    enum class State {
        WORK, PAUSE, TRAVEL, END
    }
}
