/*
 * Maps DecorationType constants to and from their apiString text and passes null through in both
 * directions.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement.typeconverters

import de.velnenia.scaffolding.app.features.matrixmeasurement.model.parts.MatrixMeasurementAvailablePart

object DecorationTypeConverter {

    /**
     * Scans every constant in declaration order and returns the first match; a string that matches
     * no apiString yields null.
     */
    fun fromRawString(value: String?): MatrixMeasurementAvailablePart.DecorationType? {
        for (element in MatrixMeasurementAvailablePart.DecorationType.values()) {
            if (element.apiString == value) {
                return element
            }
        }
        return null
    }

    fun enumToString(part: MatrixMeasurementAvailablePart.DecorationType?): String? {
        return part?.apiString
    }
}
