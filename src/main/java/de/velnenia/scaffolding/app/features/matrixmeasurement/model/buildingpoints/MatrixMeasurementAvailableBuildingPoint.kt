package de.velnenia.scaffolding.app.features.matrixmeasurement.model.buildingpoints

import androidx.room.Entity
import androidx.room.PrimaryKey
import app.building.BuildingPointType

/**
 * A building point type the server offers for matrix measurements.
 */
@Entity(tableName = "matrixMeasurementAvailableBuildingPoints")
data class MatrixMeasurementAvailableBuildingPoint(
    @PrimaryKey val id: Long,
    val title: String,
    val abbreviation: String,
) {
    fun mapped(): BuildingPointType = BuildingPointType(id, title, abbreviation)
}
