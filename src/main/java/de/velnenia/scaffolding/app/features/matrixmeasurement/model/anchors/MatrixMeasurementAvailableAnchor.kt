/*
 * Room row for an anchor type that can be chosen, listing the matrix orientations it may be
 * attached to.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement.model.anchors

import app.anchor.AnchorType
import androidx.room.Entity
import androidx.room.PrimaryKey
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix.MatrixMeasurement

@Entity(
    tableName = "matrixmeasurement_anchors",
)
data class MatrixMeasurementAvailableAnchor(
    @PrimaryKey val id: Long,
    val title: String,
    val attachableTo: List<MatrixMeasurement.Orientation>,
) {
    /**
     * Keeps only id and title, and attachableTo is dropped.
     */
    fun mapped(): AnchorType = AnchorType(id, title)
}
