package dev.elrevel.armeasurelib

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.IntentCompat
import androidx.lifecycle.lifecycleScope
import app.ar.measure.ArInput
import app.ar.measure.ArResult
import app.ar.measure.MeasureController
import app.ar.measure.MeasureController.ShapeMode
import app.ar.measure.TrackingAnchorNode
import app.util.ext.ProgressDialog
import app.util.ext.TutorialStep
import app.util.ext.isOnboardingShown
import app.util.ext.setOnboardingShown
import app.util.ext.showCustomToast
import capture.CaptureItem
import com.afollestad.materialdialogs.MaterialDialog
import com.google.ar.sceneform.AnchorNode
import com.google.ar.sceneform.ArSceneView
import de.velnenia.scaffolding.R
import kotlinx.coroutines.launch
import performance.TimedPhase
import ux.UxController

/**
 * Measures lines, areas and rectangles in AR. A tap at the screen centre places the next point of
 * the current shape where the camera's hit test meets an accepted surface; saving captures the
 * camera image without and with the shapes and returns them, with the shapes' lines and the
 * session's metrics, as a list of [app.ar.measure.ArOutputData] under "Output". The bundle given
 * to [start] comes back under "Additional".
 */
class ARSceneActivity : AppCompatActivity() {

    lateinit var prefs: SharedPreferences
        private set

    /** The save button. */
    lateinit var save: View
        private set

    lateinit var uxController: UxController
        private set

    lateinit var sceneView: ArSceneView
        private set

    lateinit var controller: MeasureController
        private set

    private val metrics = createScanMetrics()
    private val userActions = provideUserActionController()
    private val captures = mutableListOf<CaptureItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ar_scene)
        prefs = getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        uxController = UxController(prefs)
        sceneView = findViewById(R.id.arSceneView)
        save = findViewById(R.id.save)
        userActions.clear()
        controller = MeasureController(sceneView, userActions, metrics, uxController)
        controller.setMeasurements(IntentCompat.getParcelableArrayListExtra(intent, EXTRA_INPUT, ArInput::class.java).orEmpty())
        controller.onShapeChanged = { shape -> lifecycleScope.launch { shapeSpanningCoroutine(shape, this@ARSceneActivity) } }
        TrackingAnchorNode.create(controller)
        metrics.startSession()

        val taps = GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean = true.also { onTap(e) }
        })
        sceneView.setOnTouchListener { view, event -> taps.onTouchEvent(event).also { if (it) view.performClick() } }
        findViewById<View>(R.id.lineMode).setOnClickListener { drawMode(ShapeMode.LINE) }
        findViewById<View>(R.id.polygonMode).setOnClickListener { drawMode(ShapeMode.POLYGON) }
        findViewById<View>(R.id.rectangleMode).setOnClickListener { drawMode(ShapeMode.GUIDED_RECT_V2) }
        findViewById<View>(R.id.undo).setOnClickListener { userActions.undo().also { metrics.countError() } }
        findViewById<View>(R.id.redo).setOnClickListener { userActions.redo().also { metrics.countFrame() } }
        save.setOnClickListener { lifecycleScope.launch { saveAndFinish() } }
        lifecycleScope.launch { startupCoroutine(this@ARSceneActivity) }
    }

    /** Places the next point: the first tap of a shape anchors it, later taps confirm its points. */
    private fun onTap(event: MotionEvent) {
        val frame = sceneView.arFrame ?: return
        if (controller.hasActiveShape()) {
            controller.onTapEvent(event)
            return
        }
        val hit = frame.hitTest(sceneView.width / 2f, sceneView.height / 2f)
            .firstOrNull { controller.canPlaceOn(it.trackable) } ?: return
        val anchorNode = AnchorNode(hit.createAnchor()).apply { setParent(sceneView.scene) }
        controller.onAnchorTapped(anchorNode, hit.trackable)
    }

    private fun drawMode(mode: ShapeMode) {
        lifecycleScope.launch { drawShapeCoroutine(mode, this@ARSceneActivity) }
    }

    internal fun runLineMode(drawShapeCall: Int = 0) =
        runMode(ShapeMode.LINE, TimedPhase.LINE, R.string.ar_mode_line, R.string.ar_hint_line, drawShapeCall)

    internal fun runPolygonMode(drawShapeCall: Int = 0) =
        runMode(ShapeMode.POLYGON, TimedPhase.POLYGON, R.string.ar_mode_polygon, R.string.ar_hint_polygon, drawShapeCall)

    internal fun runRectangleMode(drawShapeCall: Int = 0) =
        runMode(ShapeMode.GUIDED_RECT_V2, TimedPhase.RECTANGLE, R.string.ar_mode_rectangle, R.string.ar_hint_rectangle, drawShapeCall)

    /**
     * Call 0 chooses [mode] and hints how a shape of it starts; call 1 comes once such a shape is
     * being drawn and hints how its points are confirmed. Each hint shows once per installation.
     */
    private fun runMode(mode: ShapeMode, phase: TimedPhase, title: Int, startHint: Int, drawShapeCall: Int) {
        if (drawShapeCall == 0) controller.setMode(mode)
        if (prefs.isOnboardingShown(phase, drawShapeCall)) return
        metrics.startPhase(phase)
        showCustomToast(title, if (drawShapeCall == 0) startHint else R.string.ar_hint_confirm)
        prefs.setOnboardingShown(phase, drawShapeCall)
        metrics.finishPhase(phase)
    }

    internal fun runLabelHint() = runHint(TimedPhase.LABEL, R.string.ar_hint_label_title, R.string.ar_hint_label)

    internal fun runSaveHint() = runHint(TimedPhase.SAVE, R.string.ar_hint_save_title, R.string.ar_hint_save)

    private fun runHint(phase: TimedPhase, title: Int, body: Int) {
        if (prefs.isOnboardingShown(phase, 0)) return
        showCustomToast(title, body)
        prefs.setOnboardingShown(phase, 0)
    }

    /** Times the steps of the screenshot tutorial; its end closes the phase. */
    fun onScreenShotStep(step: TutorialStep) {
        when (step) {
            is TutorialStep.Intermediate -> metrics.recordStepTime(TimedPhase.SCREENSHOT, step.id)
            TutorialStep.Finish -> metrics.finishPhase(TimedPhase.SCREENSHOT)
        }
    }

    /** Captures the finished shapes, exports every capture and returns them. */
    private suspend fun saveAndFinish() {
        val shapes = controller.getFinishedShapes()
        if (shapes.isEmpty()) return
        val raw = controller.captureShapeImages(shapes, includeLines = true)
        val annotated = controller.captureShapeImages(shapes)
        if (raw !is ArResult.Raw || annotated !is ArResult.Annotated) {
            metrics.recordFailureReason("screenshot")
            Toast.makeText(this, R.string.errorSavingMeasurements, Toast.LENGTH_SHORT).show()
            return
        }
        captures += CaptureItem(raw.bitmap, annotated.bitmap, raw.shapes)
        metrics.recordDuration()
        metrics.finishSession()
        val dialog = MaterialDialog.Builder(this)
            .title(R.string.ar_saving)
            .customView(R.layout.ar_progress, false)
            .show()
        val progress = ProgressDialog(dialog)
        val rows = controller.buildExportRows(captures, progress)
        progress.dismiss()
        setResult(
            Activity.RESULT_OK,
            Intent()
                .putParcelableArrayListExtra(RESULT_OUTPUT, ArrayList(rows))
                .putExtra(RESULT_ADDITIONAL, intent.getBundleExtra(EXTRA_ADDITIONAL))
        )
        finish()
    }

    companion object {
        private const val PREFS = "armeasurelib"
        private const val EXTRA_INPUT = "dev.elrevel.armeasurelib.INPUT"
        private const val EXTRA_ADDITIONAL = "dev.elrevel.armeasurelib.ADDITIONAL"
        const val RESULT_OUTPUT = "Output"
        const val RESULT_ADDITIONAL = "Additional"

        /**
         * Opens the AR measuring with the measurement items [images] to attach to shapes; the
         * result arrives under [requestCode], [additional] with it.
         */
        fun start(activity: Activity, images: List<ArInput>, requestCode: Int, additional: Bundle) {
            val intent = Intent(activity, ARSceneActivity::class.java)
                .putParcelableArrayListExtra(EXTRA_INPUT, ArrayList(images))
                .putExtra(EXTRA_ADDITIONAL, additional)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
