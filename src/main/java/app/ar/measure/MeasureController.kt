/*
 * Drives AR measuring. A tap on an anchor creates a shape for the current ShapeMode, later taps
 * advance that shape point by point, and a completed shape joins the stored list. Each step goes
 * to the user-action history and to the scan metrics, and callbacks report the active shape, added
 * points, the finished list and mode changes. Shapes marked frozen are left out of the finished
 * list and the totals. The capture methods freeze or unfreeze shapes and copy the scene view into
 * a bitmap on a background thread, and the export writes PNG temp files plus one JSON log.
 */
package app.ar.measure

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.view.MotionEvent
import android.view.PixelCopy

import com.google.ar.core.Plane
import com.google.ar.core.Point
import com.google.ar.core.Trackable
import com.google.ar.sceneform.AnchorNode
import com.google.ar.sceneform.ArSceneView
import com.google.ar.sceneform.Camera

import java.io.File
import java.io.FileOutputStream

import kotlin.coroutines.resume

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

import app.ar.action.ShapeActions
import app.ar.action.ShapeActions.ShapeAction
import app.ar.action.UserActionController

import org.json.JSONObject

import capture.CaptureItem

import com.google.ar.sceneform.math.Vector3

import app.layout.Layout.ItemGroup

import performance.Adjustment
import performance.PerformanceData
import performance.ScanMetrics

import app.util.ext.ProgressDialog as ProgressDialogWrapper

import app.ar.shape.ShapeTool
import app.ar.shape.TriangleMeasure
import app.ar.shape.RectangleMeasure
import app.ar.shape.LineMeasure
import app.ar.shape.PolylineMeasure
import app.ar.shape.PolygonMeasure
import app.ar.shape.ShapeAnchor
import app.ar.shape.ShapeLine

import ux.SurveyType
import ux.UxController
import ux.UxValue

/**
 * sceneView is public. It also supplies the context and the bitmap size for captures.
 */
class MeasureController constructor(
    val sceneView: ArSceneView,
    private val userActions: UserActionController,
    private val performance: ScanMetrics,
    private val ux: UxController,
) {

    companion object {
        /**
         * Milliseconds captureShapeImages waits after changing the frozen flags and before copying
         * the view.
         */
        private const val SCREENSHOT_DELAY_MS = 500L
    }

    val context: Context by lazy { sceneView.context }

    /**
     * The HandlerThread starts at construction, and PixelCopy delivers its result on this looper
     * rather than on the main thread.
     */
    private val screenshotHandler = Handler(
        HandlerThread("screenshot").apply { start() }.looper
    )

    enum class ShapeMode {
        LINE,
        POLYGON,
        SPANNABLE_RECT,
        GUIDED_SPANNABLE_RECT,
        GUIDED_RECT,
        GUIDED_RECT_V2;

        // Free modes accept any plane or a point with an estimated surface normal. For example,
        // GUIDED_RECT with no active shape accepts only a horizontal upward-facing plane, and once
        // a shape is active it accepts the same trackables as LINE.
        fun acceptsTrackable(trackable: Trackable, noActiveShape: Boolean): Boolean {
            return when (this) {
                LINE, POLYGON, SPANNABLE_RECT, GUIDED_SPANNABLE_RECT -> isPlaneOrNormalPoint(trackable)
                GUIDED_RECT, GUIDED_RECT_V2 -> matchesTrackable(trackable, noActiveShape)
            }
        }

        private fun matchesTrackable(trackable: Trackable, noActiveShape: Boolean): Boolean {
            return if (noActiveShape) isUpwardPlane(trackable) else isPlaneOrNormalPoint(trackable)
        }

        private fun isUpwardPlane(trackable: Trackable): Boolean {
            val plane = trackable as? Plane ?: return false
            return plane.type == Plane.Type.HORIZONTAL_UPWARD_FACING
        }

        private fun isPlaneOrNormalPoint(trackable: Trackable): Boolean {
            return trackable is Plane ||
                (trackable as? Point)?.orientationMode ==
                Point.OrientationMode.ESTIMATED_SURFACE_NORMAL
        }
    }

    private var mode: ShapeMode = ShapeMode.LINE
    /**
     * The setter fires onShapeChanged on every assignment, so assigning null when it is already
     * null still notifies.
     */
    var activeShape: ShapeTool? = null
        set(value) {
            field = value
            onShapeChanged?.invoke(value)
        }

    var savedState: Bundle = Bundle()
    private val shapes: MutableList<ShapeTool> = mutableListOf()
    private var measurements = emptyList<ArInput>()

    var onShapeChanged: ((ShapeTool?) -> Unit)? = null
    var onPointAdded: ((Int, ShapeTool) -> Unit)? = null
    var onShapesChanged: ((List<ShapeTool>) -> Unit)? = null

    var onModeChanged: ((ShapeMode) -> Unit)? = null

    var onSelectionChanged: ((Boolean) -> Unit)? = null

    init {
        // On redo the reported point is one before the action's index, so a redone action with
        // index 3 reports point 2. An undo reports the index unchanged.
        userActions.setListener { action, isRedo ->
            if (action is ShapeAction) {
                val targetPoint = if (isRedo) action.index - 1 else action.index
                onPointAdded?.invoke(targetPoint, action.shape)
            }
        }
    }

    private fun applyMode(newMode: ShapeMode) {
        // The active shape is cancelled before the mode changes, so the recordMode call inside
        // cancelActiveShape logs the old mode.
        cancelActiveShape()
        mode = newMode
        onModeChanged?.invoke(newMode)
    }

    fun setMode(newMode: ShapeMode) {
        applyMode(newMode)
    }

    fun pauseTracking() {
        performance.startLap()
    }

    fun resumeTracking() {
        performance.recordLap()
    }

    fun hasActiveShape(): Boolean = activeShape != null

    /**
     * The check depends on both the mode and whether a shape is in progress, so the same trackable
     * can be refused before the first point and accepted after it.
     */
    fun canPlaceOn(trackable: Trackable): Boolean = mode.acceptsTrackable(trackable, !hasActiveShape())

    private fun notifyShapesChanged() {
        onShapesChanged?.invoke(getFinishedShapes())
    }

    /**
     * Drops the shape's history and resets it. It also removes the shape from the stored list if
     * present, and it clears activeShape and notifies even when nothing was active.
     */
    fun cancelActiveShape() {
        val shape = activeShape
        if (shape != null) {
            userActions.remove(shape)
            performance.recordMode(mode)
            shape.reset()
            shapes.remove(shape)
        }
        activeShape = null
        notifyShapesChanged()
    }

    fun clearAll() {
        // Cancelling first clears the in-progress shape before the stored ones are reset.
        // Listeners are notified twice, and both notifications carry an empty list.
        cancelActiveShape()
        shapes.forEach { it.reset() }
        shapes.clear()
        userActions.clear()
        notifyShapesChanged()
    }

    /**
     * Frozen shapes are excluded, so during a capture with lines the shapes being captured do not
     * appear here or in the totals.
     */
    fun getFinishedShapes(): List<ShapeTool> = shapes.filterNot { it.frozen }

    private fun updateActiveShape(shape: ShapeTool?) {
        activeShape = shape
    }

    private fun finishActiveShape() {
        val shape = activeShape ?: return
        // Whether the shape still needs a drag, the point index, and the drag's start and end
        val (shouldDrag, targetIndex, dragStart) = shape.advanceIndex()
        performance.recordSubStep(shape.uuid to mode, targetIndex)
        onPointAdded?.invoke(targetIndex, shape)
        // A drag step without start coordinates is recorded as a ConfirmAction.
        val action = if (shouldDrag && dragStart != null) {
            ShapeAction.DragAction(
                shape,
                targetIndex,
                dragStart.first,
                dragStart.second,
            )
        } else {
            ShapeAction.ConfirmAction(shape, targetIndex)
        }
        userActions.record(action)
        // On the last step the shape stops tracking, is attached, joins shapes once and stops
        // being active, in that order.
        if (!shouldDrag) {
            shape.stopTracking()
            shape.onAttached()
            if (shape !in shapes) shapes.add(shape)
            performance.recordStage(shape.uuid to mode)
            notifyShapesChanged()
            updateActiveShape(null)
        }
    }

    /**
     * The parameter shadows the shapes field, so only the passed list is changed.
     */
    private fun setShapesSelected(shapes: List<ShapeTool>, selected: Boolean) {
        shapes.forEach { it.frozen = selected }
    }

    fun onTapEvent(tap: MotionEvent) {
        // The tap's coordinates are not used; a tap only advances an active shape, and with none
        // it does nothing.
        if (activeShape != null) finishActiveShape()
    }

    fun getMeasurements(): List<ArInput> {
        return measurements
    }

    fun setMeasurements(list: List<ArInput>) {
        // The given list replaces the previous one.
        measurements = list
    }

    /**
     * Each line keeps its index and length. With a camera, both ends become screen coordinates
     * with z set to 0; without one, they stay in world space.
     */
    fun buildShapeLines(lines: List<ShapeLine>, cam: Camera? = null): List<ShapeLineInfo> {
        return lines.map { line ->
            ShapeLineInfo(
                line.index,
                transformPoint(line.from, cam),
                transformPoint(line.to, cam),
                line.length,
            )
        }
    }

    // Without a camera the world position is kept; with one it is projected to screen coordinates
    private fun transformPoint(
        point: Vector3,
        cam: Camera?,
    ): LinePoint {
        return if (cam == null) {
            LinePoint(point.x, point.y, point.z)
        } else {
            val projectedPoint = cam.worldToScreenPoint(point)
            LinePoint(projectedPoint.x, projectedPoint.y, 0f)
        }
    }

    fun recordShapeEdit(
        shape: ShapeTool,
        index: Int,
        oldLine: ItemGroup?,
        newLine: ItemGroup?,
    ) {
        // The current value and the old adjusted distance are read before anything is recorded.
        // When newLine is null, the adjusted side, items and area are all null.
        val currentTotal = shape.valueAt(index)
        val oldLength = shape.findResultById(index)?.adjustedDist
        val newLength = newLine?.spacing
        performance.recordAdjustment(
            shape.uuid to mode,
            Adjustment(
                oldLength,
                currentTotal,
                adjustedSide = newLength,
                adjustedItems = newLine?.items,
                adjustedArea = newLine?.size,
            ),
        )
        // Both the old and the new line are stored in the action.
        userActions.record(ShapeActions.ShapeParamAction(shape, index, oldLine, newLine))
    }

    fun onAnchorTapped(
        anchorNode: AnchorNode,
        trackable: Trackable,
    ) {
        if (activeShape == null) {
            // Each mode has its own factory, and this when covers all six modes.
            val shape = when (mode) {
                ShapeMode.GUIDED_RECT -> TriangleMeasure.create(this, anchorNode)
                ShapeMode.POLYGON -> PolygonMeasure.create(this, anchorNode)
                ShapeMode.LINE -> LineMeasure.create(this, anchorNode)
                ShapeMode.SPANNABLE_RECT -> ShapeAnchor.create(this, anchorNode)
                ShapeMode.GUIDED_SPANNABLE_RECT -> RectangleMeasure.create(this, anchorNode)
                ShapeMode.GUIDED_RECT_V2 -> PolylineMeasure.create(this, anchorNode)
            }
            updateActiveShape(shape)
            performance.startStage()
            // A CancelAction is the first history entry for a new shape. Later entries come from
            // finishActiveShape.
            userActions.record(ShapeAction.CancelAction(activeShape!!))
        } else {
            finishActiveShape()
        }
    }

    fun getMode(): ShapeMode = mode

    suspend fun buildExportRows(
        captures: List<CaptureItem>,
        progress: ProgressDialogWrapper,
    ): List<ArOutputData> {
        // File work runs on Dispatchers.Default, and only the progress updates switch to Main.
        return withContext(Dispatchers.Default) {
            withContext(Dispatchers.Main) {
                progress.setMax(captures.size)
            }
            // One log file is written per export, and its Uri is shared by every row. With no
            // captures, the log is still written and the result is empty.
            val logUri = writePerformanceLog(performance.getMetrics(), ux.collectResults())
            captures.mapIndexed { index, capture ->
                val rawUri = saveBitmapToFile("raw_", capture.rawBitmap)
                val measurementUri = saveBitmapToFile("measurement_", capture.measurementBitmap)
                val row = ArOutputData(
                    rawUri,
                    measurementUri,
                    logUri,
                    capture.savedState,
                )
                withContext(Dispatchers.Main) {
                    // Progress counts finished rows, so with 3 captures it goes 1, 2, 3 and ends
                    // at the max.
                    progress.setProgress(index + 1)
                }
                row
            }
        }
    }

    suspend fun captureShapeImages(shapeList: List<ShapeTool>, includeLines: Boolean = false): ArResult {
        return withContext(Dispatchers.Main) {
            // Snapshots are built only with includeLines. Each one holds the lines both projected
            // through the current camera and in world space.
            val shapeSnapshots = if (includeLines) {
                val cam = sceneView.scene.camera
                shapeList.map { shape ->
                    ShapeSnapshot(
                        shape.uuid,
                        shape.getShapeTypeName(),
                        buildShapeLines(shape.results, cam),
                        buildShapeLines(shape.results),
                        shape.totalResultValue(),
                        shape.totalStateValue(),
                        shape.collectShapeData(),
                    )
                }
            } else emptyList()
            // Shapes are frozen when includeLines is true and unfrozen when it is false.
            setShapesSelected(shapeList, includeLines)
            delay(SCREENSHOT_DELAY_MS)
            // Bitmap.createBitmap throws if the view's width or height is 0, for example before
            // layout.
            val bitmap =
                Bitmap.createBitmap(sceneView.width, sceneView.height, Bitmap.Config.ARGB_8888)
            // The PixelCopy callback runs on screenshotHandler's thread, and the coroutine resumes
            // on the main thread. Shapes are deselected on the main thread on success and on
            // failure alike, so isFrozen always ends false for every listed shape.
            suspendCancellableCoroutine { continuation ->
                PixelCopy.request(sceneView, bitmap, { result ->
                    val resultUri = if (result == PixelCopy.SUCCESS) {
                        if (includeLines) ArResult.Raw(
                            bitmap,
                            shapeSnapshots,
                        ) else ArResult.Annotated(bitmap)
                    } else ArResult.Failure(result)
                    sceneView.post { deselectShapes(shapeList) }
                    continuation.resume(resultUri)
                }, screenshotHandler)
            }
        }
    }

    private fun deselectShapes(shapeList: List<ShapeTool>) {
        setShapesSelected(shapeList, false)
    }

    private fun saveBitmapToFile(prefix: String, bitmap: Bitmap): Uri {
        // The file is created in the JVM's default temp directory with a generated name after the
        // prefix.
        val file = File.createTempFile(prefix, ".png")
        FileOutputStream(file).use { outStream ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream)
        }
        return Uri.fromFile(file)
    }

    private fun writePerformanceLog(
        performance: PerformanceData,
        uxData: Map<SurveyType, UxValue?>,
    ): Uri {
        val file = File.createTempFile("log_", ".log")
        val root = JSONObject().put("performance", performance.toJson()).apply {
            put("ux", JSONObject().apply {
                // Keys are the SurveyType enum names. With Android's JSONObject, putting a null
                // value removes the key, so survey types without a value are absent from the log.
                uxData.forEach { (key, value) -> put(key.name, value?.toJson()) }
            })
        }
        FileOutputStream(file).bufferedWriter().use { out ->
            out.write(root.toString())
        }
        return Uri.fromFile(file)
    }

    /**
     * This is the sum of totalStateValue over finished shapes, and it is 0f when there are none.
     */
    fun getTotalArea(): Float = getFinishedShapes().fold(0f) { total, shape -> total + shape.totalStateValue() }

    /**
     * This is the sum of totalResultValue over finished shapes, with the same 0f result for an
     * empty list.
     */
    fun getTotalLength(): Float = getFinishedShapes().fold(0f) { total, shape -> total + shape.totalResultValue() }
}
