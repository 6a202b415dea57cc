package de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * A building point (gable) of a cell; [type] is the id of the available building point.
 */
@Entity(
    tableName = "matrixMeasurementBuildingPoints",
    foreignKeys = [ForeignKey(
        entity = Cell::class,
        parentColumns = ["id"],
        childColumns = ["cellId"],
        onUpdate = ForeignKey.CASCADE,
        onDelete = ForeignKey.CASCADE
    )],
    indices = [Index("cellId")]
)
data class BuildingPoint(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val type: Long,
    val heightInCentimeters: Int,
    val widthInCentimeters: Int,
    val connectionOrder: Int,
    var cellId: Long = 0,
)
