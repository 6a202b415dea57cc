package app.layout

import app.ar.shape.ShapeTool
import app.util.ext.formatFloat
import com.google.ar.sceneform.Node

/**
 * A line of an AR shape, stretched between two nodes by [ShapeTool.updateLine], and its label
 * [text]: the length of the line, or length and total once the shape is finished.
 * [lineScale] is the index of the shape's result the line stands for.
 */
class LineRenderer(
    val parentAnchor: ShapeTool,
    val lineIndex: Int = 0,
) : Node() {

    /** What the line's label shows. */
    var text: String = ""
        private set

    val lineScale: Int
        get() = lineIndex

    /** The line's thickness: its local x scale. */
    val thinScale: Float
        get() = localScale.x

    fun setDistance(distance: Float) {
        text = "${distance.formatFloat()} m"
    }

    /** Length of the line, followed by the shape's [offset] value (its area). */
    fun setOffsetDistance(distance: Float, offset: Float) {
        text = "${distance.formatFloat()} m | ${offset.formatFloat()} m²"
    }

    /** [value] of the line and a [total], marked with [prefix] when given. */
    fun setLabel(value: Float, total: Float, prefix: String? = null) {
        text = "${value.formatFloat()} m | ${prefix.orEmpty()}${total.formatFloat()}"
    }

    fun resetLabel() {
        text = ""
    }
}
