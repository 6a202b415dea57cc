/*
 * A scene node that shows a label for one ShapeTool, with a title and a count of the tool's shape
 * data. Construction starts an asynchronous renderable build, and its completion fills the two
 * text views, so until then the per-frame refresh writes nothing. Each frame that has a camera,
 * onUpdate pushes the stored text and shape count into the views, turns the node along the
 * camera's axis and rescales it by camera distance. The locked flag stops applyTextState from
 * showing or hiding the node, and the frozen flag stops count refreshes.
 */
package app.layout

import android.view.View
import android.widget.TextView
import app.ar.measure.Attachable
import app.ar.measure.LayoutIds
import app.ar.measure.ViewIds
import app.ar.shape.ShapeTool
import com.google.ar.sceneform.Camera
import com.google.ar.sceneform.FrameTime
import com.google.ar.sceneform.Node
import com.google.ar.sceneform.rendering.ViewRenderable
import com.google.ar.sceneform.rendering.FixedHeightViewSizer
import kotlin.math.max
import com.google.ar.sceneform.math.Quaternion
import com.google.ar.sceneform.math.Vector3

class LabelNode private constructor(val parent: ShapeTool, val index: Int) :
    Node(), Attachable {

    /**
     * Fixes the rendered view height at 0.065 meters, and the width follows the layout's aspect
     * ratio.
     */
    private val shape by lazy { FixedHeightViewSizer(0.065f) }

    /**
     * Stays null until onViewReady runs, which is why every write to these views uses a safe call.
     */
    private var titleView: TextView? = null
    private var countView: TextView? = null

    private var locked = false
    private var frozen = false

    /**
     * Stored by setText and copied into titleView on each frame rather than when it is set.
     */
    private var text = ""

    init {
        ViewRenderable.builder()
            .setView(parent.context, LayoutIds.label)
            .setSizer(shape)
            .build()
            .thenAccept { onViewReady(this, it) }
    }

    override fun onUpdate(frameTime: FrameTime?) {
        super.onUpdate(frameTime)
        // Without a scene camera, the whole update, including the text refresh, is skipped for
        // that frame.
        val camera = scene?.camera ?: return

        refreshTitle()
        updateCount()
        updateColors(camera)

        // Runs last, so it replaces whatever scale applyTextState set, e.g. a camera 3 units away
        // gives scale 3.
        applyScale(camera)
    }

    fun setText(value: String) {
        // Visibility is decided from the new value before it is stored, and blank or
        // whitespace-only text hides the node.
        applyTextState(hasText = value.isNotBlank())
        text = value
    }

    fun applyTextState(hasText: Boolean) {
        // While locked, neither scale nor enabled state changes.
        if (locked) return
        setLocalScale(if (hasText) Vector3.one() else Vector3.zero())
        setEnabled(hasText)
    }

    fun setFrozen(value: Boolean) {
        frozen = value
    }

    fun setLocked(value: Boolean) {
        locked = value
    }

    // Scale with the distance to the camera, never below 1
    private fun applyScale(camera: Camera) {
        val distance = Vector3.subtract(camera.worldPosition, worldPosition).length()
        // Clamping at 1 keeps labels closer than one unit at unit scale instead of shrinking them.
        val scaled = max(distance, 1.0f)
        setLocalScale(Vector3.one().scaled(scaled))
    }

    private fun updateColors(camera: Camera) {
        // The camera's back and up vectors in world space; the back vector added to the node's
        // world position is passed as the look direction, with the camera's up as up.
        val identity = Quaternion.rotateVector(camera.worldRotation, Vector3.back())
        val offset = Quaternion.rotateVector(camera.worldRotation, Vector3.up())
        setLookDirection(
            Vector3.add(worldPosition, identity),
            offset
        )
    }

    private fun refreshTitle() {
        titleView?.text = text
    }

    private fun updateCount() {
        if (frozen) return

        // A count of zero hides the view with GONE so it takes no layout space, and a positive
        // count is shown as its decimal text.
        val count = parent.collectShapeData().size

        countView?.apply {

            visibility = if (count > 0) {
                View.VISIBLE
            } else {
                View.GONE
            }

            text = count.toString()
        }
    }

    private fun insertItem(item: Layout.ItemGroup) {
        parent.setStateAt(item, index, true)
    }

    private fun subscribeItems() {
        // Only ItemGroup states reach insertItem, which stores them at this label's index on the
        // parent; Empty is ignored.
        StateMediator.selectLayout(this) { state ->
            if (state !is Layout.Empty && state is Layout.ItemGroup) {
                insertItem(state)
            }
        }
    }

    fun expandParent() = parent.startTracking()

    fun collapseParent() = parent.stopTracking()

    companion object {

        // Factory for the private constructor that attaches the node to its tool, wires taps and
        // starts it hidden, with zero scale and disabled.
        fun create(parent: ShapeTool, index: Int): LabelNode {
            return LabelNode(parent, index).also { node ->
                node.setParent(parent)
                node.setOnTapListener { _, _ -> onTouch(parent, node) }
                node.applyTextState(hasText = false)
            }
        }

        // The renderable neither casts nor receives shadows, and both text views are looked up
        // once the view is built.
        private fun onViewReady(label: LabelNode, viewSizer: ViewRenderable) {
            viewSizer.isShadowReceiver = false
            viewSizer.isShadowCaster = false

            label.setRenderable(viewSizer)
            label.titleView = viewSizer.view.findViewById(ViewIds.title)
            label.countView = viewSizer.view.findViewById(ViewIds.count)
        }

        private fun onTouch(parent: ShapeTool, label: LabelNode) {
            // Taps subscribe to layout states only while the parent reports lost tracking, and
            // otherwise do nothing.
            if (parent.isTrackingLost()) {
                label.subscribeItems()
            }
        }
    }
}
