/*
 * Binds ValueListConverter to AddedAnchors.Value, so lists of anchors convert to and from a JSON
 * array string through Moshi.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement.typeconverters

import de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration.MatrixMeasurementConfiguration

object AnchorsValueConverter:
    ValueListConverter<MatrixMeasurementConfiguration.MatrixConfiguration.AddedAnchors.Value>
        (MatrixMeasurementConfiguration.MatrixConfiguration.AddedAnchors.Value::class.java)
