/*
 * Holds the inputs for an hours request, which buildHoursUrl turns into query parameters.
 */
package de.velnenia.scaffolding.app.ui.hoursoverview.network

import org.joda.time.DateTime
import org.joda.time.LocalDate

class TimeEventParams(
    val pnr: Long,
    val type: TimeEventType = TimeEventType.Both,
    val date: DateTime,
    val toDate: DateTime? = null,
    val ktr: String? = null,
    val aanr: String? = null,
    val excludeApproved: Boolean = true
) {
    /**
     * In this LocalDate variant, each day becomes its start in the default time zone, and a null
     * toDate stays null.
     */
    constructor(pnr: Long, type: TimeEventType = TimeEventType.Both, date: LocalDate, toDate: LocalDate? = null, ktr: String? = null, aanr: String?= null, excludeApproved: Boolean = true)
        : this(pnr, type, date.toDateTimeAtStartOfDay(), toDate?.toDateTimeAtStartOfDay(), ktr, aanr, excludeApproved)
}
