/*
 * Holds the views of one team count row together, so they can be passed around and updated as a
 * unit.
 */
package de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Bundles the row's layout, its texts and the team leader image.
 */
data class TeamCountViews(
    val layout: ConstraintLayout,
    val textLayout: ViewGroup,
    val text: AppCompatTextView,
    val stateText: TextView,
    val teamLeaderImage: ImageView
)
