/*
 * Builds a SetGableAction for the fixed cell from the chosen state, which may be null.
 */
package de.veltanex.matrix

import app.building.BuildingPointState
import app.grid.EditorAction
import app.grid.RowColumn

class SelectionHandler(
    private val rowColumn: RowColumn,
    private val activity: MainActivity
) : (BuildingPointState?) -> Unit {
    fun applySelection(gable: BuildingPointState?) {
        val action = EditorAction.SetGableAction(
            rowColumn,
            gable
        )
        // Adapter and mediator change only if the mediator accepts the action; otherwise the
        // selection is dropped without any feedback.
        if (activity.mediator.canApply(action)) {
            activity.adapter.setGable(rowColumn, action.gable)
            activity.mediator.applyAction(action)
        }
    }

    override fun invoke(gable: BuildingPointState?) = applySelection(gable)
}
