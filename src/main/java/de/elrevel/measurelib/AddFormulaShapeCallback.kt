/*
 * Builds a formula label from a formula and unit key and adds it to the measure view's shapes.
 */
package de.elrevel.measurelib

import app.history.ShapeEdit
import shapes.MeasureShape

internal class AddFormulaShapeCallback(private val activity: MeasureActivity) : (String, String) -> Unit {
    override fun invoke(formula: String, unitKey: String) {
        val shape = MeasureShape.createFormulaLabel(formula, unitKey)
        activity.measureView.shapes.add(shape)
        // Recorded as a plain edit in the view's action history once the shape is in the list.
        activity.measureView.actionControl.push(ShapeEdit.PlainEdit(shape))
    }
}
