package de.velnenia.scaffolding.app.utilities

import android.content.Context
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventEntry
import de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventState
import de.velnenia.scaffolding.app.utilities.extensions.s
import java.math.BigDecimal
import java.util.ArrayList

/**
 * Small object to help with the handling of [TimeEventEntry] elements. Usually we
 * use this to calculate some sums.
 */
object TimeEventHelper {

    /**
     * Adds up the value the selector picks from each of the given events.
     *
     * @param timeEventEntryList The list of events.
     */
    private fun sumBy(
        timeEventEntryList: List<TimeEventEntry>, selector: (TimeEventEntry) -> BigDecimal
    ): BigDecimal {
        // An empty list sums to zero.
        var sum: BigDecimal = BigDecimal.ZERO
        for (entry in timeEventEntryList) {
            sum += selector(entry)
        }
        return sum
    }

    /**
     * Summarise the net and break time for the given events. The checked events always count
     * towards both sums, the other events towards the break sum (state Break) or the net sum.
     *
     * @param timeEventEntries The list of events.
     */
    fun calculateSum(vararg timeEventEntries: TimeEventEntry): HourSum {

        val checkedList = ArrayList<TimeEventEntry>()
        val workList = ArrayList<TimeEventEntry>()

        // split into two organized lists
        for (entry in timeEventEntries) {
            if (entry.stateEnum == TimeEventState.Checked) {
                checkedList.add(entry)
            } else {
                workList.add(entry)
            }
        }

        // split .. again :D
        val pausesList = ArrayList<TimeEventEntry>()
        val entriesList = ArrayList<TimeEventEntry>()

        for (entry in workList) {
            if (entry.stateEnum == TimeEventState.Break) {
                pausesList.add(entry)
            } else {
                entriesList.add(entry)
            }
        }

        // Checked entries add their breakTime here and their netTime below. Break entries add only
        // breakTime and all other entries only netTime. For example, Checked (net 7.5, break 0.5),
        // Break (break 0.25) and Work (net 2) give breaks 0.75 and net 9.5.
        val breakSum = sumBy(pausesList + checkedList) { it.breakTimeDecimal() }
        val workSum = sumBy(entriesList + checkedList) { it.hourSum(TimeEventState.Work) }

        return HourSum(net = workSum, breaks = breakSum)
    }

    /**
     * Holder object for the breaks- and work-sum
     */
    data class HourSum(val net: BigDecimal, val breaks: BigDecimal) {
        /**
         * Because total is declared in the body, it is left out of equals, hashCode and toString,
         * and copy() computes it again.
         */
        val total: BigDecimal = net + breaks
    }


    /**
     * Returns a localized state of the given time span
     *
     * @param timeEventState The state.
     * @param context The context.
     * @return The string.
     */
    fun toPrettyString(context: Context, timeEventState: TimeEventState): String {
        // Since the when is an expression over the enum, adding a TimeEventState will not compile
        // until a branch is added here.
        return when (timeEventState) {
            TimeEventState.Checked -> R.string.checkedStatus.s(context)
            TimeEventState.Work -> R.string.workStatus.s(context)
            TimeEventState.Break -> R.string.pauseStatus.s(context)
            TimeEventState.Travel -> R.string.travelStatus.s(context)
            TimeEventState.End -> R.string.endStatus.s(context)
            TimeEventState.CrewJoin -> R.string.crewJoinStatus.s(
                context
            )
            TimeEventState.CrewLeave -> R.string.crewLeaveStatus.s(
                context
            )
        }
    }

    /**
     * Returns the leftover minutes of the given [BigDecimal]. For instance if you have
     * 2.5 hours the result will be 30 minutes.
     *
     * @param sum The hours.
     * @return The minutes.
     */
    fun extractMinutes(sum: BigDecimal): Int {
        // toInt() truncates toward zero, so 2.75 gives 45, 2.999 gives 59 rather than 60, and -2.5
        // gives -30.
        val fraction = sum - BigDecimal(sum.toInt())
        return (fraction * BigDecimal(60)).toInt()
    }
}
