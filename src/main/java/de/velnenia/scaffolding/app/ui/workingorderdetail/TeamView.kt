/*
 * Groups a team section's root view, header texts and list.
 */
package de.velnenia.scaffolding.app.ui.workingorderdetail

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

data class TeamView(
    val root: View,
    val header: TextView,
    val subheader: TextView,
    val rv: RecyclerView
)
