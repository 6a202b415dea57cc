/*
 * Stores a list of Orientation as apiString values joined by "|". Reading splits on "|" and drops
 * every piece that matches no constant, and a null string gives an empty list.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement.typeconverters

import de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix.MatrixMeasurement.Orientation

object MatrixOrientationListConverter {
    fun fromRawString(value: String?): List<Orientation> {
        return value?.split("|")?.mapNotNull {
            Orientation.values().find { item -> item.apiString == it }
        } ?: listOf()
    }

    fun enumToString(orientations: List<Orientation>): String {
        return orientations.joinToString("|") { it.apiString }
    }
}
