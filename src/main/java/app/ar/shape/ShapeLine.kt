/*
 * Records one edge by its world endpoints and index; length prefers the stored adjusted distance
 * and otherwise uses the endpoint distance.
 */
package app.ar.shape

import app.util.ext.distance
import com.google.ar.sceneform.Node
import com.google.ar.sceneform.math.Vector3

data class ShapeLine(
    val from: Vector3,
    val to: Vector3,
    var adjustedDist: Float?,
    val index: Int,
) {
    val length get() = adjustedDist ?: from.distance(to)

    /**
     * Order matters: the given nodes must match from and to in that order.
     */
    fun matches(from: Node, to: Node) =
        from.worldPosition == this.from && to.worldPosition == this.to
}
