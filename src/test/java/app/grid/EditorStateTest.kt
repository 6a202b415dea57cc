/*
 * Exercises the grid editor's states: row deletions routed through a state mediator, index mapping
 * of a mirrored grid, marker replacement, anchor visibility and a parcel round trip of a
 * measurement output. The states go to the mediator as a set, but the test keeps its own
 * references and reads their maps after an action to see what the mediator changed.
 */
package app.grid

import android.os.Parcel
import app.anchor.Anchor
import app.anchor.AnchorType
import app.anchor.Anchors
import app.board.CellMarker
import app.board.Decoration
import app.board.Marker
import app.building.BuildingPointState
import app.building.BuildingPointType
import app.grid.EditorAction.ShiftAction.RowShiftAction.DeleteRowAction
import app.grid.EditorState.AnchorsState
import app.grid.EditorState.CellMarkersState
import app.grid.EditorState.GablesState
import app.grid.EditorState.GridSelectionState
import app.grid.EditorState.HistoryState
import app.grid.EditorState.IdleState
import matrix.measurement.MatrixMeasurementOutput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import matrix.cell.Side as CellSide

@RunWith(RobolectricTestRunner::class)
class EditorStateTest {

    private val part = Marker(1, "Bordwand", "BW")
    private val ring = AnchorType(7, "Ringöse")

    /**
     * Builds a marker entry in column 1 of the given row with an empty decoration, so two calls
     * for the same row give equal keys and values.
     */
    private fun markerAt(row: Int) = MarkerKey(RowColumn(row, 1), Decoration.EmptyDecoration) to CellMarker(listOf(part))

    @Test
    fun deletingARowDropsItsMarkersAndMovesTheRowsBelowUp() {
        val markers = CellMarkersState(mutableMapOf(markerAt(2), markerAt(3)))
        val history = HistoryState()
        val mediator = StateMediator(setOf(IdleState, GridSelectionState(5, 3, Side.Left), history, markers))

        // With 1 as its second argument the deletion is refused; with 4 it is applied below.
        assertFalse(mediator.canApply(DeleteRowAction(2, 1)))
        mediator.applyAction(DeleteRowAction(2, 4))

        // The marker of deleted row 2 is gone, and the one from row 3 now sits at row 2.
        assertEquals(mapOf(markerAt(2)), markers.markers)
        // The grid's row count is read through the history, and goes from 5 to 4 with the
        // deletion.
        assertEquals(4, mediator.findState<GridSelectionState>()!!.applyHistory(history).rowCount)
    }

    @Test
    fun deletingARowDropsOnlyItsGablesAndMovesTheOthersUp() {
        val gable = BuildingPointState(40, 120, BuildingPointType(3, "Giebel", ""), 1)
        val gables = GablesState(mutableMapOf(RowColumn(2, 1) to gable, RowColumn(3, 1) to gable))
        val mediator = StateMediator(setOf(IdleState, GridSelectionState(5, 3, Side.Left), HistoryState(), gables))

        mediator.applyAction(DeleteRowAction(2, 4))

        assertEquals(mapOf(RowColumn(2, 1) to gable), gables.gables)
    }

    @Test
    fun gridIndicesMirrorForTheRightOrientation() {
        val grid = GridSelectionState(3, 4, Side.Right)
        // There are 3 rows of 4 columns. Index 5 is 1 × 4 + 1, and counting columns from the right
        // turns position 1 into column 4 − 1 − 1 = 2.
        assertEquals(1 to 2, grid.toRowAndColumn(5))
        assertEquals(5, grid.indexOf(1, 2))
        assertEquals(-1, grid.indexOf(3, 0))
        // 3 × 4 cells give indices 0 to 11, so 11 is the last one.
        assertTrue(grid.isAtEnd(11))
    }

    @Test
    fun replacingMarkersKeepsOtherKeysAndDropsDisabledOnes() {
        val state = CellMarkersState(mutableMapOf(markerAt(1), markerAt(2)))
        val disabled = markerAt(1).first to CellMarker(listOf(part), isEnabled = false)
        // Key 1 is replaced by a disabled marker and drops out. Key 2 is untouched and key 3 is
        // added.
        state.reduce(EditorAction.MarkerAction.ReplaceMarkersAction(mapOf(disabled, markerAt(3))))
        assertEquals(setOf(markerAt(2).first, markerAt(3).first), state.markers.keys)
    }

    @Test
    fun anchorsAboveTheRowOrOnADisabledBorderAreHidden() {
        val key = AnchorKey(RowColumn(2, 1), CellSide.Left)
        val anchors = AnchorsState(mutableMapOf(key to Anchors(listOf(Anchor(100, ring, true), Anchor(250, ring, false)), 200)))
        val mediator = StateMediator(setOf(IdleState, anchors))
        // Of the two anchors, only the one at height 100 is visible, below the 200 passed with
        // them.
        assertEquals(listOf(100), anchors.anchors.getValue(key).getVisibleAnchors().map { it.height })

        // Setting the flag of that cell's left border to true leaves none of its anchors visible.
        mediator.setKeyFlags(mapOf(CellPositionKey(RowColumn(2, 1), Decoration.Border(CellSide.Left)) to true))
        assertEquals(emptyList<Anchor>(), anchors.anchors.getValue(key).getVisibleAnchors())
    }

    @Test
    fun theResultSurvivesAParcel() {
        val gable = BuildingPointState(40, 120, BuildingPointType(3, "Giebel", ""), 1)
        val output = MatrixMeasurementOutput(
            listOf(
                GridSelectionState(4, 4, Side.Right),
                HistoryState(mutableListOf(HistoryState.HistoryChange.InsertionChange.InsertRowChange(2))),
                CellMarkersState(mutableMapOf(markerAt(2))),
                GablesState(mutableMapOf(RowColumn(2, 1) to gable)),
            ),
            mapOf(5 to 3),
            mapOf(5 to 1),
        )
        val parcel = Parcel.obtain()
        output.writeToParcel(parcel, 0)
        // Rewinds the parcel so that reading starts where writing began.
        parcel.setDataPosition(0)
        assertEquals(output, MatrixMeasurementOutput.CREATOR.createFromParcel(parcel))
        parcel.recycle()
    }
}
