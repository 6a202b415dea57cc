package de.velnenia.scaffolding.app.ui.dialogs

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Helper class to bundle all dialog views.
 */
internal data class DialogViews(
    val teamHeader: TextView,
    val editTeam: View,
    val teamList: RecyclerView,
    val divider: View,
    val vehiclePlaceholder: View,
    val vehicleHeader: View,
    val editVehicle: View,
    val vehicleList: RecyclerView
)
