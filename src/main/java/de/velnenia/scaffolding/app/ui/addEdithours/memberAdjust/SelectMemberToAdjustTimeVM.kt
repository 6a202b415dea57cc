/*
 * Splits one hours booking into single-member copies, one per team member, and keeps them as
 * editable live data. It then reports which copies no longer match that original split.
 */
package de.velnenia.scaffolding.app.ui.addEdithours.memberAdjust

import androidx.lifecycle.ViewModel

import livedata.mutableLiveDataOf

import de.velnenia.scaffolding.app.ui.addEdithours.AddEditHoursBooking

class SelectMemberToAdjustTimeVM(val booking: AddEditHoursBooking) : ViewModel() {

    // One booking per team member
    val timeBookings = mutableLiveDataOf(
        booking.team.map { booking.copy(team = listOf(it)) })

    // Per-member bookings that differ from the original split
    val adjustedBooking: List<AddEditHoursBooking>
        get() {
            val subBookings = booking.team.map { booking.copy(team = listOf(it)) }
            // An entry counts as adjusted only if no equal fresh copy exists, so unchanged members
            // drop out. A null live-data value yields an empty list.
            return timeBookings.value?.filter { !subBookings.contains(it) } ?: emptyList()
        }
}
