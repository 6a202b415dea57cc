/*
 * Maps string codes to filter fields and turns each field into an integer taken from a RowColumn,
 * a size or a passed index.
 */
package app.filter

import app.grid.RowColumn

enum class FilterField(val code: String) {
    CellRow("CELL_ROW"),
    CellColumn("CELL_COLUMN"),
    MatrixRows("MATRIX_ROWS"),
    MatrixColumns("MATRIX_COLUMNS");

    companion object {
        /**
         * Returns null when no field has exactly this code.
         */
        fun fromCode(raw: String): FilterField? = values().firstOrNull { it.code == raw }
    }

    fun resolveIndex(rowColumn: RowColumn, size: Int, index: Int): Int =
        when (this) {
            CellRow -> rowColumn.row
            CellColumn -> rowColumn.column
            // For size 5 this gives 4, and size 0 gives -1.
            MatrixRows -> size - 1
            MatrixColumns -> index
        }
}
