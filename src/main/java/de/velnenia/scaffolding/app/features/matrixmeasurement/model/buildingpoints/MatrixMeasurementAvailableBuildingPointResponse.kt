package de.velnenia.scaffolding.app.features.matrixmeasurement.model.buildingpoints

import de.velnenia.scaffolding.app.database.Mapper

/**
 * A building point type as the server sends it; a missing abbreviation becomes "".
 */
data class MatrixMeasurementAvailableBuildingPointResponse(
    val id: Long,
    val title: String,
    val abbreviation: String? = null,
) : Mapper<MatrixMeasurementAvailableBuildingPoint> {
    override fun mapped() = MatrixMeasurementAvailableBuildingPoint(id, title, abbreviation ?: "")
}
