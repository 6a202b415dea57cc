package app.building

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A kind of building point that can be placed in a cell, with the label shown for it. */
@Parcelize
data class BuildingPointType(
    val id: Long,
    val label: String,
    val description: String,
) : Parcelable
