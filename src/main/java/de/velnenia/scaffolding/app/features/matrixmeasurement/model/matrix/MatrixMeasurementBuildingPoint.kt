/*
 * Converts a cell's building points between the server form and the stored BuildingPoint: mapped
 * goes from server to store, from goes the other way, each copying type, height, width and
 * connection order unchanged.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix

import de.velnenia.scaffolding.app.database.Mapper

/**
 * A building point of a cell as the server sends and receives it.
 */
data class MatrixMeasurementBuildingPoint(
    val type: Long,
    val heightInCentimeters: Int,
    val widthInCentimeters: Int,
    val connectionOrder: Int,
) : Mapper<BuildingPoint> {
    override fun mapped(): BuildingPoint = BuildingPoint(
        type = type,
        heightInCentimeters = heightInCentimeters,
        widthInCentimeters = widthInCentimeters,
        connectionOrder = connectionOrder,
    )

    companion object {
        // Keeps list order; an empty list gives an empty list.
        fun from(buildingPoints: List<BuildingPoint>) = buildingPoints.map {
            MatrixMeasurementBuildingPoint(
                type = it.type,
                heightInCentimeters = it.heightInCentimeters,
                widthInCentimeters = it.widthInCentimeters,
                connectionOrder = it.connectionOrder,
            )
        }
    }
}
