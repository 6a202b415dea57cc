/*
 * Binds ValueListConverter to DefinedHeight.Value, so lists of defined heights convert to and from
 * a JSON array string through Moshi.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement.typeconverters

import de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration.MatrixMeasurementConfiguration

object DefinedHeightsValueConverter :
    ValueListConverter<MatrixMeasurementConfiguration.MatrixConfiguration.DefinedHeight.Value>
        (MatrixMeasurementConfiguration.MatrixConfiguration.DefinedHeight.Value::class.java)
