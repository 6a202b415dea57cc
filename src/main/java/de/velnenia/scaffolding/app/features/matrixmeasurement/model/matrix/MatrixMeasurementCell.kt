/*
 * Holds one measured matrix cell, with its parts, anchors and building points, as a JSON-ready
 * value and converts it to and from the database-side CellWithAccessories. The JSON form carries
 * no matrix id, so mapped takes it from the caller and from drops it again. Between the two forms,
 * cellIndex corresponds to displayIndex and mounted to isMounted.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix

import de.velnenia.scaffolding.app.database.MapperWithId

import com.squareup.moshi.JsonClass

/**
 * Moshi serializes this class through MatrixMeasurementCellJsonAdapter, so an added or renamed
 * property also needs a matching change in that adapter.
 */
@JsonClass(generateAdapter = true)
data class MatrixMeasurementCell(
    val cellIndex: Int,
    val originIndex: Int?,
    val mounted: Boolean,
    val widthInCentimeters: Int,
    val heightInCentimeters: Int,
    val depthInCentimeters: Int,
    val parts: List<MatrixMeasurementPart>,
    val anchors: List<MatrixMeasurementAnchor>,
    val buildingPoints: List<MatrixMeasurementBuildingPoint>
) : MapperWithId<CellWithAccessories, String> {
    /**
     * parentId becomes the Cell's matrixId. Each child list is mapped element by element in its
     * original order, and an empty list yields an empty list.
     */
    override fun mapped(parentId: String): CellWithAccessories {
        return CellWithAccessories(
            Cell(
                displayIndex = cellIndex,
                originIndex = originIndex,
                heightInCentimeters = heightInCentimeters,
                widthInCentimeters = widthInCentimeters,
                depthInCentimeters = depthInCentimeters,
                isMounted = mounted,
                matrixId = parentId
            ),
            parts.map { it.mapped() },
            anchors.map { it.mapped() },
            buildingPoints.map { it.mapped() }
        )
    }

    companion object {
        /**
         * Converts a whole list back to JSON form with the list order preserved; each Cell's
         * matrixId is not carried over.
         */
        fun from(cells: List<CellWithAccessories>): List<MatrixMeasurementCell> {
            // The destructuring binds by position, so it depends on CellWithAccessories declaring
            // its components in the order cell, parts, anchors, buildingPoints.
            return cells.map { (cell, parts, anchors, buildingPoints) ->
                MatrixMeasurementCell(
                    cellIndex = cell.displayIndex,
                    originIndex = cell.originIndex,
                    mounted = cell.isMounted,
                    widthInCentimeters = cell.widthInCentimeters,
                    heightInCentimeters = cell.heightInCentimeters,
                    depthInCentimeters = cell.depthInCentimeters,
                    parts = MatrixMeasurementPart.from(parts),
                    anchors = MatrixMeasurementAnchor.from(anchors),
                    buildingPoints = MatrixMeasurementBuildingPoint.from(buildingPoints)
                )
            }
        }
    }
}
