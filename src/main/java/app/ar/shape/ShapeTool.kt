package app.ar.shape

import android.content.Context
import android.graphics.Color
import app.ar.action.ShapeActions
import app.ar.measure.ArInput
import app.ar.measure.MeasureController
import app.layout.Layout.ItemGroup
import app.layout.LineRenderer
import app.util.ext.NodeDistance
import app.util.ext.VectorExt
import com.google.ar.core.Frame
import com.google.ar.core.TrackingState
import com.google.ar.sceneform.ArSceneView
import com.google.ar.sceneform.a_2
import com.google.ar.sceneform.d_2
import com.google.ar.sceneform.e_2
import com.google.ar.sceneform.g_2
import com.google.ar.sceneform.rendering.g1_2
import com.google.ar.sceneform.rendering.i_2
import com.google.ar.sceneform.rendering.q0_2
import com.google.ar.sceneform.rendering.q1_2
import java.util.UUID

abstract class ShapeTool(
    private val trackingController: MeasureController,
    private val anchorNode: a_2,
) : e_2() {
    companion object {
        private val blueColor: i_2 = i_2(Color.argb(255, 51, 77, 168))
        private val redColor: i_2 = i_2(Color.argb(255, 255, 58, 115))
        private val faintBlueColor: i_2 = i_2(Color.argb(15, 51, 77, 168))

        private val thinScale = i6.d_2(0.015f, 0.015f, 1f)
        private val lineScale = i6.d_2(0f, 1f, 1f)

        /**
         * The callback runs asynchronously, once the material future completes.
         */
        fun loadCube(context: Context, onAccepted: (g1_2) -> Unit) {
            q0_2.g(context, faintBlueColor)
                .thenAccept {
                    val cube = q1_2.a(lineScale, i6.d_2.F(), it).apply {
                        w(false)
                        v(false)
                        u(null)
                    }
                    onAccepted(cube)
                }
        }

        fun loadLine(context: Context, color: i_2 = blueColor, onAccepted: (g1_2) -> Unit) {
            q0_2.f(context, color)
                .thenAccept {
                    val line = q1_2.a(thinScale, i6.d_2.F(), it).apply {
                        v(false)
                        w(false)
                    }
                    onAccepted(line)
                }
        }

        fun loadPoint(context: Context, color: i_2 = redColor, onAccepted: (g1_2) -> Unit) {
            q0_2.f(context, color)
                .thenAccept {
                    val point = q1_2.b(0.02f, i6.d_2.F(), it).apply {
                        v(false)
                        w(false)
                    }
                    onAccepted(point)
                }
        }
    }

    val uuid: String = UUID.randomUUID().toString()
    val context: Context = trackingController.context
    private val states = mutableMapOf<Int, ItemGroup?>()
    var currentIndex = 0
        private set
    var hidden = false
    var frozen = false

    /**
     * The old value is passed to the edit record before it is overwritten. An unchanged value
     * returns early, so it is neither recorded nor redrawn.
     */
    fun setStateAt(value: ItemGroup?, index: Int, notify: Boolean = false) {
        if (value == states[index]) return
        if (notify) trackingController.recordShapeEdit(this, index, states[index], value)
        states[index] = value
        refreshDisplay()
    }

    /**
     * Falls back from the stored frontSize to the subclass default, then to 0.
     */
    fun valueAt(index: Int): Float {
        return states[index]?.frontSize ?: computeDefaultValue(index) ?: 0f
    }

    fun startTracking() = trackingController.pauseTracking()
    fun stopTracking() = trackingController.resumeTracking()

    /**
     * The index moves forward before the checks, so both the endpoints and the flag describe the
     * new step. The index stays advanced even when the flag is false.
     */
    fun advanceIndex(): Triple<Boolean, Int, Pair<ShapeNode, ShapeNode>?> {
        currentIndex++
        val endpoints = getEndpointsAt(currentIndex)
        return Triple(canAdvanceTo(currentIndex), currentIndex, endpoints)
    }

    /**
     * Only the index and attachment are cleared. Stored states are kept.
     */
    fun reset() {
        currentIndex = 0
        anchorNode.v0()?.detach()
        n0(null)
    }

    fun updateCubeOnLine(line: LineRenderer, thickness: Float, cube: e_2) {
        cube.g0(line.a())
        // Lifted by half the thickness on Y, so a thickness of 0.04 raises it by 0.02.
        cube.r0(VectorExt.addToY(line.P(), thickness / 2f))
        cube.s0(line.R())
        cube.j0(cube.D().apply {
            c = line.D().c
            b = thickness
        })
    }

    /**
     * A resolved result's length takes precedence. The direct node distance is used only when no
     * result matches the pair.
     */
    fun updateLabel(from: e_2, to: e_2, label: LineRenderer) {
        if (from.a() && to.a()) {
            label.setDistance(resolveResults().find { it.matches(from,to)}?.length
                ?: NodeDistance.distanceBetween(from, to))
        }
    }

    fun updateLabelOffset(from: e_2, to: e_2, label: LineRenderer, offset: Float) {
        if (from.a() && to.a()) {
            label.setOffsetDistance(resolveResults().find { it.matches(from,to)}?.length
                ?: NodeDistance.distanceBetween(from, to), offset)
        }
    }

    fun updateLine(from: e_2?, to: e_2, line: e_2) {
        if (from == null) return
        val dir = i6.d_2.D(from.P(), to.P())
        val rotation = i6.c_2.g(dir.p(), from.M())
        line.apply {
            r0(i6.d_2.a(from.P(), to.P()).s(0.5f))
            s0(rotation)
            j0(D().apply { c = dir.j() })
        }
    }

    fun getShapesAt(index: Int): List<ArInput> = states[index]?.shapes ?: emptyList()
    fun getTrackedShapes(): List<ArInput> = trackingController.measurements

    fun findResultById(id: Int): ShapeLine? = getResults().find { it.index == id }
    open fun getEndpointsAt(index: Int): Pair<ShapeNode, ShapeNode>? = null

    /**
     * Null when no result has this index. Otherwise the copy carries the stored spacing, or null
     * when no state is set.
     */
    private fun buildResult(index: Int): ShapeLine? {
        return findResultById(index)?.copy(adjustedDist = states[index]?.spacing)
    }

    private fun resolveResults(): List<ShapeLine> {
        return getResults().mapNotNull { buildResult(it.index) }
    }

    /**
     * The first matching branch wins, so a subtype must be listed before its supertype. Any other
     * subclass throws.
     */
    fun getShapeTypeName(): String = when (this) {
        is TriangleMeasure      -> MeasureController.ShapeMode.GUIDED_RECT.name
        is RectangleMeasure     -> MeasureController.ShapeMode.GUIDED_SPANNABLE_RECT.name
        is ShapeAnchor            -> MeasureController.ShapeMode.SPANNABLE_RECT.name
        is LineMeasure          -> MeasureController.ShapeMode.LINE.name
        is PolylineMeasure2 -> MeasureController.ShapeMode.POLYGON.name
        is PolylineMeasure      -> MeasureController.ShapeMode.GUIDED_RECT_V2.name
        else -> throw IllegalArgumentException("Unknown type: $this")
    }

    fun collectShapeData(): List<ArInput> {
        return states.values.flatMap { it?.shapes ?: emptyList() }
    }

    fun totalStateValue(): Float {
        var total = 0f
        // Sums valueAt for positions 0 until the count of resolved results, not for each result's
        // own index.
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

    /**
     * Hidden and frozen shapes both clear the controller's active shape. Showing or unfreezing
     * sets it back to this one.
     */
    private fun show() {
        hidden = false
        onVisibilityChanged(false)
        trackingController.setActiveShape(this)
    }

    private fun hide() {
        hidden = true
        onVisibilityChanged(true)
        trackingController.setActiveShape(null)
    }

    private fun unfreeze() {
        frozen = false
        trackingController.setActiveShape(this)
    }

    private fun freeze() {
        frozen = true
        trackingController.setActiveShape(null)
    }

    // ── Lifecycle hooks for subclasses ──────────────────────────────────────
    open fun onAttached() {}
    open fun onVisibilityChanged(hidden: Boolean) {}
    abstract fun refreshDisplay()
    abstract fun updateVisuals()
    abstract fun getResults(): List<ShapeLine>
    abstract fun onFrameUpdate(sceneView: ArSceneView, node: g_2, frame: Frame, currentIndex: Int)
    abstract fun computeDefaultValue(index: Int): Float?
    abstract fun canAdvanceTo(index: Int): Boolean

    /**
     * The scale step and refreshDisplay run on every call. Hidden shapes, a missing scene, view or
     * frame, and any camera state other than TRACKING return before the per-frame work.
     */
    override fun d0(parent: d_2?) {
        super.d0(parent)
        // A frozen shape is collapsed to zero scale
        j0(if (frozen) i6.d_2.F() else i6.d_2.q())
        refreshDisplay()
        if (hidden) return
        val scene = L() ?: return
        val sceneView = scene.z() as? ArSceneView ?: return
        val frame = sceneView.arFrame ?: return
        if (frame.camera.trackingState != TrackingState.TRACKING) return
        onFrameUpdate(sceneView, scene, frame, currentIndex)
        updateVisuals()
    }

    open fun onShapeNodeUpdated(shapeNode: ShapeNode, raw: i6.d_2?) {}

    private fun beginAction(action: ShapeActions.ShapeAction.DragAction) {
        action.node.applyMove()
        onShapeNodeUpdated(action.node, action.position)
    }

    private fun endAction(action: ShapeActions.ShapeAction.DragAction) {
        action.node.revertMove()
        onShapeNodeUpdated(action.previousNode, null)
    }

    /**
     * The node pairs in each branch mirror undoAction (unfreeze/freeze, move/revert, hide/show),
     * so a new action type needs a case in both.
     */
    fun applyAction(action: ShapeActions.ShapeAction) {
        currentIndex = action.index
        when (action) {
            is ShapeActions.ShapeAction.CancelAction  -> unfreeze()
            is ShapeActions.ShapeAction.DragAction   -> beginAction(action)
            is ShapeActions.ShapeAction.ConfirmAction -> hide()
        }
    }

    /**
     * Undo leaves the index one step before the action's own index, so apply followed by undo
     * moves back one step.
     */
    fun undoAction(action: ShapeActions.ShapeAction) {
        currentIndex = action.index - 1
        when (action) {
            is ShapeActions.ShapeAction.CancelAction  -> freeze()
            is ShapeActions.ShapeAction.DragAction   -> endAction(action)
            is ShapeActions.ShapeAction.ConfirmAction -> show()
        }
    }

    /**
     * Equality and hash both rest on uuid alone, and each instance draws a fresh random uuid, so
     * keep the two in step if either changes.
     */
    override fun equals(other: Any?) = (other as? ShapeTool)?.uuid == uuid
    override fun hashCode() = uuid.hashCode()
}
