/*
 * Replaces the measurement held since construction with the one passed in, via
 * MeasureActivity.replaceMeasurement for the stored shape.
 */
package de.elrevel.measurelib

import app.annotation.Measurement
import shapes.MeasureShape

internal class ReplaceMeasurementCallback(
    private val measurement: Measurement,
    private val shape: MeasureShape,
    private val activity: MeasureActivity
) : (Measurement) -> Unit {
    override fun invoke(it: Measurement) {
        MeasureActivity.replaceMeasurement(shape, activity, measurement, it)
    }
}
