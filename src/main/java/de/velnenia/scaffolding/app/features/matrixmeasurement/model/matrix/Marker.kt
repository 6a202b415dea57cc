package de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * A part placed on a cell or one of its borders; [value] is the id of the available part.
 */
@Entity(
    tableName = "matrixMeasurementMarkers",
    foreignKeys = [ForeignKey(
        entity = Cell::class,
        parentColumns = ["id"],
        childColumns = ["cellId"],
        onUpdate = ForeignKey.CASCADE,
        onDelete = ForeignKey.CASCADE
    )],
    indices = [Index("cellId")]
)
data class Marker(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val attachedTo: MatrixMeasurement.Orientation,
    val value: Long,
    val isDisabled: Boolean,
    var cellId: Long = 0,
)
