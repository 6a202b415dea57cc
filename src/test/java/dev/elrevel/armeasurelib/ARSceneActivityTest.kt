package dev.elrevel.armeasurelib

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import java.io.File
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.IntentCompat
import androidx.core.os.bundleOf
import app.ar.measure.ArInput
import app.ar.measure.ArOutputData
import app.layout.LineRenderer
import android.view.View
import android.widget.Button
import de.velnenia.scaffolding.R
import app.util.ext.setOnboardingShown
import com.google.ar.core.Camera
import de.velnenia.scaffolding.app.ui.waitUntil
import com.google.ar.core.Frame
import com.google.ar.core.HitResult
import com.google.ar.core.Plane
import com.google.ar.core.Pose
import com.google.ar.core.TrackingFailureReason
import com.google.ar.core.TrackingState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import performance.TimedPhase

@RunWith(RobolectricTestRunner::class)
class ARSceneActivityTest {

    private val floor = Plane(Plane.Type.HORIZONTAL_UPWARD_FACING)

    /** A tracked frame from a camera 1.5 m above the floor whose centre ray meets the floor at [x], [z]. */
    private fun frameHitting(x: Float, z: Float) = Frame(
        Camera(Pose.makeTranslation(0f, 1.5f, 0f), TrackingState.TRACKING, TrackingFailureReason.NONE),
        listOf(HitResult(Pose.makeTranslation(x, 0f, z), floor))
    )

    private fun ARSceneActivity.tap() {
        val time = SystemClock.uptimeMillis()
        val (x, y) = sceneView.width / 2f to sceneView.height / 2f
        sceneView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        sceneView.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test
    fun measuresALineOnTheFloorReopensItByUndoAndSavesIt() {
        val caller = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ARSceneActivity.start(caller, listOf(ArInput("7", "Geländer")), 147, bundleOf("ktr" to 5L))
        val started = shadowOf(caller).nextStartedActivityForResult
        val activity = Robolectric.buildActivity(ARSceneActivity::class.java, started.intent).setup().get()
        activity.prefs.setOnboardingShown(TimedPhase.SHAPE_SPANNING, 0)
        // the bottom bar leaves each mode's button at least a button's least width for its label
        val modes = listOf(R.id.lineMode, R.id.polygonMode, R.id.rectangleMode).map { activity.findViewById<Button>(it) }
        assertTrue(modes.map { "${it.text} ${it.width}/${it.minWidth}" }.toString(), modes.all { it.width >= it.minWidth && it.minWidth > 0 })

        activity.sceneView.onFrame(frameHitting(0f, -1f))
        activity.tap()
        activity.sceneView.onFrame(frameHitting(1.5f, -1f))
        activity.tap()
        val line = activity.controller.getFinishedShapes().single()
        assertEquals(1.5f, line.totalResultValue(), 1e-4f)
        // Labels show the lengths of the frame before; the next frame brings the final one.
        activity.sceneView.onFrame(frameHitting(1.5f, -1f))
        assertEquals("1.50 m", (line.getChildren().single { it is LineRenderer } as LineRenderer).text)

        // Undoing the last confirmation reopens the line, which then follows the next frame.
        activity.findViewById<View>(R.id.undo).performClick()
        activity.sceneView.onFrame(frameHitting(0f, -3f))
        activity.tap()
        assertEquals(2f, activity.controller.getFinishedShapes().single().totalResultValue(), 1e-4f)

        // Saving captures and exports the shapes and hands them back with the caller's bundle.
        // The export runs off the main thread; its steps come back through the main looper.
        activity.save.performClick()
        waitUntil(1500, advance = true) { activity.isFinishing }
        val result = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        val output = IntentCompat.getParcelableArrayListExtra(result.resultIntent, "Output", ArOutputData::class.java)!!.single()
        assertEquals(listOf("LINE"), output.shapes.map { it.type() })
        assertEquals(2f, output.shapes.single().lines3D().single().distance(), 1e-4f)
        assertTrue(listOf(output.uriRaw, output.uriAnnotated, output.uriLog).all { File(it.path!!).length() > 0 })
        assertEquals(5L, result.resultIntent.getBundleExtra("Additional")!!.getLong("ktr"))
    }

    @Test
    fun theFirstTapAnchorsOnTheNearestSurfaceAimedAt() {
        val caller = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ARSceneActivity.start(caller, listOf(ArInput("7", "Geländer")), 147, bundleOf("ktr" to 5L))
        val activity = Robolectric.buildActivity(ARSceneActivity::class.java, shadowOf(caller).nextStartedActivityForResult.intent).setup().get()
        activity.prefs.setOnboardingShown(TimedPhase.SHAPE_SPANNING, 0)

        // the centre ray meets the floor 1 m ahead and, behind it, another surface 4 m ahead
        activity.sceneView.onFrame(Frame(
            Camera(Pose.makeTranslation(0f, 1.5f, 0f), TrackingState.TRACKING, TrackingFailureReason.NONE),
            listOf(HitResult(Pose.makeTranslation(0f, 0f, -1f), floor), HitResult(Pose.makeTranslation(0f, 0f, -4f), floor))
        ))
        activity.tap()
        activity.sceneView.onFrame(frameHitting(1.5f, -1f))
        activity.tap()
        assertEquals(1.5f, activity.controller.getFinishedShapes().single().totalResultValue(), 1e-4f)
    }
}
