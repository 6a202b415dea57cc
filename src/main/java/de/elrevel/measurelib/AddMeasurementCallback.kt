/*
 * Attaches a chosen measurement to a fixed shape, highlights the shape, clears its selected edge,
 * records the edit, redraws the view and refreshes the activity's actions for that shape.
 */
package de.elrevel.measurelib

import app.annotation.Measurement
import app.history.ShapeEdit
import shapes.MeasureShape

internal class AddMeasurementCallback(
    private val shape: MeasureShape,
    private val activity: MeasureActivity
) : (Measurement) -> Unit {
    override fun invoke(measurement: Measurement) {
        shape.measurement.add(measurement)
        shape.highlighted = true
        shape.selectedEdge = null
        activity.measureView.actionControl.push(ShapeEdit.MeasureEdit(shape, measurement))
        activity.measureView.invalidate()
        MeasureActivity.refreshActions(activity, shape)
    }
}
