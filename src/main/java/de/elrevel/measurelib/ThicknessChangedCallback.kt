/*
 * Sets a new thickness as the view's default and on any selected shape, recording that shape's old
 * and new values as one edit.
 */
package de.elrevel.measurelib

import app.history.ShapeEdit

internal class ThicknessChangedCallback(private val activity: MeasureActivity) :
    (Int) -> Unit {
    override fun invoke(thickness: Int) {
        val view = activity.measureView
        view.thickness = thickness
        // Without a selected shape, nothing is pushed to history and the view is not invalidated.
        view.selectedShape?.let {
            val was = it.shapeThickness
            it.shapeThickness = thickness

            activity.measureView.actionControl.push(
                ShapeEdit.SizePairEdit(
                    it,
                    was,
                    thickness
                )
            )
            activity.measureView.invalidate()
        }
    }
}
