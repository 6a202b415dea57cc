/*
 * Binds ValueListConverter to DefinedWidth.Value, so lists of defined widths convert to and from a
 * JSON array string through Moshi.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement.typeconverters

import de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration.MatrixMeasurementConfiguration

object DefinedWidthsValueConverter :
    ValueListConverter<MatrixMeasurementConfiguration.MatrixConfiguration.DefinedWidth.Value>
        (MatrixMeasurementConfiguration.MatrixConfiguration.DefinedWidth.Value::class.java)
