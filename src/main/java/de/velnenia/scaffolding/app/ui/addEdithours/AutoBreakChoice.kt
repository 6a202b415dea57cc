/*
 * Describes the two ways a break can be picked when adding or editing a booking, a fixed automatic
 * length or manual entry, and turns each into a localized label.
 */
package de.velnenia.scaffolding.app.ui.addEdithours

import android.content.Context
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.extensions.capitalizeFirst
import de.velnenia.scaffolding.app.utilities.toHourMinutes
import org.joda.time.LocalTime

sealed class AutoBreakChoice {
    abstract fun toPrettyString(context: Context, selectedStartPause: LocalTime) : String

    data class Automatic(val minutes: Int) : AutoBreakChoice() {
        override fun toPrettyString(context: Context, selectedStartPause: LocalTime): String {
            // Joda's plusMinutes wraps past midnight, so a break of 30 minutes starting at 23:45
            // shows an end of 00:15.
            return context.getString(
                R.string.addEditBookingAutoBreakChoice,
                minutes,
                selectedStartPause.plusMinutes(minutes).toHourMinutes()
            )
        }
    }

    object Manual : AutoBreakChoice() {
        override fun toPrettyString(context: Context, selectedStartPause: LocalTime): String {
            // The break start is not used here because a manual choice has no fixed end time.
            return context.getString(R.string.manual).capitalizeFirst()
        }
    }
}
