/*
 * Hands each chosen measurement for the stored shape on to MeasureActivity.applyMeasurement,
 * together with the activity.
 */
package de.elrevel.measurelib

import app.annotation.Measurement
import shapes.MeasureShape

internal class ApplyMeasurementCallback(
    private val shape: MeasureShape,
    private val activity: MeasureActivity
) : (Measurement) -> Unit {
    override fun invoke(measurement: Measurement) {
        MeasureActivity.applyMeasurement(shape, activity, measurement)
    }
}
