/*
 * Builds a rectangle shape tool whose own node is one corner, with three child corner nodes and
 * four edge lines drawn between them. The factory parents every child node to the tool, and init
 * shares one point renderable among the corners and one line renderable among the edges. On each
 * frame in state 0, a ray from the screen centre moves the bottom-right corner, and the other two
 * corners are then derived from it. In state 1 the tool is turned to face the camera's heading.
 * The edges are exposed as ShapeLine results, and the default value is the area of two adjacent
 * sides.
 */
package app.ar.shape

import app.ar.measure.Attachable
import app.ar.measure.MeasureController
import app.layout.LineRenderer
import app.util.ext.distanceBetween
import app.ar.measure.attachTo
import app.util.ext.intersectRayNode
import com.google.ar.core.Frame
import com.google.ar.sceneform.AnchorNode
import com.google.ar.sceneform.ArSceneView
import com.google.ar.sceneform.Camera
import com.google.ar.sceneform.Node
import com.google.ar.sceneform.Scene
import com.google.ar.sceneform.collision.Ray
import com.google.ar.sceneform.math.Vector3
import com.google.ar.sceneform.rendering.Texture

class ShapeAnchor private constructor(
    trackingController: MeasureController,
    anchorNode: AnchorNode,
) : ShapeTool(trackingController, anchorNode), Attachable {

    /**
     * Corners other than this node itself; create parents them to this node, so their local
     * positions are in its frame.
     */
    private val topRightNode = Node()
    private val bottomLeftNode = Node()
    private val bottomRightNode = Node()

    /**
     * These lineIndex values match the index each edge gets in results: top 0, left 1, right 2,
     * bottom 3.
     */
    private val topLine = LineRenderer(this, lineIndex = 0)
    private val rightLine = LineRenderer(this, lineIndex = 2)
    private val bottomLine = LineRenderer(this, lineIndex = 3)
    private val leftLine = LineRenderer(this, lineIndex = 1)

    private val labelNode = Node()

    // Repeating, mipmapped texture sampler
    private val sampler by lazy {
        val builder = Texture.Sampler.builder()
            .setMinFilter(Texture.Sampler.MinFilter.LINEAR_MIPMAP_LINEAR)
            .setMagFilter(Texture.Sampler.MagFilter.LINEAR)
        val mode = Texture.Sampler.WrapMode.REPEAT
        builder.setWrapModeR(mode).setWrapModeS(mode).setWrapModeT(mode).build()
    }

    init {
        // This node and the three corners all use the same point renderable once it is loaded.
        loadPoint(context) {
            renderable = it
            topRightNode.renderable = it
            bottomLeftNode.renderable = it
            bottomRightNode.renderable = it
        }

        loadLine(context) {
            topLine.renderable = it
            rightLine.renderable = it
            bottomLine.renderable = it
            leftLine.renderable = it
        }

        attachTo(this, context)
    }

    companion object Factory {

        /**
         * The constructor is private, so this is the entry point; every corner, edge and the label
         * node end up as children of the new tool.
         */
        fun create(trackingController: MeasureController, anchorNode: AnchorNode): ShapeAnchor {
            return ShapeAnchor(trackingController, anchorNode).also {
                it.setParent(anchorNode)
                it.bottomLeftNode.setParent(it)
                it.topRightNode.setParent(it)
                it.bottomRightNode.setParent(it)
                it.topLine.setParent(it)
                it.rightLine.setParent(it)
                it.bottomLine.setParent(it)
                it.leftLine.setParent(it)
                it.labelNode.setParent(it)
            }
        }
    }

    private fun moveBottomRight(ray: Ray) {
        // y is set to 0 so the corner stays in this node's plane whatever height the hit point
        // has.
        val moveTo = worldToLocalPoint(ray.intersectRayNode(this))
        bottomRightNode.localPosition = Vector3(moveTo.x, 0f, moveTo.z)
    }

    private fun alignCorners() {
        // The corner positions come from bottom-right and this node's own localPosition; e.g.
        // bottomRight (0.5,0,0.3) with localPosition (0,0,0) gives bottomLeft (0.5,0,0) and
        // topRight (0,0,0.3).
        this.bottomLeftNode.localPosition = Vector3(bottomRightNode.localPosition.x, 0f, localPosition.z)
        this.topRightNode.localPosition = Vector3(localPosition.x, 0f, bottomRightNode.localPosition.z)
    }


    private fun zeroCameraPoint(camera: Camera) {
        // The x and z quaternion components are cleared, keeping only the y and w terms, and the
        // result becomes this node's world rotation.
        val cameraRotation = camera.worldRotation
        cameraRotation.x = 0f
        cameraRotation.z = 0f
        worldRotation = cameraRotation
    }

    private fun getTopLength(): Float {
        return distanceBetween(topRightNode)
    }

    private fun getBottomLeftLength(): Float {
        return distanceBetween(bottomLeftNode)
    }

    private fun getRightLength(): Float {
        return bottomRightNode.distanceBetween(topRightNode)
    }

    private fun getBottomLength(): Float {
        return bottomRightNode.distanceBetween(bottomLeftNode)
    }

    /** Label positions */

    override fun refreshDisplay() {
        // The top, left and right edges use plain labels; only the bottom label also receives
        // totalStateValue().
        updateLabel(this, topRightNode, topLine)
        updateLabel(this, bottomLeftNode, leftLine)
        updateLabel(bottomRightNode, topRightNode, rightLine)
        updateLabelOffset(bottomRightNode, bottomLeftNode, bottomLine, totalStateValue())
    }

    override fun updateVisuals() {
        updateLine(this, topRightNode, topLine)
        updateLine(this, bottomLeftNode, leftLine)
        updateLine(bottomRightNode, topRightNode, rightLine)
        updateLine(bottomRightNode, bottomLeftNode, bottomLine)
    }

    override fun getEndpointsAt(index: Int): Pair<ShapeNode, ShapeNode>? {
        // The base implementation still runs, but this shape always reports no endpoint pair.
        super.getEndpointsAt(index)
        return null
    }

    override fun canAdvanceTo(newStateIndex: Int): Boolean {
        // Only index 0 passes this check.
        return newStateIndex < 1
    }

    override fun onFrameUpdate(
        ar: ArSceneView,
        scene: Scene,
        frame: Frame,
        fromStateIndex: Int,
    ) {
        // Aims through the view centre, e.g. (540, 960) on a 1080x1920 view; with no camera the
        // frame is skipped.
        val ray = scene.camera?.screenPointToRay(
            ar.width / 2f,
            ar.height / 2f
        ) ?: return
        // State 0 places the corners; state 1 only turns the shape, so the corners keep their last
        // positions.
        when (fromStateIndex) {
            0 -> {
                moveBottomRight(ray)
                alignCorners()
            }
            1 -> {
                zeroCameraPoint(scene.camera)
            }
        }
    }

    override fun computeDefaultValue(at: Int): Float? {
        // `at` is ignored; the result is the product of the two sides meeting at this node, e.g.
        // 0.5 × 0.3 = 0.15.
        return distanceBetween(bottomLeftNode) * distanceBetween(topRightNode)
    }

    /**
     * Each length is passed in as adjustedDist, so ShapeLine.length uses these values rather than
     * recomputing them.
     */
    override val results get() = listOf(
        ShapeLine(worldPosition, topRightNode.worldPosition, getTopLength(), 0),
        ShapeLine(worldPosition, bottomLeftNode.worldPosition, getBottomLeftLength(), 1),
        ShapeLine(bottomRightNode.worldPosition, topRightNode.worldPosition, getRightLength(), 2),
        ShapeLine(bottomRightNode.worldPosition, bottomLeftNode.worldPosition, getBottomLength(), 3),
    )

}
