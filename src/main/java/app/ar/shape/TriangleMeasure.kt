/*
 * Measures a right-angle triangle whose origin is this tool node: a vertical point above it, a
 * horizontal point in its x/z plane, and a diagonal point combining both. Four lines join
 * origin–vertical, origin–horizontal, diagonal–vertical and diagonal–horizontal. onFrameUpdate
 * drives state 0, which places the vertical point from the centre ray, and state 1, which places
 * the horizontal point and then recomputes the diagonal. The horizontal and diagonal points stay
 * disabled until getEndpointsAt is asked for an index above 0.
 */
package app.ar.shape

import app.ar.measure.Attachable
import app.ar.measure.MeasureController as TrackingController
import app.ar.measure.attachTo
import app.layout.LineRenderer
import app.util.ext.distanceBetween
import app.util.ext.intersectRayNode
import app.util.ext.projectRayToNode
import com.google.ar.core.Frame
import com.google.ar.sceneform.AnchorNode
import com.google.ar.sceneform.ArSceneView
import com.google.ar.sceneform.Node
import com.google.ar.sceneform.Scene
import com.google.ar.sceneform.math.Vector3

class TriangleMeasure private constructor(
    trackingController: TrackingController,
    anchorNode: AnchorNode
) : ShapeTool(trackingController, anchorNode), Attachable {

    /**
     * All three positions are local to this tool node, which serves as the origin.
     */
    private val verticalNode = Node()
    private val horizontalNode = Node()
    private val diagonalNode = Node()

    /**
     * These lineIndex values 0–3 match the indices used in results.
     */
    private val verticalLine = LineRenderer(parentAnchor = this, lineIndex = 0)
    private val horizontalLine = LineRenderer(parentAnchor = this, lineIndex = 1)
    private val diagonalVerticalLine = LineRenderer(parentAnchor = this, lineIndex = 2)
    private val diagonalHorizontalLine = LineRenderer(parentAnchor = this, lineIndex = 3)

    companion object TriangleMeasureFactory {
        fun create(trackingController: TrackingController, anchorNode: AnchorNode): TriangleMeasure {
            val instance = TriangleMeasure(trackingController, anchorNode)
            instance.setParent(anchorNode)
            instance.verticalNode.setParent(instance)
            instance.horizontalNode.setParent(instance)
            instance.diagonalNode.setParent(instance)
            // Hidden during state 0; getEndpointsAt enables them.
            instance.horizontalNode.setEnabled(false)
            instance.diagonalNode.setEnabled(false)
            instance.verticalLine.setParent(instance)
            instance.horizontalLine.setParent(instance)
            instance.diagonalVerticalLine.setParent(instance)
            instance.diagonalHorizontalLine.setParent(instance)

            return instance
        }
    }

    init {
        // One point renderable and one line renderable are shared by all nodes and lines once
        // loaded.
        loadPoint(trackingController.context) { rend ->
            setRenderable(rend)
            verticalNode.setRenderable(rend)
            horizontalNode.setRenderable(rend)
            diagonalNode.setRenderable(rend)
        }

        loadLine(trackingController.context) { rend ->
            verticalLine.setRenderable(rend)
            horizontalLine.setRenderable(rend)
            diagonalVerticalLine.setRenderable(rend)
            diagonalHorizontalLine.setRenderable(rend)
        }

        attachTo(this, context)
    }

    /**
     * Takes x and z from the horizontal point and y from the vertical one, e.g. (0.5,0,0.3) and
     * (0,1.2,0) give (0.5,1.2,0.3). It must run after the horizontal update.
     */
    private fun updateDiagonalPosition() {
        val x = horizontalNode.localPosition.x
        val y = verticalNode.localPosition.y
        val z = horizontalNode.localPosition.z

        diagonalNode.setLocalPosition(Vector3(x, y, z))
    }

    private fun updateHorizontalFromRay(arScene: ArSceneView, scene: Scene) {
        val ray = scene.camera.screenPointToRay(arScene.width / 2f, arScene.height / 2f)
        val xz = worldToLocalPoint(ray.intersectRayNode(this))
        // y is forced to 0, keeping the point in the origin's plane.
        horizontalNode.setLocalPosition(Vector3(xz.x, 0f, xz.z))
    }

    private fun updateVerticalFromRay(arScene: ArSceneView, scene: Scene) {
        val ray = scene.camera.screenPointToRay(arScene.width / 2f, arScene.height / 2f)
        // Only local y is kept, with no clamp, so the point can sit below the origin.
        val v = worldToLocalPoint(ray.projectRayToNode(this))
        verticalNode.setLocalPosition(Vector3(0f, v.y, 0f))
    }

    /**
     * Each length is the distance between the two nodes of that line.
     */
    private fun getVerticalLength(): Float =
        this.distanceBetween(verticalNode)
    private fun getHorizontalLength(): Float =
        this.distanceBetween(horizontalNode)
    private fun getDiagonalVerticalLength(): Float =
        diagonalNode.distanceBetween(verticalNode)
    private fun getDiagonalHorizontalLength(): Float =
        diagonalNode.distanceBetween(horizontalNode)

    /**
     * Default value is the vertical length times the horizontal length.
     */
    override fun computeDefaultValue(unitIndex: Int): Float? =
        this.distanceBetween(verticalNode) * this.distanceBetween(horizontalNode)

    override fun refreshDisplay() {
        updateLabel(this, verticalNode, verticalLine)
        // Only the horizontal label is drawn with an offset that uses totalStateValue.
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

    override val results: List<ShapeLine> get() {
        // Always exactly four entries, in the same order as the line indices.
        return listOf(
            ShapeLine(worldPosition, verticalNode.worldPosition, getVerticalLength(), 0),
            ShapeLine(worldPosition, horizontalNode.worldPosition, getHorizontalLength(), 1),
            ShapeLine(diagonalNode.worldPosition, verticalNode.worldPosition, getDiagonalVerticalLength(), 2),
            ShapeLine(diagonalNode.worldPosition, horizontalNode.worldPosition, getDiagonalHorizontalLength(), 3)
        )
    }

    override fun getEndpointsAt(index: Int): Pair<ShapeNode, ShapeNode>? {
        // Enabling happens before delegating, so both points are visible from the second step on.
        if (index > 0) {
            horizontalNode.setEnabled(true)
            diagonalNode.setEnabled(true)
        }
        return super.getEndpointsAt(index)
    }

    override fun onFrameUpdate(ar: ArSceneView, scene: Scene, frame: Frame, stateId: Int) {
        // Any stateId other than 0 or 1 leaves every point where it is.
        when (stateId) {
            0 -> updateVerticalFromRay(ar, scene)
            1 -> {
                updateHorizontalFromRay(ar, scene)
                updateDiagonalPosition()
            }
        }
    }

    /**
     * Only states 0 and 1 can be advanced to.
     */
    override fun canAdvanceTo(stateId: Int) = stateId <= 1
}
