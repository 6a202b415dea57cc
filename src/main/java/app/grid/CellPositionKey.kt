package app.grid

import android.os.Parcelable
import app.board.Decoration
import kotlinx.parcelize.Parcelize

/** Parcelable key made of a [RowColumn] and a [Decoration] position. */
@Parcelize
data class CellPositionKey(val rowColumn: RowColumn, val position: Decoration) : Parcelable
