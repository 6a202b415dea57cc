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
import com.google.ar.sceneform.rendering.n_2
import kotlin.math.max
import math.Quaternion
import math.Vector3

class LabelNode private constructor(val parent: ShapeTool, val index: Int) :
    Node(), Attachable {

    private val shape by lazy { n_2(0.065f) }

    private var titleView: TextView? = null
    private var countView: TextView? = null

    private var locked = false
    private var frozen = false

    private var text = ""

    init {
        ViewRenderable.B()
            .G(parent.context, LayoutIds.label)
            .F(shape)
            .h()
            .thenAccept { onViewReady(this, it) }
    }

    /**
     * Runs every frame and does nothing until a camera is available.
     */
    override fun d0(frameTime: FrameTime?) {
        super.d0(frameTime)
        val camera = L()?.x() ?: return

        refreshTitle()
        updateCount()
        updateColors(camera)

        applyScale(camera)
    }

    fun setText(value: String) {
        // The text is stored even when locked, and the title shows it on the next frame.
        applyTextState(hasText = value.isNotBlank())
        text = value
    }

    fun applyTextState(hasText: Boolean) {
        // Once locked, text changes no longer toggle this state.
        if (locked) return
        j0(if (hasText) Vector3.one() else Vector3.zero())
        g0(hasText)
    }

    fun setFrozen(value: Boolean) {
        frozen = value
    }

    fun setLocked(value: Boolean) {
        locked = value
    }

    // Scale with the distance to the camera, never below 1
    private fun applyScale(camera: Camera) {
        // At distance 0.4 the factor stays 1; at 3.0 it becomes 3.
        val distance = Vector3.subtract(camera.P(), P()).length()
        val scaled = max(distance, 1.0f)
        j0(Vector3.one().scaled(scaled))
    }

    private fun updateColors(camera: Camera) {
        val identity = Quaternion.rotateVector(camera.R(), Vector3.back())
        val offset = Quaternion.rotateVector(camera.R(), Vector3.up())
        l0(
            Vector3.add(P(), identity),
            offset
        )
    }

    /**
     * Both views stay null until the renderable has loaded, so title and count updates are skipped
     * until then.
     */
    private fun refreshTitle() {
        titleView?.text = text
    }

    private fun updateCount() {
        // While frozen, the last shown count stays on screen.
        if (frozen) return

        val count = parent.collectShapeData().size

        countView?.apply {

            // An empty shape list hides the count instead of showing 0.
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
        StateMediator.selectLayout(this) { state ->
            if (state !is Layout.Empty && state is Layout.ItemGroup) {
                insertItem(state)
            }
        }
    }

    fun expandParent() = parent.startTracking()

    fun collapseParent() = parent.stopTracking()

    companion object {

        fun create(parent: ShapeTool, index: Int): LabelNode {
            return LabelNode(parent, index).also { node ->
                node.n0(parent)
                node.m0 { _, _ -> onTouch(parent, node) }
                // Every new label starts in the no-text state.
                node.applyTextState(hasText = false)
            }
        }

        private fun onViewReady(label: LabelNode, viewSizer: ViewRenderable) {
            viewSizer.v(false)
            viewSizer.w(false)

            label.o0(viewSizer)
            label.titleView = viewSizer.I().findViewById(ViewIds.title)
            label.countView = viewSizer.I().findViewById(ViewIds.count)
        }

        private fun onTouch(parent: ShapeTool, label: LabelNode) {
            // Layout updates are only subscribed after a touch while tracking is lost.
            if (parent.isTrackingLost()) {
                label.subscribeItems()
            }
        }
    }
}
