/*
 * Room entity for matrix measurement cells, kept in matrixMeasurementCells with an index on
 * matrixId. Updating or deleting the parent MatrixMeasurement cascades to its cells, and from them
 * to anchors and building points.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * One cell of a [MatrixMeasurement]. An id of 0 asks Room for a new key.
 */
@Entity(
    tableName = "matrixMeasurementCells",
    foreignKeys = [ForeignKey(
        entity = MatrixMeasurement::class,
        parentColumns = ["id"],
        childColumns = ["matrixId"],
        onUpdate = ForeignKey.CASCADE,
        onDelete = ForeignKey.CASCADE
    )],
    indices = [Index("matrixId")]
)
/**
 * matrixId is text, unlike the numeric cell id, and has to name an existing MatrixMeasurement row.
 */
data class Cell(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val displayIndex: Int,
    val originIndex: Int?,
    val heightInCentimeters: Int,
    val widthInCentimeters: Int,
    val depthInCentimeters: Int = 0,
    val isMounted: Boolean,
    var matrixId: String = "",
)
