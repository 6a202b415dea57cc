/*
 * Turns the picked local time into a UTC date-time via fromLocalTimeToUtcDateTime and stores it as
 * the row's date value. It then has the controller's view model update the row.
 */
package de.velnenia.scaffolding.app.ui.documentation

import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.TimeRowData
import de.velnenia.scaffolding.app.utilities.fromLocalTimeToUtcDateTime
import org.joda.time.LocalTime

internal class TimeRowCallback(
    private val row: TimeRowData,
    private val controller: DocumentationController
) : (LocalTime) -> Unit {

    private fun onTimeSelected(time: LocalTime) {
        // Set before updateValueFor so the update sees the new time.
        row.dateValue = time.fromLocalTimeToUtcDateTime()
        controller.viewModel.updateValueFor(row)
    }


    override fun invoke(time: LocalTime) {
        onTimeSelected(time)
    }
}
