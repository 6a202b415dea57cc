package de.veltanex.matrix

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.anchor.AnchorType
import app.board.Decoration
import app.board.Marker
import app.building.BuildingPointType
import matrix.cell.Side
import matrix.measurement.InteractionState
import matrix.measurement.MatrixMeasurementInput
import matrix.measurement.MatrixMeasurementLauncher
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MatrixEditorTest {

    private val input = MatrixMeasurementInput(
        markers = setOf(Marker(1, "Bordwand", "BW", setOf(Decoration.Border(Side.Bottom)), headline = "Teile")),
        anchorTypes = setOf(AnchorType(7, "Ringöse")),
        gableTypes = setOf(BuildingPointType(3, "Giebel", "")),
    )

    private fun start(input: MatrixMeasurementInput): MainActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        MatrixMeasurementLauncher.launch(host, input, title = "Gerüst A")
        val intent = shadowOf(host).nextStartedActivity
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    private fun latestAlert(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun createsTheGridFromTheSizeDialog() {
        val activity = start(input)
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        // 4 rows and 6 columns entered by default: one header row, one ground row, one header column
        assertEquals(6 * 7, activity.findViewById<android.view.ViewGroup>(app.res.R.id.table).childCount)
    }
}
