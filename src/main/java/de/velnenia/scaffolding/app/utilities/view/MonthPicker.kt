package de.velnenia.scaffolding.app.utilities.view

import android.view.View
import android.widget.NumberPicker

/**
 * Holds the month and year pickers together with the view containing them.
 */
data class MonthPicker(
        val month: NumberPicker,
        val year: NumberPicker,
        val view: View
)
