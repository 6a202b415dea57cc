/*
 * Creates a text box shape from the given text, adds it to the measure view's shapes and records
 * it as a plain edit.
 */
package de.elrevel.measurelib

import app.history.ShapeEdit
import shapes.MeasureShape

internal class AddTextShapeCallback(private val activity: MeasureActivity) : (String) -> Unit {
    override fun invoke(text: String) {
        val textShape = MeasureShape.createTextBox(text)
        activity.measureView.shapes.add(textShape)
        activity.measureView.actionControl.push(ShapeEdit.PlainEdit(textShape))
    }
}
