/*
 * Binds ValueListConverter to UnmountedFields.Value, so lists of unmounted fields convert to and
 * from a JSON array string through Moshi.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement.typeconverters

import de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration.MatrixMeasurementConfiguration

object UnmountedFieldsValueConverter :
    ValueListConverter<MatrixMeasurementConfiguration.MatrixConfiguration.UnmountedFields.Value>
        (MatrixMeasurementConfiguration.MatrixConfiguration.UnmountedFields.Value::class.java)
