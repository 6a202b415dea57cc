/*
 * Describes a part that can be attached to a matrix measurement, and converts it into a board
 * Marker. mapped() turns each attachable orientation into a marker position with toMarkerPosition.
 * It builds a CellDecoration only when the decoration type, color and layer are all present. The
 * nested DecorationType enum maps API strings to decoration kinds.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement.model.parts

import app.board.CellDecoration
import app.board.Marker
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix.MatrixMeasurement
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix.toDecorationType
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix.toMarkerPosition

data class MatrixMeasurementAvailablePart(
        val id: Long,
        val title: String,
        val abbreviation: String,
        val attachableTo: List<MatrixMeasurement.Orientation>,
        val decorationType: DecorationType?,
        val decorationColor: String?,
        val decorationLayer: Int?
) {
    fun mapped(): Marker {
        // toSet collapses duplicates, so orientations that map to the same marker position yield
        // one entry.
        return Marker(id, title, abbreviation, attachableTo.map { it.toMarkerPosition() }.toSet(),
                createDecoration(decorationType, decorationColor, decorationLayer)
        )
    }

    private fun createDecoration(
            decorationType: DecorationType?,
            decorationColor: String?,
            decorationLayer: Int?
    ): CellDecoration? {
        // A partial decoration yields none at all: for example, type Mesh with a color but a null
        // layer gives null.
        return if (decorationType == null || decorationColor == null || decorationLayer == null) {
            null
        } else {
            CellDecoration(
                    decorationType.toDecorationType(),
                    decorationColor,
                    decorationLayer
            )
        }
    }

    enum class DecorationType(val apiString: String) {
        Dots("DOTS"),
        Mesh("MESH"),
        Crosses("CROSSES"),
        Diagonal("DIAGONAL"),
        Stair("STAIR"),
        Board("BOARD"),
        GridBeam("GRID_BEAM"),
        OuterSideProtection("OUTER_SIDE_PROTECTION"),
        InnerSideProtection("INNER_SIDE_PROTECTION"),
        Ladder("LADDER");

        companion object {
            fun fromApi(raw: String): DecorationType? {
                // Matching ignores case, so "mesh" and "MESH" both give Mesh, and an unknown
                // string gives null instead of throwing.
                return values().firstOrNull { value ->
                    value.apiString.equals(raw, ignoreCase = true)
                }
            }
        }
    }
}
