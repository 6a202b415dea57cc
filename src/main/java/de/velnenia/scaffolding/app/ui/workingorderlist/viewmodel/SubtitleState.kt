/*
 * Models what a list subtitle shows: nothing, an item count, or finished-of-total progress;
 * formatted() renders each, and Hidden keeps the empty default.
 */
package de.velnenia.scaffolding.app.ui.workingorderlist.viewmodel

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.extensions.getFormattedString
import kotlin.math.roundToInt

sealed class SubtitleState {
    open fun formatted(): String = ""

    object Hidden : SubtitleState()
    data class AmountItems(val amount: Int) : SubtitleState() {
        override fun formatted(): String = "$amount"
    }

    data class WoFinishProgress(val finished: Int, val total: Int) : SubtitleState() {
        /**
         * Whole percent rounded to nearest, forced to 0 when total is 0 to avoid dividing by zero;
         * 1 of 3 gives 33.
         */
        val progress get() = if (total == 0) 0 else ((finished * 1f / total) * 100).roundToInt()

        override fun formatted(): String =
            getFormattedString(R.string.woFinishProgress, finished, total, progress)
    }
}
