/*
 * Holds the week and year pickers along with their containing view.
 */
package de.velnenia.scaffolding.app.utilities.view

import android.view.View
import android.widget.NumberPicker

data class WeekPicker(
        val week: NumberPicker,
        val year: NumberPicker,
        val rootView: View
)
