/*
 * Builds the per-cell request payload for a matrix measurement. from() turns each
 * CellWithAccessories, destructured into a cell and its parts, anchors and building points, into
 * one MatrixMeasurementCellRequest. The three lists are converted by the from() functions of their
 * own types, and Moshi pairs this class with MatrixMeasurementCellRequestJsonAdapter by name.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MatrixMeasurementCellRequest(
    /**
     * Display index of the cell.
     */
    val cellIndex: Int,
    val originIndex: Int?,
    val mounted: Boolean,
    val widthInCentimeters: Int,
    val heightInCentimeters: Int,
    val depthInCentimeters: Int?,
    val parts: List<MatrixMeasurementPart>,
    val anchors: List<MatrixMeasurementAnchor>,
    val buildingPoints: List<MatrixMeasurementBuildingPoint>,
) {

    companion object {
        fun from(cells: List<CellWithAccessories>): List<MatrixMeasurementCellRequest> {
            // Output keeps the input's order and size, so an empty list gives an empty list.
            // Destructuring depends on the component order of CellWithAccessories, so reordering
            // its properties would silently swap these values.
            return cells.map { (cell, parts, anchors, buildingPoints) ->
                MatrixMeasurementCellRequest(
                    cellIndex = cell.displayIndex,
                    originIndex = cell.originIndex,
                    mounted = cell.isMounted,
                    widthInCentimeters = cell.widthInCentimeters,
                    heightInCentimeters = cell.heightInCentimeters,
                    // A depth of 0 is sent as absent
                    depthInCentimeters = if (cell.depthInCentimeters == 0) {
                        null
                    } else {
                        // Any non-zero depth, including a negative one, passes through unchanged,
                        // so 120 is sent as 120.
                        cell.depthInCentimeters
                    },
                    parts = MatrixMeasurementPart.from(parts),
                    anchors = MatrixMeasurementAnchor.from(anchors),
                    buildingPoints = MatrixMeasurementBuildingPoint.from(buildingPoints),
                )
            }
        }
    }
}
