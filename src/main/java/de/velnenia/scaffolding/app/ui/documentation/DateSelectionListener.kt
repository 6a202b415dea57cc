/*
 * Turns a picked calendar date into the row's date value and reports the row to the view model.
 */
package de.velnenia.scaffolding.app.ui.documentation

import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.DateRowData
import org.joda.time.LocalDate

internal class DateSelectionListener(private val rowData: DateRowData, private val controller: DocumentationController) : Function1<LocalDate, Unit> {

	override fun invoke(selected: LocalDate) { applyDate(selected) }

	private fun applyDate(selected: LocalDate) {
		// Joda converts the date to the first instant of that day in the default time zone, so no
		// time of day from the picker is kept.
		rowData.dateValue = selected.toDateTimeAtStartOfDay()
		controller.viewModel.updateValueFor(rowData)
	}

}
