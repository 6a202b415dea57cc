/*
 * Holds one time event for an employee, with its state, its time and the project and work order it
 * was booked on.
 */
package de.velnenia.scaffolding.app.network

import de.velnenia.scaffolding.app.prefs.ProjectWo
import de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventState
import org.joda.time.DateTime

data class EmployeeInfo(
    val eventTime: DateTime,
    val eventType: TimeEventState,
    val projectWo: ProjectWo
) {
    /**
     * Computed once when the object is built, from the project held in projectWo.
     */
    val projectNo = projectWo.project.toLong()
}
