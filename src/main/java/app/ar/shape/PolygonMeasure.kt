/*
 * Measures a polygon built one segment at a time from this tool's node. The frame update moves the
 * current end node to the screen centre. Each later step asks getEndpointsAt for a fresh segment
 * hanging off the previous end node. Once at least three segments exist and the aim comes near the
 * start, the end node snaps onto the start and the anchored flag blocks further steps. The
 * segments list feeds labels, lines and the resulting ShapeLines, one per segment.
 */
package app.ar.shape

import app.ar.measure.Attachable
import app.ar.measure.MeasureController
import app.layout.LineRenderer
import app.util.ext.intersectRayNode
import app.util.ext.toPosition
import com.google.ar.core.Frame
import com.google.ar.sceneform.AnchorNode
import com.google.ar.sceneform.ArSceneView
import com.google.ar.sceneform.Node
import com.google.ar.sceneform.Scene
import com.google.ar.sceneform.math.Vector3

class PolygonMeasure private constructor(
    trackingController: MeasureController,
    anchorNode: AnchorNode,
) : ShapeTool(trackingController, anchorNode), Attachable {

    /**
     * Always the end of the newest segment; addSegment and onShapeNodeUpdated swap it out together
     * with handle.
     */
    private var endNode   = Node()
    private var handle: LineRenderer = LineRenderer(this)
    /**
     * Starts with a single segment from this node to the first end node.
     */
    private val segments = mutableListOf(ShapeNode(this, endNode, handle))

    /**
     * True while the end node is snapped onto the start. canAdvanceTo and getEndpointsAt both
     * refuse new segments while it is set.
     */
    private var anchored  = false

    init {
        loadPoint(context) { point ->
            renderable = point
            endNode.renderable = point
        }
        loadLine(context) { line ->
            handle.renderable = line
            setOnTapListener(null)
        }
    }

    private fun updateSegment(ar: ArSceneView, frame: Frame, scene: Scene) {
        val hit = frame.hitTest(ar.width / 2f, ar.height / 2f).firstOrNull()
        val worldPosition = (if (hit == null) {
            val ray = scene.camera.screenPointToRay(
                ar.width / 2f,
                ar.height / 2f
            )
            ray.intersectRayNode(this)
        } else {
            hit.hitPose.toPosition()
        }) ?: return
        // The start position is copied only on the first near frame; later near frames leave the
        // end node alone until the aim moves away.
        if (isNearStart(worldPosition)) {
            if (!anchored) {
                endNode.worldPosition = this.worldPosition
                anchored = true
            }
        } else {
            // If the parent is not a Node, the method returns early and anchored keeps its old
            // value.
            endNode.localPosition =
                (endNode.parent as? Node)?.worldToLocalPoint(worldPosition)
                    ?: return
            // Moving away from the start unsnaps, which allows steps to advance again.
            anchored = false
        }
    }

    // The shape snaps shut once at least three segments exist and the point is close to the start.
    private fun isNearStart(
        worldPosition: Vector3,
    ): Boolean {
        if (segments.size < 3) return false
        return Vector3.subtract(worldPosition, this.worldPosition).length() <= 0.08f
    }

    /**
     * Drops disabled segments first, then chains a new segment onto the last one's end node.
     * Returns the previous and new segment as a pair, or null when no segment is left.
     */
    private fun addSegment(i: Int): Pair<ShapeNode, ShapeNode>? {
        segments.removeIf { it.isDisabled }
        return segments.lastOrNull()?.let { prev ->
            val nextHandle = LineRenderer(this, lineIndex = i).apply {
                // The renderables are copied rather than shared so that each segment's line and
                // marker can be changed separately.
                renderable = handle.renderable?.makeCopy()
                setOnTapListener(null)
                parent = prev.to
            }
            // From here on, frame updates move the new end node and handle, not the ones of
            // earlier segments.
            handle = nextHandle

            val nextEndNode = Node().apply {
                renderable = endNode.renderable?.makeCopy()
                setOnTapListener(null)
                parent = prev.to
            }
            endNode = nextEndNode

            val nextSegment = ShapeNode(prev.to, endNode, handle)

            segments.add(nextSegment)
            prev to nextSegment
        }
    }

    /**
     * Makes the updated segment current and reparents its end node to its start node. When a world
     * position is given, the start node is moved there.
     */
    override fun onShapeNodeUpdated(shapeNode: ShapeNode, from: Vector3?) {
        super.onShapeNodeUpdated(shapeNode, from)
        handle = shapeNode.line
        endNode = shapeNode.to
        endNode.parent = shapeNode.from
        from?.let {
            shapeNode.from.worldPosition = it
        }
    }

    override fun onVisibilityChanged(isVisible: Boolean) {
        super.onVisibilityChanged(isVisible)
        if (isVisible) {
            // Becoming visible shows the shape closed: the end node sits on the start and anchored
            // is set.
            endNode.worldPosition = this.worldPosition
            handle.thinScale
            anchored = true
            updateVisuals()
            refreshDisplay()
        } else {
            anchored = false
        }
    }

    override fun computeDefaultValue(from: Int) = null
    /**
     * Advancing is allowed only while the shape is not snapped shut.
     */
    override fun canAdvanceTo(to: Int) = !anchored

    override fun refreshDisplay() {
        for (segment in segments) {
            updateLabel(segment.from, segment.to, segment.line)
        }
    }

    override fun updateVisuals() {
        for (segment in segments) {
            updateLine(segment.from, segment.to, segment.line)
        }
    }

    override val results: List<ShapeLine>
        get() {
            return segments.map {
                ShapeLine(
                    it.from.worldPosition,
                    it.to.worldPosition,
                    it.length,
                    it.line.lineScale
                )
            }
        }

    override fun getEndpointsAt(i: Int): Pair<ShapeNode, ShapeNode>? {
        super.getEndpointsAt(i)
        // Step 0 never adds a segment. Nor does any step taken while anchored; in both cases null
        // is returned.
        return if (i > 0 && !anchored) addSegment(i) else null
    }

    override fun onFrameUpdate(ar: ArSceneView, scene: Scene, frame: Frame, i: Int) {
        // Runs on every step, unlike the other tools, so the current end node keeps following the
        // screen centre.
        updateSegment(ar, frame, scene)
    }

    companion object Factory {
        fun create(trackingController: MeasureController, anchorNode: AnchorNode): PolygonMeasure =
            PolygonMeasure(trackingController, anchorNode).apply {
                parent = anchorNode
                endNode.parent = this
                handle.parent = this
            }
    }

}
