/*
 * Holds the live ticker's filter state: a start date, an optional customer and project, and lists
 * of employees and event types. A mode is kept beside these fields. The state can be loaded from
 * stored preferences, built from a mode alone with empty filters and today's date, or reset in
 * place, and hasDefaultValues checks whether any filter differs from that empty state.
 */
package de.velnenia.scaffolding.app.ui.liveticker

import de.velnenia.scaffolding.app.database.LiveTickerEventType
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.fullscreendialogs.FullscreenDialogData
import de.velnenia.scaffolding.app.utilities.isToday
import de.velnenia.scaffolding.app.utilities.today
import org.joda.time.DateTime

data class LiveTickerFilterData(
    var startDate: DateTime,
    var customer: Int?,
    var project: Long?,
    var employees: List<Long>,
    var eventTypes: List<LiveTickerEventType>

) : FullscreenDialogData {

    /**
     * Declared in the class body, so equals, hashCode, toString and copy ignore the mode.
     */
    var liveTickerMode: LiveTickerMode = LiveTickerMode.Default

    constructor(liveTickerMode: LiveTickerMode, eventTypes: List<LiveTickerEventType> = listOf())
            : this(today(), null, null, listOf(), eventTypes = eventTypes) {
        this.liveTickerMode = liveTickerMode
    }

    fun hasDefaultValues() = customer == null && project == null
            && startDate.isToday() && employees.isEmpty() && eventTypes.isEmpty()

    fun reset() {
        startDate = today()
        customer = null
        project = null
        employees = listOf()
        eventTypes = listOf()
    }

    companion object {
        /**
         * The mode stays Default when the state is loaded from preferences.
         */
        fun fromPrefs() = LiveTickerFilterData(
            Prefs.liveTickerStartDate,
            Prefs.liveTickerCustomer,
            Prefs.liveTickerProject,
            Prefs.liveTickerEmployees,
            Prefs.liveTickerEventTypes
        )
    }
}
