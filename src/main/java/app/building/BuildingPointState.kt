package app.building

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A building point placed in a cell: [firstValue] is its height and [secondValue] its width inside
 * the cell, both in hundredths; [id] also orders the points along the line that joins them.
 */
@Parcelize
data class BuildingPointState(
    val firstValue: Int,
    val secondValue: Int,
    val type: BuildingPointType,
    val id: Int? = null,
) : Parcelable
