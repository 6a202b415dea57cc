/*
 * Holds a parcelable row and column pair, telling whether exactly one coordinate is nonzero, and
 * makes shifted copies that leave the original unchanged.
 */
package app.grid

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** 2D cell coordinate, plus helpers for the row-only / column-only specializations. */
@Parcelize
data class RowColumn(val row: Int, val column: Int) : Parcelable {

    /**
     * Zero counts as absent, so (0, 0) is neither row-only nor column-only and isSingleAxis is
     * false for it.
     */
    val isRowOnly: Boolean get() = column == 0 && row != 0
    val isColumnOnly: Boolean get() = row == 0 && column != 0
    val isSingleAxis: Boolean get() = isColumnOnly || isRowOnly

    fun offsetRow(delta: Int): RowColumn = copy(row = row + delta)
    fun offsetColumn(delta: Int): RowColumn = copy(column = column + delta)
}
