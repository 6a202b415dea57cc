package app.grid

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import matrix.cell.Side

/** Parcelable key made of a [RowColumn] and a [Side] position. */
@Parcelize
data class AnchorKey(val rowColumn: RowColumn, val position: Side) : Parcelable
