/*
 * Drives the measuring screen end to end under Robolectric. A helper starts the screen for a
 * result on a generated bitmap and waits for the picture to appear. The tests then draw with
 * synthetic touches, answer input dialogs, pick menu items and read back the shapes, the undo
 * history and the returned result.
 */
package de.elrevel.measurelib

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MenuItem
import android.view.MotionEvent
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.annotation.AnnotationMode
import app.annotation.Configuration
import app.annotation.DrawTool
import app.annotation.DrawType
import app.annotation.ImageResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenu
import org.robolectric.shadows.ShadowDialog
import shapes.ArithmeticTextShape
import shapes.Line
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MeasureActivityTest {

    private val lineTool = DrawTool(1, DrawType.DRAW_LINE, "Linie ziehen")

    /**
     * Returns the measuring screen once its picture is shown, and fails if that takes more than
     * five seconds.
     */
    private fun open(): MeasureActivity {
        val caller = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val image = File(caller.cacheDir, "photo.png")
        // Writes a 300 × 200 PNG into the caller's cache for the screen to open.
        image.outputStream().use { Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        MeasureActivity.start(70, caller, Uri.fromFile(image), Configuration(tools = listOf(lineTool), selectedTool = lineTool))
        // The launch must be a start for result carrying request code 70. Its intent then builds
        // the screen under test.
        val started = shadowOf(caller).nextStartedActivityForResult
        assertEquals(70, started.requestCode)
        val activity = Robolectric.buildActivity(MeasureActivity::class.java, started.intent).setup().get()
        // The image is decoded off the main thread.
        val deadline = SystemClock.uptimeMillis() + 5000
        // Polls in 10 ms steps, idling the main looper so the decoded picture can be posted to the
        // view.
        while (activity.measureView.drawable == null && SystemClock.uptimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(activity.measureView.drawable != null)
        return activity
    }

    /**
     * Fills a fake menu through the screen's own onCreateOptionsMenu, then picks the item whose
     * title equals the given string resource; a missing item throws.
     */
    private fun MeasureActivity.menuItem(title: Int): MenuItem {
        val menu = RoboMenu(this).also { onCreateOptionsMenu(it) }
        return (0 until menu.size()).map(menu::getItem).first { it.title == getString(title) }
    }

    /**
     * Sends a down, two moves and an up along a horizontal line, 50 ms apart, as one gesture.
     */
    private fun MeasureImageView.drag(fromX: Float, toX: Float, y: Float) {
        val down = SystemClock.uptimeMillis()
        onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0))
        onTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0))
        onTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, toX, y, 0))
        onTouchEvent(MotionEvent.obtain(down, down + 150, MotionEvent.ACTION_UP, toX, y, 0))
    }

    /**
     * Types into a field of the latest dialog, confirms it, and idles the looper so the
     * confirmation takes effect before the next assertion.
     */
    private fun fillAndConfirm(viewId: Int, text: String) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(viewId)!!.setText(text)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun drawsALineGivesItALengthUndoesRedoesAndReturnsTheResult() {
        val activity = open()
        val view = activity.measureView
        view.drag(60f, 240f, 150f)
        // A single drag with the line tool leaves exactly one shape, and it is a line.
        val line = view.shapes.single() as Line

        view.setActionType(AnnotationMode.LABELING)
        activity.onOptionsItemSelected(activity.menuItem(R.string.titleMeasurement))
        fillAndConfirm(R.id.textValue, "2.5")
        assertEquals("2.5 m", line.edges.single().displayText)

        activity.onOptionsItemSelected(activity.menuItem(R.string.undo))
        // The first undo takes back only the length, and the second removes the line itself. Two
        // redos then restore both, in that order.
        assertEquals(null, line.edges.single().value)
        activity.onOptionsItemSelected(activity.menuItem(R.string.undo))
        assertTrue(line.isDeleted)
        activity.onOptionsItemSelected(activity.menuItem(R.string.redo))
        activity.onOptionsItemSelected(activity.menuItem(R.string.redo))
        assertFalse(line.isDeleted)
        assertEquals(2.5, line.edges.single().value)

        activity.onOptionsItemSelected(activity.menuItem(R.string.save))
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = MeasureActivity.extractResult(shadowOf(activity).resultIntent) as ImageResult.Success
        // The annotated picture is written to a non-empty file, and the JSON carries the length as
        // the string "2.5".
        assertTrue(File(result.annotatedUri.path!!).length() > 0)
        assertEquals(listOf("LINE"), result.shapes.map { it.type })
        assertTrue(result.jsonString, result.jsonString.contains("\"value\":\"2.5\""))
        assertEquals(listOf(lineTool), result.config.tools)
    }

    @Test
    fun addsAFormulaBoxShowingItsValue() {
        val activity = open()
        activity.onOptionsItemSelected(activity.menuItem(R.string.mlib_addFormula))
        // The comma is read as a decimal mark, so 2 × (1.5 + 1) gives 5, shown followed by m.
        fillAndConfirm(R.id.editText, "2*(1,5+1)")
        val box = activity.measureView.shapes.single() as ArithmeticTextShape
        assertEquals("5m", box.text)
    }

    @Test
    fun aQuickSecondTapOnPickColorDoesNotCrash() {
        val activity = open()
        // Two taps come before the looper runs, and the color dialog fragment must still end up
        // added under its tag.
        repeat(2) { activity.onOptionsItemSelected(activity.menuItem(R.string.mlib_pickColor)) }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.findFragmentByTag("cpd")!!.isAdded)
    }

    @Test
    @Config(qualifiers = "land")
    fun aLandscapePhotoOpenedInLandscapeKeepsItsAspectRatio() {
        val values = FloatArray(9).also(open().measureView.imageMatrix::getValues)
        // Equal horizontal and vertical scale factors mean the picture is not stretched.
        assertEquals(values[Matrix.MSCALE_X], values[Matrix.MSCALE_Y], 0.0001f)
    }
}
