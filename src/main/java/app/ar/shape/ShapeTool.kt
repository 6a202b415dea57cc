/*
 * Defines an abstract Sceneform node for an AR measuring shape, plus async loaders for the plane,
 * line and point renderables that subclasses attach. Per-index state groups are stored here, and
 * edits can be reported to the MeasureController so they can be undone. Each frame, onUpdate
 * redraws the display and, while visible and the camera is tracking, calls onFrameUpdate and then
 * updateVisuals. Undo/redo actions move currentIndex and toggle the hidden/frozen flags, and these
 * flags decide whether the controller's activeShape points at this tool.
 */
package app.ar.shape

import android.content.Context
import app.ar.action.ShapeActions
import app.ar.measure.ArInput
import app.ar.measure.MeasureController
import app.layout.Layout.ItemGroup
import app.layout.LineRenderer
import app.util.ext.addToY
import app.util.ext.distanceBetween
import com.google.ar.core.Frame
import com.google.ar.core.TrackingState
import com.google.ar.sceneform.ArSceneView
import com.google.ar.sceneform.AnchorNode
import com.google.ar.sceneform.FrameTime
import com.google.ar.sceneform.Node
import com.google.ar.sceneform.Scene
import com.google.ar.sceneform.math.Quaternion
import com.google.ar.sceneform.math.Vector3
import com.google.ar.sceneform.rendering.ModelRenderable
import com.google.ar.sceneform.rendering.Color
import com.google.ar.sceneform.rendering.MaterialFactory
import com.google.ar.sceneform.rendering.ShapeFactory
import java.util.UUID

abstract class ShapeTool(
    private val trackingController: MeasureController,
    private val anchorNode: AnchorNode,
) : Node() {
    companion object {
        private val blueColor: Color = Color(android.graphics.Color.argb(255, 51, 77, 168))
        private val redColor: Color = Color(android.graphics.Color.argb(255, 255, 58, 115))
        private val faintBlueColor: Color = Color(android.graphics.Color.argb(15, 51, 77, 168))

        /**
         * Cross-section of 0.015 by 0.015 meters and a length of 1, so updateLine can set the z
         * scale directly to the wanted length.
         */
        private val thinScale = Vector3(0.015f, 0.015f, 1f)
        /**
         * Zero width makes this cube a flat vertical panel one unit high and one unit long;
         * updateCubeOnLine sets its height and length through scale.
         */
        private val lineScale = Vector3(0f, 1f, 1f)

        /**
         * Each loader finishes asynchronously: the callback runs only once the material future
         * completes, so nothing is delivered if material creation fails.
         */
        fun loadCube(context: Context, onAccepted: (ModelRenderable) -> Unit) {
            MaterialFactory.makeTransparentWithColor(context, faintBlueColor)
                .thenAccept {
                    val cube = ShapeFactory.makeCube(lineScale, Vector3.zero(), it).apply {
                        isShadowCaster = false
                        isShadowReceiver = false
                        // Without a collision shape, the panel is left out of collision-based
                        // picking.
                        collisionShape = null
                    }
                    onAccepted(cube)
                }
        }

        fun loadLine(context: Context, color: Color = blueColor, onAccepted: (ModelRenderable) -> Unit) {
            MaterialFactory.makeOpaqueWithColor(context, color)
                .thenAccept {
                    val line = ShapeFactory.makeCube(thinScale, Vector3.zero(), it).apply {
                        isShadowReceiver = false
                        isShadowCaster = false
                    }
                    onAccepted(line)
                }
        }

        fun loadPoint(context: Context, color: Color = redColor, onAccepted: (ModelRenderable) -> Unit) {
            MaterialFactory.makeOpaqueWithColor(context, color)
                .thenAccept {
                    // Sphere of radius 0.02 meters centred on the node origin.
                    val point = ShapeFactory.makeSphere(0.02f, Vector3.zero(), it).apply {
                        isShadowReceiver = false
                        isShadowCaster = false
                    }
                    onAccepted(point)
                }
        }
    }

    /**
     * Random per instance, so equals and hashCode treat two tools as the same only if they are the
     * same instance.
     */
    val uuid: String = UUID.randomUUID().toString()
    val context: Context = trackingController.context
    /**
     * Keyed by step index; a key can be present with a null group, and valueAt then falls back to
     * a computed default.
     */
    private val states = mutableMapOf<Int, ItemGroup?>()
    var currentIndex = 0
        private set
    var hidden = false
    var frozen = false

    fun setStateAt(value: ItemGroup?, index: Int, notify: Boolean = false) {
        // An equal value is ignored, so no edit is recorded and no redraw happens.
        if (value == states[index]) return
        // Runs before the store so the old value can still be read from states and passed along
        // with the new one.
        if (notify) trackingController.recordShapeEdit(this, index, states[index], value)
        states[index] = value
        refreshDisplay()
    }

    fun valueAt(index: Int): Float {
        // Fallback chain, for example: no group and computeDefaultValue returning null gives 0f.
        return states[index]?.size ?: computeDefaultValue(index) ?: 0f
    }

    fun startTracking() = trackingController.resumeTracking()
    fun stopTracking() = trackingController.pauseTracking()

    fun advanceIndex(): Triple<Boolean, Int, Pair<ShapeNode, ShapeNode>?> {
        // The index is bumped before the queries, so the returned endpoints and the advance flag
        // both describe the new step; no upper bound is checked here.
        currentIndex++
        val endpoints = getEndpointsAt(currentIndex)
        return Triple(canAdvanceTo(currentIndex), currentIndex, endpoints)
    }

    fun reset() {
        currentIndex = 0
        // Detaching the anchor and unparenting takes the tool out of the scene; currentIndex
        // restarts at the first step.
        anchorNode.anchor?.detach()
        setParent(null)
    }

    fun updateCubeOnLine(line: LineRenderer, thickness: Float, cube: Node) {
        cube.setEnabled(line.isActive())
        // Raising by half the thickness puts the panel's bottom edge on the line. For example,
        // thickness 0.1 gives a lift of 0.05 and a height of 0.1.
        cube.setWorldPosition(line.worldPosition.addToY(thickness / 2f))
        cube.setWorldRotation(line.worldRotation)
        cube.setLocalScale(cube.localScale.apply {
            z = line.localScale.z
            y = thickness
        })
    }

    fun updateLabel(from: Node, to: Node, label: LineRenderer) {
        if (from.isActive() && to.isActive()) {
            // A resolved result that matches this pair of nodes takes priority; otherwise the
            // straight-line distance between them is shown.
            label.setDistance(resolveResults().find { it.matches(from,to)}?.length
                ?: from.distanceBetween(to))
        }
    }

    fun updateLabelOffset(from: Node, to: Node, label: LineRenderer, offset: Float) {
        if (from.isActive() && to.isActive()) {
            label.setOffsetDistance(resolveResults().find { it.matches(from,to)}?.length
                ?: from.distanceBetween(to), offset)
        }
    }

    fun updateLine(from: Node?, to: Node, line: Node) {
        // Without a start node there is nothing to span, so the line keeps its previous pose.
        if (from == null) return
        val dir = Vector3.subtract(from.worldPosition, to.worldPosition)
        val rotation = Quaternion.lookRotation(dir.normalized(), from.up)
        line.apply {
            // The line sits at the midpoint and is stretched along z by the distance. For example,
            // (0,0,0) to (0,0,2) gives position (0,0,1) and z scale 2.
            setWorldPosition(Vector3.add(from.worldPosition, to.worldPosition).scaled(0.5f))
            setWorldRotation(rotation)
            setLocalScale(localScale.apply { z = dir.length() })
        }
    }

    fun getShapesAt(index: Int): List<ArInput> = states[index]?.items ?: emptyList()
    fun getTrackedShapes(): List<ArInput> = trackingController.getMeasurements()

    fun findResultById(id: Int): ShapeLine? = results.find { it.index == id }
    open fun getEndpointsAt(index: Int): Pair<ShapeNode, ShapeNode>? = null

    private fun buildResult(index: Int): ShapeLine? {
        // Null when no result has this index; otherwise a copy carrying the state group's spacing,
        // with the original entry left untouched.
        return findResultById(index)?.copy(adjustedDist = states[index]?.spacing)
    }

    private fun resolveResults(): List<ShapeLine> {
        return results.mapNotNull { buildResult(it.index) }
    }

    /**
     * Subclasses not listed here throw, so a new subclass must be added to make this call work.
     */
    fun getShapeTypeName(): String = when (this) {
        is TriangleMeasure      -> MeasureController.ShapeMode.GUIDED_RECT.name
        is RectangleMeasure     -> MeasureController.ShapeMode.GUIDED_SPANNABLE_RECT.name
        is ShapeAnchor            -> MeasureController.ShapeMode.SPANNABLE_RECT.name
        is LineMeasure          -> MeasureController.ShapeMode.LINE.name
        is PolygonMeasure -> MeasureController.ShapeMode.POLYGON.name
        is PolylineMeasure      -> MeasureController.ShapeMode.GUIDED_RECT_V2.name
        else -> throw IllegalArgumentException("Unknown type: $this")
    }

    fun collectShapeData(): List<ArInput> {
        return states.values.flatMap { it?.items ?: emptyList() }
    }

    fun totalStateValue(): Float {
        var total = 0f
        // Sums valueAt for indices 0 up to the number of resolved results minus one, not the
        // results' own index values.
        resolveResults().forEachIndexed { i, _ -> total += valueAt(i) }
        return total
    }

    fun totalResultValue(): Float {
        var total = 0f
        resolveResults().forEach { total += it.length }
        return total
    }

    fun getResultValue(index: Int): Float = buildResult(index)?.length ?: 0f

    fun isTrackingLost(): Boolean = !trackingController.hasActiveShape()

    private fun show() {
        hidden = false
        onVisibilityChanged(false)
        // A visible tool becomes the controller's active shape; hide and freeze clear it.
        trackingController.activeShape = this
    }

    private fun hide() {
        hidden = true
        onVisibilityChanged(true)
        trackingController.activeShape = null
    }

    private fun unfreeze() {
        frozen = false
        trackingController.activeShape = this
    }

    private fun freeze() {
        frozen = true
        trackingController.activeShape = null
    }

    // ── Lifecycle hooks for subclasses ──────────────────────────────────────
    open fun onAttached() {}
    open fun onVisibilityChanged(hidden: Boolean) {}
    abstract fun refreshDisplay()
    abstract fun updateVisuals()
    abstract val results: List<ShapeLine>
    /**
     * Called only while the tool is visible and the camera reports TRACKING, and always before
     * updateVisuals.
     */
    abstract fun onFrameUpdate(sceneView: ArSceneView, node: Scene, frame: Frame, currentIndex: Int)
    abstract fun computeDefaultValue(index: Int): Float?
    abstract fun canAdvanceTo(index: Int): Boolean

    override fun onUpdate(parent: FrameTime?) {
        super.onUpdate(parent)
        // A frozen shape is collapsed to zero scale
        setLocalScale(if (frozen) Vector3.zero() else Vector3.one())
        // Runs before the hidden and tracking checks, so a hidden tool or a lost camera still gets
        // its display refreshed.
        refreshDisplay()
        if (hidden) return
        val scene = scene ?: return
        val sceneView = scene.view as? ArSceneView ?: return
        val frame = sceneView.arFrame ?: return
        if (frame.camera.trackingState != TrackingState.TRACKING) return
        onFrameUpdate(sceneView, scene, frame, currentIndex)
        updateVisuals()
    }

    open fun onShapeNodeUpdated(shapeNode: ShapeNode, raw: Vector3?) {}

    private fun beginAction(action: ShapeActions.ShapeAction.DragAction) {
        action.node.show()
        // The node is shown and the subclass gets the drag position; undoing hides the node and
        // reports the previous node with no position.
        onShapeNodeUpdated(action.node, action.position)
    }

    private fun endAction(action: ShapeActions.ShapeAction.DragAction) {
        action.node.hide()
        onShapeNodeUpdated(action.previousNode, null)
    }

    fun applyAction(action: ShapeActions.ShapeAction) {
        // Applying moves to the action's index; undoAction moves to the step before it. Each
        // action kind maps to a pair of opposite state changes.
        currentIndex = action.index
        when (action) {
            is ShapeActions.ShapeAction.CancelAction  -> unfreeze()
            is ShapeActions.ShapeAction.DragAction   -> beginAction(action)
            is ShapeActions.ShapeAction.ConfirmAction -> hide()
        }
    }

    fun undoAction(action: ShapeActions.ShapeAction) {
        currentIndex = action.index - 1
        when (action) {
            is ShapeActions.ShapeAction.CancelAction  -> freeze()
            is ShapeActions.ShapeAction.DragAction   -> endAction(action)
            is ShapeActions.ShapeAction.ConfirmAction -> show()
        }
    }

    override fun equals(other: Any?) = (other as? ShapeTool)?.uuid == uuid
    override fun hashCode() = uuid.hashCode()
}
