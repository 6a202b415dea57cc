/*
 * Builds dialog-ready picker layouts with Anko: a month or week NumberPicker next to a year
 * NumberPicker, centered in a horizontal LinearLayout. Each builder grabs both pickers from inside
 * the DSL block and returns them with the layout as a MonthPicker or WeekPicker. The year wheel
 * spans the current year plus and minus yearRange.
 */
package de.velnenia.scaffolding.app.utilities.view

import android.content.Context
import android.view.Gravity
import android.widget.NumberPicker
import de.velnenia.scaffolding.app.utilities.currentMonth
import de.velnenia.scaffolding.app.utilities.currentWeek
import de.velnenia.scaffolding.app.utilities.currentYear
import kotlin.properties.Delegates
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.numberPicker
import org.joda.time.DateTime

/**
 * Creates month picker
 */
fun Context.createMonthPicker(
    selectedMonth: Int = currentMonth,
    selectedYear: Int = currentYear,
    yearRange: Int = 5
): MonthPicker {
    // notNull lets the DSL lambda assign the picker later; reading it before that throws, so the
    // return must stay after the layout block.
    var monthPicker: NumberPicker by Delegates.notNull()
    var yearPicker: NumberPicker by Delegates.notNull()

    val layout = linearLayout {
        gravity = Gravity.CENTER

        numberPicker {
            // Blocking descendant focus stops the picker's inner text field from taking focus, so
            // values are chosen by scrolling.
            descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
            monthPicker = this

            minValue = 1
            maxValue = 12
            // displayedValues must have one entry per value in minValue..maxValue, here twelve
            // month labels.
            displayedValues = monthNames().toTypedArray()
            wrapSelectorWheel = false
            value = selectedMonth
        }.lparams {
            rightMargin = context.dip(32)
        }

        numberPicker {
            descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
            yearPicker = this

            // With yearRange 5 the wheel offers eleven years, five before and five after the
            // current one.
            minValue = currentYear - yearRange
            maxValue = currentYear + yearRange

            wrapSelectorWheel = false
            value = selectedYear
        }
    }

    return MonthPicker(monthPicker, yearPicker, layout)
}

/**
 * Creates week picker
 */
fun Context.createWeekPicker(
    selectedWeek: Int = currentWeek,
    selectedYear: Int = currentYear,
    yearRange: Int
): WeekPicker {
    var weekPicker: NumberPicker by Delegates.notNull()
    var yearPicker: NumberPicker by Delegates.notNull()

    val layout = linearLayout {
        gravity = Gravity.CENTER

        numberPicker {
            weekPicker = this

            descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
            minValue = 1
            // Weeks run up to 52 or 53, as many as the week-based year of today's date in the
            // selected year has.
            maxValue = DateTime.now().withYear(selectedYear).weekOfWeekyear().maximumValue
            // take(maxValue) cuts the 53 labels to 52 in a 52-week year, so the label count
            // matches the value range.
            displayedValues = weekNumbers().take(maxValue).toTypedArray()
            wrapSelectorWheel = false
            value = selectedWeek
        }.lparams {
            rightMargin = context.dip(32)
        }

        numberPicker {
            yearPicker = this

            descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
            minValue = currentYear - yearRange
            maxValue = currentYear + yearRange

            wrapSelectorWheel = false
            value = selectedYear
        }
    }

    return WeekPicker(weekPicker, yearPicker, layout)
}

/**
 * Returns a list of month names
 */
private fun monthNames(): List<String> {
    val now = DateTime.now()

    // Joda's withMonthOfYear clamps the day, so a 31st still yields a valid date; "MMMM" gives the
    // full month name.
    return (1..12).map { now.withMonthOfYear(it).toString("MMMM") }
}

/**
 * returns week numbers 1..53
 */
private fun weekNumbers() = (1..53).map { it.toString() }
