package de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix

import androidx.room.Embedded
import androidx.room.Relation
import app.grid.EditorState.GridSelectionState
import app.grid.RowColumn
import app.grid.Side

/**
 * A cell with the parts, anchors and building points stored for it.
 */
data class CellWithAccessories(
    @Embedded val cell: Cell,
    @Relation(parentColumn = "id", entityColumn = "cellId")
    val markers: List<Marker>,
    @Relation(parentColumn = "id", entityColumn = "cellId")
    val anchors: List<Anchor>,
    @Relation(parentColumn = "id", entityColumn = "cellId")
    val buildingPoints: List<BuildingPoint>,
) {
    /**
     * Position of the cell in [grid]. The display index counts the cells without the header row
     * and column from 1, row by row from the bottom, as [GridSelectionState.getRowOffset] gives
     * it; this turns it back into the grid index and that into row and column.
     */
    fun rowColumn(grid: GridSelectionState): RowColumn {
        val cellsPerRow = grid.columnCount - 1
        val rowIndex = (cell.displayIndex - 1) / cellsPerRow
        val columnIndex = (cell.displayIndex - 1) % cellsPerRow + if (grid.orientation == Side.Left) 1 else 0
        val (row, column) = grid.toRowAndColumn(rowIndex * grid.columnCount + columnIndex)
        return RowColumn(row, column)
    }
}
