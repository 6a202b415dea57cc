/*
 * Measures one straight line from this tool's own node to a movable end node, both anchored under
 * an AnchorNode. During step 0 each frame update moves the end node to what is under the screen
 * centre. The end node's world position is saved when the tool is attached and restored when it
 * becomes visible again. The labels and lines are redrawn from that position. The single resulting
 * ShapeLine runs from this node to the end node.
 */
package app.ar.shape

import app.ar.measure.Attachable
import app.ar.measure.MeasureController
import app.layout.LineRenderer
import app.util.ext.distanceBetween
import app.util.ext.intersectRayNode
import app.util.ext.toPosition
import com.google.ar.core.Frame
import com.google.ar.sceneform.AnchorNode
import com.google.ar.sceneform.ArSceneView
import com.google.ar.sceneform.Node
import com.google.ar.sceneform.Scene
import com.google.ar.sceneform.math.Vector3

class LineMeasure(
    controller: MeasureController,
    anchorNode : AnchorNode
) : ShapeTool(controller, anchorNode), Attachable {

    /**
     * Child of this tool (set in Factory), so it moves with the anchor; both the point marker and
     * the line's far end are tied to it.
     */
    private val endNode   = Node()
    private val endHandle = LineRenderer(this)

    /**
     * Null until onAttached runs; when the tool becomes visible, the end node is put back here.
     */
    private var startPoint : Vector3? = null

    init {
        loadPoint(context) { point ->
            renderable = point
            endNode.renderable = point
        }
        loadLine(context) { line ->
            endHandle.renderable = line
            setOnTapListener(null)
        }
    }

    /**
     * Takes the first ARCore hit at the screen centre (540, 960 on a 1080×1920 view). With no hit,
     * it intersects the camera ray through that point with this node. If neither gives a position,
     * the node stays where it was.
     */
    private fun placeEndNode(ar: ArSceneView, frame: Frame, scene: Scene) {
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
        // The world point is converted into the parent's local space because the end node is a
        // child of this tool, not of the scene.
        endNode.localPosition =
            (endNode.parent as? Node)?.worldToLocalPoint(worldPosition)
    }

    override fun onAttached() {
        super.onAttached()
        // Records where the end node sits at attach time so a later visibility change can restore
        // it.
        startPoint = endNode.worldPosition
    }

    override fun onVisibilityChanged(isVisible: Boolean) {
        super.onVisibilityChanged(isVisible)
        if (isVisible) {
            endNode.worldPosition = startPoint
            refreshDisplay()
            updateVisuals()
        }
    }

    override fun computeDefaultValue(from: Int) = null
    /**
     * Only step 0 is allowed: canAdvanceTo(0) is true, canAdvanceTo(1) is false.
     */
    override fun canAdvanceTo(to: Int) = to < 1

    override fun refreshDisplay() {
        updateLabel(this, endNode, endHandle)
    }

    override fun updateVisuals() {
        updateLine(this, endNode, endHandle)
    }

    override val results: List<ShapeLine>
        get() {
            // Always exactly one line, its length taken from this node to the end node.
            return listOf(
                ShapeLine(worldPosition, endNode.worldPosition,
                    distanceBetween(endNode),
                    endHandle.lineScale)
            )
        }

    override fun onFrameUpdate(ar: ArSceneView, scene: Scene, frame: Frame, i: Int) {
        when (i) {
            0 -> placeEndNode(ar, frame, scene)
            else -> {}
        }
    }

    companion object Factory {
        fun create(trackingController: MeasureController, anchorNode : AnchorNode) : LineMeasure =
            LineMeasure(trackingController, anchorNode).apply {
                // The tool must be under the anchor before the end node and line are parented to
                // it, so their local positions follow the anchor.
                parent = anchorNode
                endNode.parent = this
                endHandle.parent = this
            }
    }

}
