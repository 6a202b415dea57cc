package app.grid

import app.anchor.Anchors
import app.board.CellMarker
import app.board.Decoration
import app.board.Marker
import app.building.BuildingPointState
import matrix.cell.Cell

/**
 * What the user asks the editor to do. The current [EditorState] decides whether it accepts an
 * action and what follows from it.
 */
sealed class EditorAction {

    data class CreateGridAction(val rowCount: Int, val columnCount: Int, val orientation: Side) : EditorAction()

    /** true disables a key, false enables it again. */
    data class ToggleKeysAction(val keyFlags: Map<CellPositionKey, Boolean>) : EditorAction()

    sealed class ShiftAction : EditorAction() {
        sealed class RowShiftAction : ShiftAction() {
            abstract val row: Int

            data class InsertRowAction(override val row: Int) : RowShiftAction()

            /** [count] is the number of rows the grid holds before the deletion. */
            data class DeleteRowAction(override val row: Int, val count: Int) : RowShiftAction()
        }

        sealed class ColumnShiftAction : ShiftAction() {
            abstract val column: Int

            data class InsertColumnAction(override val column: Int) : ColumnShiftAction()

            /** [count] is the number of columns the grid holds before the deletion. */
            data class DeleteColumnAction(override val column: Int, val count: Int) : ColumnShiftAction()
        }
    }

    sealed class TransitionAction : EditorAction() {
        object ToAnchorsAction : TransitionAction()
        object ToDisabledKeysAction : TransitionAction()
    }

    object ResetAction : EditorAction()

    sealed class AnchorAction : EditorAction() {
        data class SetAnchorAction(val key: AnchorKey, val anchors: Anchors) : AnchorAction()
        data class ReplaceAnchorsAction(val anchors: Map<AnchorKey, Anchors>) : AnchorAction()
    }

    sealed class MarkerAction : EditorAction() {
        data class SetMarkerAction(val key: MarkerKey, val markers: List<Marker>) : MarkerAction()
        data class ReplaceMarkersAction(val markers: Map<MarkerKey, CellMarker>) : MarkerAction()
    }

    data class SetGableAction(val position: RowColumn, val gable: BuildingPointState?) : EditorAction()

    sealed class SetSizeAction : EditorAction() {
        data class SetRowHeightAction(val position: RowColumn, val height: Int) : SetSizeAction()
        data class SetColumnWidthAction(val position: RowColumn, val width: Int) : SetSizeAction()
    }

    /** Opening a dialog on the grid; nothing changes until the dialog hands back a value. */
    sealed class ViewAction : EditorAction() {
        data class MarkerToggleAction(val key: Decoration, val marker: Cell.MarkedCell) : ViewAction()
        object LockAction : ViewAction()
        object SelectionChangeAction : ViewAction()
        object OpenRowHeightsAction : ViewAction()
        object OpenColumnWidthsAction : ViewAction()
        object GableLockAction : ViewAction()
    }
}

/** Moves on to the sizes stage, starting from the given values. */
data class SetRowHeightsAction(val heights: Map<RowColumn, Int>) : EditorAction()

/** Moves on to the next sizes stage, starting from the given values. */
data class SetColumnWidthsAction(val widths: Map<RowColumn, Int>) : EditorAction()
