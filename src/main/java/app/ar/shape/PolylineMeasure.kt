/*
 * Measures a chain of connected segments, each a ShapeNode whose start is the previous segment's
 * end node, so the first segment starts at this tool node itself. Each frame the active end node
 * follows a ray from the screen centre. In VERTICAL phase it moves only along its parent's local y
 * axis, and otherwise only in its parent's x/z plane. A call to getEndpointsAt in HORIZONTAL phase
 * appends a new segment, and any other call marks the chain FINISHED. Once finished, each segment
 * shows a fixed value and the last one shows a Σ total; cubes are placed on the segments when the
 * tool attaches.
 */
package app.ar.shape

import app.ar.measure.Attachable
import app.ar.measure.MeasureController as TrackingController
import app.layout.LineRenderer
import app.ar.measure.attachTo
import app.util.ext.intersectRayNode
import app.util.ext.projectRayToNode
import com.google.ar.core.Frame
import com.google.ar.sceneform.AnchorNode
import com.google.ar.sceneform.ArSceneView
import com.google.ar.sceneform.Node
import com.google.ar.sceneform.Scene
import com.google.ar.sceneform.math.Quaternion
import com.google.ar.sceneform.math.Vector3

/**
 * Polyline shape measurement tool supporting multiple connected segments.
 */
class PolylineMeasure private constructor(
    trackingController: TrackingController,
    anchorNode: AnchorNode
) : ShapeTool(trackingController, anchorNode), Attachable {

    /** Current polyline phase. */
    var phase: Phase = Phase.HORIZONTAL
        /**
         * Only toggleOrientation, getEndpointsAt, the visibility handler and shape-node edits
         * change the phase, and updateActiveFromRay reads it every frame.
         */
        private set

    /** Reference to the currently active end node in the polyline. */
    private var activeNode: Node = Node()

    /** Reference to the currently active line being drawn. */
    private var activeLine: LineRenderer =
        LineRenderer(parentAnchor = this)

    /**
     * Starts with one segment from this tool node to activeNode; startNewSegment appends further
     * ones, and removeHiddenSegments drops the disabled ones.
     */
    private val segments = mutableListOf(ShapeNode(this, activeNode, activeLine))
    /**
     * Holds at most one cube per segment key, because placeCube returns early for a segment that
     * is already present.
     */
    private val cubesBySegment = mutableMapOf<ShapeNode, Node>()

    /**
     * Captured in onAttached from the last segment's end, and written back onto activeNode when
     * the tool becomes visible again.
     */
    private var savedPosition: Vector3? = null
    private var savedRotation: Quaternion? = null

    companion object PolylineMeasureFactory {
        /**
         * Parents are set here, after construction, so the first activeNode has this tool as its
         * parent; updateActiveFromRay needs that parent to be a Node.
         */
        fun create(trackingController: TrackingController, anchorNode: AnchorNode): PolylineMeasure {
            val instance = PolylineMeasure(trackingController, anchorNode)
            instance.setParent(anchorNode)
            instance.activeNode.setParent(instance)
            instance.activeLine.setParent(instance)
            return instance
        }
    }

    /**
     * Renderables load through callbacks, so new segments that copy them with makeCopy get a null
     * renderable until these callbacks have run.
     */
    init {
        loadPoint(context) { rend ->
            setRenderable(rend)
            activeNode.setRenderable(rend)
        }

        loadLine(context) { rend ->
            activeLine.setRenderable(rend)
            setOnTapListener(null)
        }

        attachTo(this, context)
    }

    /** Destroy all cube nodes and clear the tracking map. */
    private fun clearCubes() {
        // Each cube is disabled, stripped of its renderable and detached before the map is
        // emptied, so no cube stays in the scene.
        cubesBySegment.forEach { (_, node) ->
            node.setEnabled(false)
            node.setRenderable(null)
            node.setParent(null)
        }
        cubesBySegment.clear()
    }

    /**
     * Returns null when pruning leaves no segments; otherwise it returns the previous segment
     * paired with the new one.
     */
    private fun startNewSegment(index: Int): Pair<ShapeNode, ShapeNode>? {
        removeHiddenSegments()
        val fromShapeNode = segments.lastOrNull() ?: return null

        // Create a fresh line
        val newLine = LineRenderer(parentAnchor = this, lineIndex = index)
        newLine.setRenderable(activeLine.renderable?.makeCopy())
        newLine.setOnTapListener(null)
        // The new line shares the current line's parent, so every line stays under the same node.
        newLine.setParent(activeLine.parent)
        activeLine = newLine

        val newTo = Node()
        newTo.setRenderable(activeNode.renderable?.makeCopy())
        newTo.setOnTapListener(null)
        // The new end is parented to the previous end, so its local position is an offset from
        // that point, which is what updateActiveFromRay writes.
        newTo.setParent(fromShapeNode.to)
        activeNode = newTo

        val shapeNode = ShapeNode(fromShapeNode.to, newTo, newLine)
        segments.add(shapeNode)
        return Pair(fromShapeNode, shapeNode)
    }

    /** Loads a cube and places it on the segment's line. */
    private fun placeCube(node: ShapeNode, length: Float) {
        if (node in cubesBySegment) return
        // The map entry is written only inside the load callback, after the cube has been
        // positioned on the line.
        loadCube(context) { rend ->
            val cube = Node()
            cube.setRenderable(rend)
            cube.setParent(node.from)
            updateCubeOnLine(node.line, length, cube)
            cubesBySegment[node] = cube
        }
    }

    private fun updateActiveFromRay(arScene: ArSceneView, scene: Scene) {
        // The ray is cast from the exact centre of the view, e.g. (540, 960) on a 1080×1920 view.
        val ray = scene.camera.screenPointToRay(arScene.width / 2f, arScene.height / 2f)
        // If activeNode.parent is not a Node, the frame is skipped.
        val shapeNode = activeNode.parent as? Node ?: return

        // VERTICAL phase projects the ray onto the parent node; other phases intersect it with the
        // parent.
        val offsetPlane = if (phase == Phase.VERTICAL) {
            ray.projectRayToNode(shapeNode)
        } else {
            ray.intersectRayNode(shapeNode)
        }

        val localResult = shapeNode.worldToLocalPoint(offsetPlane) ?: return
        val newLocal = if (phase == Phase.VERTICAL) {
            // Height is clamped at the parent, so a local y of -0.2 becomes 0, and x and z are
            // zeroed to keep the point straight above.
            Vector3(0f, maxOf(0f, localResult.y), 0f)
        } else {
            Vector3(localResult.x, 0f, localResult.z)
        }

        activeNode.setLocalPosition(newLocal)
        // Aligns the end with the tool's world rotation, whatever its parent's rotation is.
        activeNode.setWorldRotation(worldRotation)
    }

    /** Sum of the segment values shown on the last segment's label. */
    private fun getTotalLength(): Float = segments.drop(1).foldIndexed(0f) { i, acc, _ ->
        acc + valueAt(i)
    }

    private fun removeHiddenSegments() {
        segments.removeIf { it.isDisabled }
        // Clears every cube, not only the cubes of removed segments; onAttached places them again.
        clearCubes()
    }

    fun toggleOrientation() {
        // Any phase other than HORIZONTAL, FINISHED included, becomes HORIZONTAL.
        phase = when (phase) {
            Phase.HORIZONTAL -> Phase.VERTICAL
            else -> Phase.HORIZONTAL
        }
    }

    /** Product of the last segment's and the requested result's adjusted distances. */
    override fun computeDefaultValue(unitIndex: Int): Float? {
        // Multiplies the adjusted distance of the result at the last segment's index by the
        // requested one, e.g. 2 × 3 = 6. It returns 0 when either result is missing.
        val prevIndex = segments.lastIndex
        val prev = findResultById(prevIndex)?.adjustedDist ?: return 0f
        return findResultById(unitIndex)?.adjustedDist?.times(prev) ?: 0f
    }

    override fun refreshDisplay() {
        // When finished, labels show stored values from getResultValue; otherwise they follow the
        // live endpoints.
        segments.forEachIndexed { i, n ->
            if (phase == Phase.FINISHED) {
                val unitIndex = getResultValue(i)
                if (i == segments.lastIndex) {
                    n.line.setLabel(unitIndex, getTotalLength(), "Σ")
                } else {
                    n.line.setLabel(unitIndex, valueAt(i))
                }
            } else {
                updateLabel(n.from, n.to, n.line)
            }
        }
    }

    override fun updateVisuals() {
        segments.forEach { n ->
            updateLine(n.from, n.to, n.line)
        }
    }

    override val results: List<ShapeLine> get() {
        // Gives one ShapeLine per segment, in chain order, using world positions.
        return segments.map { n ->
            ShapeLine(
                n.from.worldPosition,
                n.to.worldPosition,
                n.length,
                n.line.lineScale
            )
        }
    }

    fun canExtend(index: Int): Boolean {
        // Index 0 never extends the chain.
        return index > 0 && phase != Phase.FINISHED
    }

    override fun canAdvanceTo(stateId: Int): Boolean {
        return phase != Phase.FINISHED
    }

    override fun getEndpointsAt(index: Int): Pair<ShapeNode, ShapeNode>? {
        // The parent's result is ignored; its call is kept only for what it does.
        super.getEndpointsAt(index)
        if (index > 0 && phase == Phase.HORIZONTAL) {
            return startNewSegment(index)
        } else {
            // Index 0 or a non-HORIZONTAL phase ends the chain: disabled segments are pruned and
            // null is returned.
            removeHiddenSegments()
            phase = Phase.FINISHED
        }
        return null
    }

    override fun onAttached() {
        super.onAttached()
        val lastSegment = segments.lastOrNull() ?: return
        savedPosition = lastSegment.to.worldPosition
        savedRotation = lastSegment.to.worldRotation

        // Each segment after the first gets a cube placed using the last segment's length.
        val totalLength = lastSegment.length
        lastSegment.line.resetLabel()
        segments.drop(1).forEach { segment ->
            placeCube(segment, totalLength)
        }
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        // Showing again forces FINISHED, restores the saved pose, redraws, then re-runs onAttached
        // to save the pose and place cubes. Hiding removes the cubes and leaves the phase
        // VERTICAL.
        if (visible) {
            phase = Phase.FINISHED
            activeNode.setWorldPosition(savedPosition)
            activeNode.setWorldRotation(savedRotation)
            updateVisuals()
            refreshDisplay()
            onAttached()
        } else {
            clearCubes()
            phase = Phase.VERTICAL
        }
    }

    override fun onFrameUpdate(ar: ArSceneView, scene: Scene, frame: Frame, stateId: Int) {
        // Runs on every frame whatever the stateId.
        updateActiveFromRay(ar, scene)
    }

    override fun onShapeNodeUpdated(shapeNode: ShapeNode, position: Vector3?) {
        super.onShapeNodeUpdated(shapeNode, position)

        // Editing a segment makes its line and end the active pair, so later frames move that end
        // in the horizontal plane of its start.
        phase = Phase.HORIZONTAL

        activeLine = shapeNode.line
        activeNode = shapeNode.to
        activeNode.setParent(shapeNode.from)
        // The start is moved only when a position is given.
        position?.let { shapeNode.from.setWorldPosition(it) }
    }
}
