/*
 * Passes the stored shape, the activity, the old measurement and the newly picked one to
 * MeasureActivity.replaceMeasurement, returning its result.
 */
package de.elrevel.measurelib

import app.annotation.Measurement
import shapes.MeasureShape

internal class ReplacePickedMeasurementCallback(
    private val measurement: Measurement,
    private val shape: MeasureShape,
    private val activity: MeasureActivity
) : (Measurement) -> Unit {
    override fun invoke(it: Measurement) =
        MeasureActivity.replaceMeasurement(shape, activity,measurement, it)
}
