/*
 * Shows date pickers through a FragmentManager and passes the chosen value to a callback as Joda
 * types, a single date as LocalDate or a Material range as a pair of DateTime.
 */
package de.velnenia.scaffolding.app.utilities

import androidx.fragment.app.FragmentManager
import com.google.android.material.datepicker.MaterialDatePicker
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import de.velnenia.scaffolding.R
import java.util.Calendar
import org.joda.time.DateTime
import org.joda.time.LocalDate

object DateDialog {

    private fun emitSelectedDate(onSelectedDate: (LocalDate) -> Unit,
                                 dialog: DatePickerDialog,
                                 year: Int,
                                 month: Int,
                                 day: Int) {
        // The picker's month is zero-based, matching the monthOfYear - 1 passed in at creation, so
        // year 2023, month 0, day 5 becomes the string 2023-1-5.
        onSelectedDate(LocalDate.parse("$year-${month + 1}-$day"))
    }

    fun showDatePickerDialog(manager: FragmentManager,
                             preselected: DateTime = DateTime.now(),
                             calendars: List<Calendar>? = null,
                             onSelectedDate: (LocalDate) -> Unit) {
        val dpd = DatePickerDialog.newInstance({ dialog, year, month, day -> emitSelectedDate(onSelectedDate, dialog, year, month, day) },
                preselected.year, preselected.monthOfYear - 1, preselected.dayOfMonth)

        // When calendars is null, setSelectableDays is never called.
        calendars?.let {
            dpd.setSelectableDays(it.toTypedArray())
        }

        dpd.show(manager, "dpd")
    }

    fun showDateRangePicker(manager: FragmentManager,
                            preselected: DateTime,
                            onSelectedDateRange: (Pair<DateTime, DateTime>) -> Unit) {
        // The selection starts as a one-day range whose start and end are both preselected's
        // instant.
        val picker = MaterialDatePicker
                .Builder
                .dateRangePicker()
                .setTitleText(R.string.preplannedDates)
                .setSelection(androidx.core.util.Pair(preselected.millis, preselected.millis))
                .build()

        picker.addOnPositiveButtonClickListener {
            // Both ends arrive as epoch millis; withMillis keeps now's zone and replaces only the
            // instant.
            val startDate = DateTime.now().withMillis(it.first)
            val endDate = DateTime.now().withMillis(it.second)

            onSelectedDateRange(startDate to endDate)
        }

        picker.show(manager, "dateRangePicker")
    }
}
