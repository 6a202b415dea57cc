package app.ar.shape

import app.ar.measure.Attachable
import app.ar.measure.TrackingController
import app.layout.LineRenderer
import app.util.ext.NodeDistance
import app.util.ext.PlaneIntersections
import com.google.ar.core.Frame
import com.google.ar.sceneform.AnchorNode
import com.google.ar.sceneform.ArSceneView
import com.google.ar.sceneform.Node
import com.google.ar.sceneform.Scene
import math.Vector3

/**
 * Four points: this node, a vertical one above it, a horizontal one level with it, and a diagonal
 * corner combining both. Four edges are measured between them.
 */
class TriangleMeasure private constructor(
    trackingController: TrackingController,
    anchorNode: AnchorNode
) : ShapeTool(trackingController, anchorNode), Attachable {

    private val verticalNode = Node()
    private val horizontalNode = Node()
    private val diagonalNode = Node()

    private val verticalLine = LineRenderer(parentAnchor = this, isVertical = true)
    private val horizontalLine = LineRenderer(parentAnchor = this)
    private val diagonalVerticalLine = LineRenderer(parentAnchor = this, isDiagonal = true)
    private val diagonalHorizontalLine = LineRenderer(parentAnchor = this, isDiagonal = true)

    companion object TriangleMeasureFactory {
        fun create(trackingController: TrackingController, anchorNode: AnchorNode): TriangleMeasure {
            val instance = TriangleMeasure(trackingController, anchorNode)
            instance.n0(anchorNode)
            instance.verticalNode.n0(instance)
            instance.horizontalNode.n0(instance)
            instance.diagonalNode.n0(instance)
            // Only these two get false here. getEndpointsAt passes true once index is above 0.
            instance.horizontalNode.g0(false)
            instance.diagonalNode.g0(false)
            instance.verticalLine.n0(instance)
            instance.horizontalLine.n0(instance)
            instance.diagonalVerticalLine.n0(instance)
            instance.diagonalHorizontalLine.n0(instance)

            return instance
        }
    }

    init {
        loadPoint(trackingController.context) { rend ->
            o0(rend)
            verticalNode.o0(rend)
            horizontalNode.o0(rend)
            diagonalNode.o0(rend)
        }

        loadLine(trackingController.context) { rend ->
            verticalLine.o0(rend)
            horizontalLine.o0(rend)
            diagonalVerticalLine.o0(rend)
            diagonalHorizontalLine.o0(rend)
        }

        attachToScene(this, context)
    }

    /**
     * Takes the first and third components from horizontalNode and the second from verticalNode.
     * Horizontal at (0.4, 0, 0.3) and vertical at (0, 1.2, 0) give (0.4, 1.2, 0.3).
     */
    private fun updateDiagonalPosition() {
        val x = horizontalNode.B().a
        val y = verticalNode.B().b
        val z = horizontalNode.B().c

        diagonalNode.h0(Vector3(x, y, z))
    }

    private fun updateHorizontalFromRay(arScene: ArSceneView, scene: Scene) {
        // Casts from the screen centre.
        val ray = scene.x().B0(arScene.width / 2f, arScene.height / 2f)
        val xz = u0(PlaneIntersections.intersectRayNode(ray, this))
        // The second component is forced to 0, so this endpoint stays level with this node.
        horizontalNode.h0(Vector3(xz.a, 0f, xz.c))
    }

    private fun updateVerticalFromRay(arScene: ArSceneView, scene: Scene) {
        val ray = scene.x().B0(arScene.width / 2f, arScene.height / 2f)
        val v = u0(PlaneIntersections.projectRayToNode(ray, this))
        // Only the second component is kept, so this endpoint stays on this node's vertical axis.
        verticalNode.h0(Vector3(0f, v.b, 0f))
    }

    private fun getVerticalLength(): Float =
        NodeDistance.distanceBetween(this, verticalNode)
    private fun getHorizontalLength(): Float =
        NodeDistance.distanceBetween(this, horizontalNode)
    private fun getDiagonalVerticalLength(): Float =
        NodeDistance.distanceBetween(diagonalNode, verticalNode)
    private fun getDiagonalHorizontalLength(): Float =
        NodeDistance.distanceBetween(diagonalNode, horizontalNode)

    /**
     * Default value is the vertical length times the horizontal length.
     */
    override fun computeDefaultValue(unitIndex: Int): Float? =
        NodeDistance.distanceBetween(this, verticalNode) * NodeDistance.distanceBetween(this, horizontalNode)

    override fun refreshDisplay() {
        updateLabel(this, verticalNode, verticalLine)
        // Only the horizontal label is offset, using totalStateValue().
        updateLabelOffset(this, horizontalNode, horizontalLine, totalStateValue())
        updateLabel(diagonalNode, verticalNode, diagonalVerticalLine)
        updateLabel(diagonalNode, horizontalNode, diagonalHorizontalLine)
    }

    override fun updateVisuals() {
        updateLine(this, verticalNode, verticalLine)
        updateLine(this, horizontalNode, horizontalLine)
        updateLine(diagonalNode, verticalNode, diagonalVerticalLine)
        updateLine(diagonalNode, horizontalNode, diagonalHorizontalLine)
    }

    /**
     * Ids 0 to 3 are fixed: vertical, horizontal, diagonal-to-vertical, diagonal-to-horizontal.
     */
    override fun getResults(): List<ShapeLine> {
        return listOf(
            ShapeLine(P(), verticalNode.P(), getVerticalLength(), 0),
            ShapeLine(P(), horizontalNode.P(), getHorizontalLength(), 1),
            ShapeLine(diagonalNode.P(), verticalNode.P(), getDiagonalVerticalLength(), 2),
            ShapeLine(diagonalNode.P(), horizontalNode.P(), getDiagonalHorizontalLength(), 3)
        )
    }

    override fun getEndpointsAt(index: Int): Pair<ShapeNode, ShapeNode>? {
        if (index > 0) {
            horizontalNode.g0(true)
            diagonalNode.g0(true)
        }
        return super.getEndpointsAt(index)
    }

    override fun onFrameUpdate(ar: ArSceneView, scene: Scene, frame: Frame, stateId: Int) {
        when (stateId) {
            // State 0 moves only the vertical endpoint. Other states above 1 change nothing.
            0 -> updateVerticalFromRay(ar, scene)
            1 -> {
                updateHorizontalFromRay(ar, scene)
                // Must follow the horizontal update, because the corner reads horizontalNode's new
                // position.
                updateDiagonalPosition()
            }
        }
    }

    /**
     * Only states 0 and 1 exist.
     */
    override fun canAdvanceTo(stateId: Int) = stateId <= 1
}
