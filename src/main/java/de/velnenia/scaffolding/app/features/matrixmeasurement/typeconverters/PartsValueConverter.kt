/*
 * Binds ValueListConverter to AddedParts.Value, so lists of parts convert to and from a JSON array
 * string through Moshi.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement.typeconverters

import de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration.MatrixMeasurementConfiguration

object PartsValueConverter :
    ValueListConverter<MatrixMeasurementConfiguration.MatrixConfiguration.AddedParts.Value>
        (MatrixMeasurementConfiguration.MatrixConfiguration.AddedParts.Value::class.java)
