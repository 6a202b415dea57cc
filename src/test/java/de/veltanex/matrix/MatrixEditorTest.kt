package de.veltanex.matrix

import android.app.Activity
import android.content.DialogInterface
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
import app.res.R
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "de")
class MatrixEditorTest {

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
        val intent = shadowOf(host).nextStartedActivity
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    private fun startWithGrid(): MainActivity = start(input).also { ok() }

    private fun ok() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
    }

    /** The view of the table cell in this row and column; row 0 and column 0 are the headers. */
    private fun MainActivity.cell(row: Int, column: Int): View {
        val table = findViewById<ViewGroup>(R.id.table)
        return table.getChildAt(row * adapter.getColumnCount() + column)
    }

    private fun MainActivity.next() {
        shadowOf(this).clickMenuItem(core.R.id.mode)
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun createsTheGridFromTheSizeDialog() {
        val activity = startWithGrid()
        // 4 rows and 6 columns entered by default: one header row, one ground row, one header column
        assertEquals(6 * 7, activity.findViewById<ViewGroup>(R.id.table).childCount)
        assertTrue(activity.mediator.currentState is EditorState.DisabledKeysState)
    }

    @Test
    fun tappingAFieldDisablesIt() {
        val activity = startWithGrid()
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
        shadowOf(activity).clickMenuItem(android.R.id.home)
        assertTrue(activity.mediator.currentState is EditorState.RowHeightsState)
    }

    @Test
    fun aRowHeightIsEnteredOnItsHeader() {
        val activity = startWithGrid()
        activity.next()
        activity.cell(2, 0).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.chip_input)!!
            .editText!!.setText("1,5")
        ok()
        assertEquals(150, activity.adapter.rowValue(2))
        assertEquals(150, (activity.mediator.currentState as EditorState.RowHeightsState).heights[app.grid.RowColumn(2, 0)])
    }

    @Test
    fun aMarkerIsSetOnTheBottomBorder() {
        val activity = startWithGrid()
        repeat(3) { activity.next() }
        assertTrue(activity.mediator.currentState is EditorState.CellMarkersState)
        activity.cell(2, 3).findViewById<View>(R.id.bottom_border_hit).performClick()
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val list = dialog.findViewById<RecyclerView>(R.id.list_recycler_view)!!
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        // the first row is the headline, the second the marker type
        list.getChildAt(1).performClick()
        ok()
        assertEquals("BW", activity.cell(2, 3).findViewById<TextView>(R.id.markers_border).text.toString())
    }
}
