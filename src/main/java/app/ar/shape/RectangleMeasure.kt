/*
 * Measures a rectangle whose first corner is this tool's own node, with three more corner nodes
 * and four edge lines as children. Step 0 places the bottom-left corner where the centre-screen
 * ray meets this node. Step 1 places bottom-right the same way and derives top-right from it. All
 * corners are flattened onto the tool's local plane. The top-right and bottom-right corners stay
 * disabled until a step beyond 0 is requested. Lines, labels and results all use the same four
 * corner pairs.
 */
package app.ar.shape

import app.ar.measure.Attachable
import app.ar.measure.MeasureController
import app.ar.measure.attachTo
import app.layout.LineRenderer
import app.util.ext.distanceBetween
import app.util.ext.intersectRayNode
import com.google.ar.sceneform.collision.Ray
import com.google.ar.core.Frame
import com.google.ar.sceneform.AnchorNode
import com.google.ar.sceneform.ArSceneView
import com.google.ar.sceneform.Node
import com.google.ar.sceneform.Scene
import com.google.ar.sceneform.math.Vector3

class RectangleMeasure private constructor(
    trackingController: MeasureController,
    anchorNode: AnchorNode,
) : ShapeTool(trackingController, anchorNode), Attachable {

    private val topRightNode = Node()
    private val bottomLeftNode = Node()
    private val bottomRightNode = Node()

    /**
     * The lineIndex values 0 to 3 match the indices passed to the ShapeLines in results: top,
     * left, right, bottom.
     */
    private val topHandle    = LineRenderer(this, lineIndex = 0)
    private val rightHandle  = LineRenderer(this, lineIndex = 2)
    private val bottomHandle = LineRenderer(this, lineIndex = 3)
    private val leftHandle   = LineRenderer(this, lineIndex = 1)

    init {
        loadPoint(context) { point ->
            renderable = point
            topRightNode.renderable    = point
            bottomLeftNode.renderable  = point
            bottomRightNode.renderable = point
        }
        loadLine(context) { line ->
            topHandle.renderable    = line
            rightHandle.renderable  = line
            bottomHandle.renderable = line
            leftHandle.renderable   = line
        }
        attachTo(this, context)
    }

    /**
     * Only steps 0 and 1 are allowed.
     */
    override fun canAdvanceTo(to: Int) = to < 2
    /**
     * Multiplies the left edge (origin to bottom-left) by the top edge (origin to top-right). For
     * example, 2 × 3 gives 6.
     */
    override fun computeDefaultValue(from: Int) =
        distanceBetween(bottomLeftNode) * distanceBetween(topRightNode)

    /**
     * The top and left edges start at this node. The right and bottom edges start at the
     * bottom-right corner.
     */
    override val results: List<ShapeLine>
        get() = listOf(
            ShapeLine(worldPosition, topRightNode.worldPosition,    topLength,    0),
            ShapeLine(worldPosition, bottomLeftNode.worldPosition,  leftLength,   1),
            ShapeLine(bottomRightNode.worldPosition, topRightNode.worldPosition,   rightLength,  2),
            ShapeLine(bottomRightNode.worldPosition, bottomLeftNode.worldPosition, bottomLength, 3),
        )

    override fun getEndpointsAt(i: Int): Pair<ShapeNode, ShapeNode>? {
        if (i > 0) {
            // Shows the two corners that step 1 positions. Factory hides them at creation.
            topRightNode.isEnabled    = true
            bottomRightNode.isEnabled = true
        }
        return super.getEndpointsAt(i)
    }

    override fun onFrameUpdate(ar: ArSceneView, scene: Scene, frame: Frame, i: Int) {
        val camera = scene.camera
        val ray = camera?.screenPointToRay(
            ar.width / 2f,
            ar.height / 2f
        ) ?: return
        // Steps above 1 do nothing, and without a camera no corner moves.
        when (i) {
            0 -> placeBottomLeft(ray)
            1 -> { placeBottomRight(ray); placeTopRight() }
        }
    }

    override fun refreshDisplay() {
        updateLabel(this, topRightNode, topHandle)
        updateLabel(this, bottomLeftNode, leftHandle)
        updateLabel(bottomRightNode, topRightNode, rightHandle)
        // The bottom edge's label gets an extra offset value from totalStateValue.
        updateLabelOffset(bottomRightNode, bottomLeftNode, bottomHandle, totalStateValue())
    }

    override fun updateVisuals() {
        updateLine(this, topRightNode, topHandle)
        updateLine(this, bottomLeftNode, leftHandle)
        updateLine(bottomRightNode, topRightNode, rightHandle)
        updateLine(bottomRightNode, bottomLeftNode, bottomHandle)
    }

    private fun placeBottomLeft(ray: Ray) {
        val local = worldToLocalPoint(ray.intersectRayNode(this))
        // The y value is zeroed so the corner lies on the tool's local plane, even if the ray hit
        // above or below it.
        bottomLeftNode.localPosition = Vector3(local.x, 0f, local.z)
    }

    private fun placeBottomRight(ray: Ray) {
        val local = worldToLocalPoint(ray.intersectRayNode(this))
        bottomRightNode.localPosition = Vector3(local.x, 0f, local.z)
    }

    // The top right corner lies from the origin along the bottom edge's direction, at the bottom edge's length.
    private fun placeTopRight() {
        // Worked example: origin (0,0,0), bottom-left (0,0,1), bottom-right (2,0,1). The direction
        // is (1,0,0) and the length is 2, so top-right lands at (2,0,0).
        val dir = Vector3.subtract(
            bottomRightNode.worldPosition,
            bottomLeftNode.worldPosition
        ).normalized()
        // Uses the bottom edge's length, so the top edge always equals the bottom edge in length.
        val rightDist = bottomRightNode.distanceBetween(bottomLeftNode)
        val local = worldToLocalPoint(Vector3.add(worldPosition, dir.scaled(rightDist)))
        topRightNode.localPosition = Vector3(local.x, 0f, local.z)
    }

    private val topLength    get() = distanceBetween(topRightNode)
    private val leftLength   get() = distanceBetween(bottomLeftNode)
    private val rightLength  get() = bottomRightNode.distanceBetween(topRightNode)
    private val bottomLength get() = bottomRightNode.distanceBetween(bottomLeftNode)

    companion object Factory {
        fun create(trackingController: MeasureController, anchorNode: AnchorNode): RectangleMeasure =
            RectangleMeasure(trackingController, anchorNode).apply {
                parent                  = anchorNode
                bottomLeftNode.parent    = this
                topRightNode.parent      = this
                bottomRightNode.parent   = this
                // These two stay hidden until getEndpointsAt is called with a step above 0.
                topRightNode.isEnabled   = false
                bottomRightNode.isEnabled= false
                topHandle.parent    = this
                rightHandle.parent  = this
                bottomHandle.parent = this
                leftHandle.parent   = this
            }
    }

}
