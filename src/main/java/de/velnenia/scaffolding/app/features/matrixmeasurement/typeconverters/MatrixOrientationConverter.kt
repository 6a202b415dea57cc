/*
 * Maps Orientation constants to and from their apiString text.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement.typeconverters

import de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix.MatrixMeasurement.Orientation

object MatrixOrientationConverter {

    /**
     * Never returns null: any raw string that matches no apiString, null included, falls back to
     * Orientation.Left.
     */
    fun fromRawString(value: String?): Orientation {
        return Orientation.values().find { it.apiString == value } ?: Orientation.Left
    }

    fun enumToString(orientation: Orientation): String {
        return orientation.apiString
    }
}
