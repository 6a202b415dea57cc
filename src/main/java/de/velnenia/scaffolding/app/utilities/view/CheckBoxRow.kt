package de.velnenia.scaffolding.app.utilities.view

import android.view.View
import android.widget.CheckBox
import android.widget.TextView

/**
 * Helper class for the views of a row with a check box.
 */
data class CheckBoxRow(
        val layout: View,
        val subject: TextView,
        val body: TextView,
        val checkBox: CheckBox,
        val divider: View?
)
