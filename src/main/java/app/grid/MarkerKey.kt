package app.grid

import android.os.Parcelable
import app.board.Decoration
import kotlinx.parcelize.Parcelize

/** Cell coordinate plus position for a cell marker. */
@Parcelize
data class MarkerKey(val rowColumn: RowColumn, val position: Decoration) : Parcelable
