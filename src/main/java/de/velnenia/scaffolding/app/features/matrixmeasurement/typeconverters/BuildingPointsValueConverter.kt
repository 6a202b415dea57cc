/*
 * Binds ValueListConverter to BuildingPoints.Value, so lists of building points convert to and
 * from a JSON array string through Moshi.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement.typeconverters

import de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration.MatrixMeasurementConfiguration

object BuildingPointsValueConverter :
    ValueListConverter<MatrixMeasurementConfiguration.MatrixConfiguration.BuildingPoints.Value>
        (MatrixMeasurementConfiguration.MatrixConfiguration.BuildingPoints.Value::class.java)
