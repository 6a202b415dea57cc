/*
 * Room entity for a cell's anchors, kept in matrixMeasurementAnchors with an index on cellId.
 * Updating or deleting the parent Cell cascades to its anchors.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * An anchor on a cell border; [type] is the id of the available anchor.
 */
@Entity(
    tableName = "matrixMeasurementAnchors",
    foreignKeys = [ForeignKey(
        entity = Cell::class,
        parentColumns = ["id"],
        childColumns = ["cellId"],
        onUpdate = ForeignKey.CASCADE,
        onDelete = ForeignKey.CASCADE
    )],
    indices = [Index("cellId")]
)
/**
 * An id of 0 makes Room assign a new key, and cellId has to hold the id of an existing Cell.
 */
data class Anchor(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val attachedTo: MatrixMeasurement.Orientation,
    val type: Long,
    val heightInCentimeters: Int,
    val isDisabled: Boolean,
    val isChecked: Boolean,
    var cellId: Long = 0,
)
