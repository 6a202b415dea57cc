/*
 * Drives the matrix editor MainActivity under Robolectric. start launches it through
 * MatrixMeasurementLauncher from a host activity and builds the activity from the intent the host
 * tried to start. ok confirms the latest AlertDialog, next presses the mode menu item, and cell
 * finds a table child by row and column. From the grid, each next moves one mode on: row heights
 * after one step, column widths after two, markers after three, anchors after four, building
 * points after five, and after six the activity finishes with its result. Later tests feed a
 * GridConfiguration whose rules fill the new grid, or stored states that open in history or
 * read-only mode.
 */
package de.veltanex.matrix

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.anchor.AnchorType
import app.board.Decoration
import app.board.Marker
import app.building.BuildingPointType
import app.grid.EditorState
import app.filter.AddedAnchors
import app.filter.AddedBuildingPoints
import app.filter.AddedMarkers
import app.filter.DefinedHeights
import app.filter.DefinedWidths
import app.filter.GridConfiguration
import app.filter.LogicExpression
import app.filter.MatrixCreation
import app.filter.UnmountedFields
import app.res.R
import de.velnenia.scaffolding.app.ui.contrast
import de.velnenia.scaffolding.app.ui.drawnColours
import matrix.cell.Side
import matrix.measurement.InteractionState
import matrix.measurement.MatrixMeasurementInput
import matrix.measurement.MatrixMeasurementLauncher
import matrix.measurement.MatrixMeasurementOutput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "de")
class MatrixEditorTest {

    /**
     * One marker with label BW on the bottom border under a headline, one anchor type and one
     * gable type; the marker, anchor and building point tests pick these from their dialogs.
     */
    private val input = MatrixMeasurementInput(
        markers = setOf(Marker(1, "Bordwand", "BW", setOf(Decoration.Border(Side.Bottom)), headline = "Teile")),
        anchorTypes = setOf(AnchorType(7, "Ringöse")),
        gableTypes = setOf(BuildingPointType(3, "Giebel", "")),
    )

    private fun start(
        input: MatrixMeasurementInput,
        onCreated: suspend (MatrixMeasurementOutput) -> Unit = {},
    ): MainActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        MatrixMeasurementLauncher.launch(host, input, title = "Gerüst A", onMatrixCreated = onCreated)
        // Robolectric records the started intent instead of launching it, so building MainActivity
        // from it gives the editor the launcher's extras.
        val intent = shadowOf(host).nextStartedActivity
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    /**
     * Confirms the size dialog with its defaults, which leaves the editor on the new grid.
     */
    private fun startWithGrid(): MainActivity = start(input).also { ok() }

    private fun ok() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
    }

    /** The view of the table cell in this row and column; row 0 and column 0 are the headers. */
    private fun MainActivity.cell(row: Int, column: Int): View {
        val table = findViewById<ViewGroup>(R.id.table)
        // Children are laid out row after row. With the 7 columns of the default grid, cell(2, 3)
        // is child 2 * 7 + 3 = 17.
        return table.getChildAt(row * adapter.getColumnCount() + column)
    }

    private fun MainActivity.next() {
        // Each press of the mode item moves the editor to its next state; ShadowLooper then runs
        // whatever the switch posted.
        shadowOf(this).clickMenuItem(core.R.id.mode)
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun createsTheGridFromTheSizeDialog() {
        val activity = startWithGrid()
        // 4 rows and 6 columns entered by default: one header row, one ground row, one header column
        assertEquals(6 * 7, activity.findViewById<ViewGroup>(R.id.table).childCount)
        // Confirming the grid leaves the editor in DisabledKeysState first.
        assertTrue(activity.mediator.currentState is EditorState.DisabledKeysState)
    }

    @Test
    fun tappingAFieldDisablesIt() {
        val activity = startWithGrid()
        // In DisabledKeysState, tapping a field's content shows its disabled overlay and adds it
        // to selectedCells.
        activity.cell(2, 3).findViewById<View>(R.id.content).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(View.VISIBLE, activity.cell(2, 3).findViewById<View>(R.id.disabled_view).visibility)
        assertTrue(activity.mediator.selectedCells.any { it.rowColumn.row == 2 && it.rowColumn.column == 3 })
    }

    @Test
    fun nextAndBackStepThroughTheModes() {
        val activity = startWithGrid()
        activity.next()
        assertTrue(activity.mediator.currentState is EditorState.RowHeightsState)
        activity.next()
        assertTrue(activity.mediator.currentState is EditorState.ColumnWidthsState)
        // Home steps back one mode instead of leaving the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home)
        assertTrue(activity.mediator.currentState is EditorState.RowHeightsState)
    }

    @Test
    fun aRowHeightIsEnteredOnItsHeader() {
        val activity = startWithGrid()
        activity.next()
        // In RowHeightsState, clicking a row's header cell opens the height input.
        activity.cell(2, 0).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.chip_input)!!
            .editText!!.setText("1,5")
        ok()
        // 1,5 is stored as 150, which is the entered value times 100.
        assertEquals(150, activity.adapter.rowValue(2))
        val heights = (activity.mediator.currentState as EditorState.RowHeightsState).heights
        // The height is kept in the state under the header cell, row 2 and column 0.
        assertEquals(150, heights[app.grid.RowColumn(2, 0)])
    }

    @Test
    fun aMarkerIsSetOnTheBottomBorder() {
        val activity = startWithGrid()
        // Three steps from the grid reach CellMarkersState.
        repeat(3) { activity.next() }
        assertTrue(activity.mediator.currentState is EditorState.CellMarkersState)
        activity.cell(2, 3).findViewById<View>(R.id.bottom_border_hit).performClick()
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val list = dialog.findViewById<RecyclerView>(R.id.list_recycler_view)!!
        // Measuring and laying out makes the RecyclerView create its child views, so getChildAt
        // finds them.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        // the first row is the headline, the second the marker type
        list.getChildAt(1).performClick()
        ok()
        // The field's border shows the marker's short label.
        assertEquals("BW", activity.cell(2, 3).findViewById<TextView>(R.id.markers_border).text.toString())
    }

    @Test
    fun anAnchorIsSetOnTheLeftBorder() {
        val activity = startWithGrid()
        repeat(4) { activity.next() }
        assertTrue(activity.mediator.currentState is EditorState.AnchorsState)
        // In AnchorsState, tapping a left border hit area opens the anchor dialog, and ok accepts
        // it unchanged.
        activity.cell(2, 3).findViewById<View>(R.id.left_border_hit).performClick()
        ShadowLooper.idleMainLooper()
        ok()
        val anchors = activity.mediator.getCellsAt(app.grid.RowColumn(2, 3)).values.single()
        // Accepting without edits gives one anchor at height 190, drawn as a single view on the
        // left side.
        assertEquals(listOf(190), anchors.anchors.map { it.height })
        assertEquals(1, activity.cell(2, 3).findViewById<ViewGroup>(R.id.left_anchors).childCount)
    }

    @Test
    fun aBuildingPointIsPlacedInAField() {
        val activity = startWithGrid()
        repeat(5) { activity.next() }
        // In GablesState, tapping a field opens the building point dialog; ok takes the only gable
        // type.
        activity.cell(2, 3).findViewById<View>(R.id.content).performClick()
        ShadowLooper.idleMainLooper()
        ok()
        val gables = (activity.mediator.currentState as EditorState.GablesState).gables
        assertEquals("Giebel", gables.getValue(app.grid.RowColumn(2, 3)).type.label)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun zoomButtonsScaleTheTable() {
        val activity = startWithGrid()
        // the movable button's icon stands out from its face
        val movable = activity.findViewById<View>(R.id.movable_button)
        // The colours are sampled from the central half of the button in each direction.
        val (face, icon) = movable.drawnColours(Rect(movable.width / 4, movable.height / 4, movable.width * 3 / 4, movable.height * 3 / 4))
        assertTrue(contrast(face, icon) >= 3.0)
        // the fitted zoom is the smallest one, so zooming out is off until zooming in
        val fitted = activity.zoomState.scale
        assertTrue(fitted < 1f && !activity.findViewById<View>(R.id.action_button).isEnabled)
        val width = activity.adapter.getColumnWidth(1)
        // Pressing the movable button and then add zooms in by one step.
        activity.findViewById<View>(R.id.movable_button).performClick()
        activity.findViewById<View>(R.id.add_button).performClick()
        assertTrue(activity.adapter.getColumnWidth(1) > width)
        // One zoom-in step multiplies the fitted scale by 1.1, and zooming out becomes possible
        // again.
        assertEquals(fitted * 1.1f, activity.zoomState.scale, 0.001f)
        assertTrue(activity.findViewById<View>(R.id.action_button).isEnabled)
    }

    @Test
    fun aReadOnlyMatrixOffersItsCopyToTheCaller() {
        // Stored states with DisabledConfig open the editor read-only.
        val shown = input.copy(
            initialStates = setOf(EditorState.IdleState, EditorState.GridSelectionState(4, 4, app.grid.Side.Left)),
            interactionState = InteractionState.DisabledConfig,
        )
        var copied: MatrixMeasurementInput? = null
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        MatrixMeasurementLauncher.launch(
            host, shown, title = "Gerüst A", showCopyAction = true, onMatrixCopied = { i, _ -> copied = i },
        )
        val activity = Robolectric.buildActivity(MainActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertEquals("Gerüst A", activity.supportActionBar!!.title)
        assertTrue(activity.mediator.currentState is EditorState.ReadOnlyState)
        shadowOf(activity).clickMenuItem(core.R.id.copy)
        ShadowLooper.idleMainLooper()
        // The copy hands back exactly the input that was shown.
        assertEquals(shown, copied)
    }

    @Test
    fun finishingHandsTheResultBack() {
        var created: MatrixMeasurementOutput? = null
        // The callback collects the output so it can be compared with the result intent; ok
        // accepts the size dialog.
        val activity = start(input) { created = it }
        ok()
        // Six steps go past the last mode, which finishes the editor.
        repeat(6) { activity.next() }
        // Advancing the looper clock by two seconds runs work posted with a delay before the
        // checks.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS)
        assertTrue(activity.isFinishing)
        val output = MatrixMeasurementLauncher.readOutput(shadowOf(activity).resultIntent)!!
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The output holds a single GridSelectionState, with rowCount 6 for the default grid.
        assertEquals(6, output.states.filterIsInstance<EditorState.GridSelectionState>().single().rowCount)
        // The callback receives the same output as the result intent.
        assertEquals(output, created)
    }

    @Test
    fun theConfigurationRulesFillTheNewGrid() {
        // Two rows and three columns, with rules evaluated per cell.
        val configuration = GridConfiguration(
            MatrixCreation(rows = 2, columns = 3, orientation = app.grid.Side.Left),
            UnmountedFields(listOf(LogicExpression("\${CELL_ROW} == 0", listOf(UnmountedFields.Value(true))))),
            DefinedWidths(listOf(LogicExpression(null, listOf(DefinedWidths.WidthValue(300))))),
            DefinedHeights(emptyList()),
            AddedMarkers(listOf(LogicExpression("\${CELL_ROW} == \${MATRIX_ROWS}", listOf(AddedMarkers.PartValue(1))))),
            AddedAnchors(emptyList()),
            AddedBuildingPoints(emptyList()),
        )
        val activity = start(input.copy(interactionState = InteractionState.RegularConfig(configuration)))
        ok()
        // 2 rows entered give 4 table rows; the ground row is row 3, the top row row 1
        assertEquals(View.VISIBLE, activity.cell(3, 1).findViewById<View>(R.id.disabled_view).visibility)
        assertEquals(300, activity.adapter.columnValue(2))
        assertEquals("BW", activity.cell(1, 2).findViewById<TextView>(R.id.markers_border).text.toString())
        // Table row 2 is CELL_ROW 1, which no marker rule matches, so its border text stays empty.
        assertEquals("", activity.cell(2, 2).findViewById<TextView>(R.id.markers_border).text.toString())
    }

    @Test
    fun aRuleMarkingFieldsMountedLeavesThemEnabled() {
        val configuration = GridConfiguration(
            MatrixCreation(rows = 2, columns = 3, orientation = app.grid.Side.Left),
            UnmountedFields(listOf(LogicExpression("\${CELL_ROW} == 0", listOf(UnmountedFields.Value(false))))),
            DefinedWidths(emptyList()),
            DefinedHeights(emptyList()),
            AddedMarkers(emptyList()),
            AddedAnchors(emptyList()),
            AddedBuildingPoints(emptyList()),
        )
        val activity = start(input.copy(interactionState = InteractionState.RegularConfig(configuration)))
        ok()
        assertTrue(activity.cell(3, 1).findViewById<View>(R.id.disabled_view).visibility != View.VISIBLE)
        assertTrue(activity.mediator.selectedCells.isEmpty())
    }

    @Test
    fun editingAddsARowToAStoredMatrix() {
        // A stored 4 by 4 grid with DefaultConfig opens in HistoryState instead of the size
        // dialog.
        val stored = setOf(
            EditorState.IdleState,
            EditorState.GridSelectionState(4, 4, app.grid.Side.Left),
            EditorState.DisabledKeysState(),
        )
        val activity = start(input.copy(initialStates = stored, interactionState = InteractionState.DefaultConfig))
        assertTrue(activity.mediator.currentState is EditorState.HistoryState)
        // The primary button adds a row to the stored grid, so the table grows to 5 rows of 4
        // children.
        activity.findViewById<View>(R.id.btn_primary).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(5 * 4, activity.findViewById<ViewGroup>(R.id.table).childCount)
    }
}
