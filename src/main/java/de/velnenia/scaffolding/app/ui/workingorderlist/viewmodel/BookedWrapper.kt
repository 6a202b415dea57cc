package de.velnenia.scaffolding.app.ui.workingorderlist.viewmodel

import de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventState
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableEntity

/**
 * The entry the user is currently booked into, with the state of that booking.
 */
data class BookedWrapper(
    val entity: BookableEntity,
    val state: TimeEventState
)
