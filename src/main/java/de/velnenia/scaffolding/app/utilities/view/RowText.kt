package de.velnenia.scaffolding.app.utilities.view

import android.widget.LinearLayout
import android.widget.TextView

/**
 * Helper class for the views of a text row.
 */
data class RowText(
        val root: LinearLayout,
        val body: TextView
)
