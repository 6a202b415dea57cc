/*
 * Holds a matrix measurement with its cells and maps each cell's display index to its origin
 * index.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix

data class MatrixWithCells(
        val matrix: MatrixMeasurement,
        val cells: List<CellWithAccessories>
) {
    fun displayIndexToOriginIndex(): Map<Int, Int> {
        // Cells without an origin index are left out, and if two cells share a display index,
        // toMap keeps the later one.
        return cells.mapNotNull { (matrixMeasurementCell, _) ->
            matrixMeasurementCell.originIndex?.let { matrixMeasurementCell.displayIndex to it }
        }.toMap()
    }
}
