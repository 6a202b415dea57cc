/*
 * Pairs a fixed start node with a replaceable end node and its line; hide and show toggle the end
 * node and the line together.
 */
package app.ar.shape

import app.layout.LineRenderer
import app.util.ext.distanceBetween
import com.google.ar.sceneform.Node

data class ShapeNode(
    val from: Node,
    var to: Node,
    val line: LineRenderer,
) {
    val length get() = from.distanceBetween(to)
    val isDisabled get() = !to.isEnabled

    fun hide() {
        to.isEnabled = false
        line.isEnabled = false
    }

    fun show() {
        to.isEnabled = true
        line.isEnabled = true
    }
}
