/*
 * A filter operand that is either a fixed number or a field placeholder, resolved against the
 * current cell, size and index.
 */
package app.filter

import app.grid.RowColumn

sealed class FilterValue {
    data class Numeric(
        val value: Int,
    ) : FilterValue()

    data class Placeholder(
        val field: FilterField,
    ) : FilterValue()

    fun resolve(
        rowColumn: RowColumn,
        size: Int,
        index: Int,
    ): Int =
        when (this) {
            is Numeric -> value
            is Placeholder -> field.resolveIndex(rowColumn, size, index)
        }
}
