/*
 * Models one recorded edit to a measurement shape as a closed set of cases, each carrying the
 * before and after data its kind needs, such as offsets, text, measurements, index or size pairs,
 * or a scale. Every case holds the shape it applies to. That reference can be changed only through
 * updateShape, which also re-points a PointEdit or EdgeEdit at the matching point or edge inside
 * the new shape.
 */
package app.history

import android.graphics.PointF
import app.annotation.Measurement
import shapes.Edge
import shapes.MeasureShape
import shapes.TextBox

/**
 * The private constructor together with sealed means only the nested classes below can be cases.
 */
sealed class ShapeEdit private constructor(shape: MeasureShape) {

    var shape: MeasureShape = shape
        private set

    fun updateShape(ref: MeasureShape) {
        when (this) {
            is PointEdit -> {
                setShape(ref).let {
                    // Takes the point in the new shape that equals the stored one, so later work
                    // acts on the new shape's own object; if none matches, the old point is kept.
                    point = shape.points.firstOrNull { p -> p == point } ?: point
                }
            }
            is EdgeEdit -> {
                setShape(ref).let {
                    // Same re-pointing as for points, using the new shape's edges and Edge
                    // equality; an unmatched edge stays as it was.
                    edge = shape.edges.firstOrNull { e -> e == edge } ?: edge
                }
            }
            else -> {
                setShape(ref)
            }
        }
    }

    /**
     * Returns this edit only so callers can chain let after it; the branches above ignore the
     * value.
     */
    private fun setShape(ref: MeasureShape) = also { shape = ref }

    class PlainEdit(shape: MeasureShape) : ShapeEdit(shape)

    class OffsetEdit(shape: MeasureShape, val offset: ShapeOffset) :
        ShapeEdit(shape)

    class PointEdit(shape: MeasureShape, var point: PointF, val offset: ShapeOffset) :
        ShapeEdit(shape)

    class EdgeEdit(
        shape: MeasureShape, var edge: Edge,
        val prev: Pair<Double?, String>,
        val new: Pair<Double?, String>
    ) : ShapeEdit(shape)

    class IndexPairEdit(shape: MeasureShape, val from: Int, val to: Int) :
        ShapeEdit(shape)

    class SizePairEdit(shape: MeasureShape, val from: Int, val to: Int) :
        ShapeEdit(shape)

    class TextMeasureEdit(
        shape: TextBox,
        val prev: String,
        val new: String,
        val oldMeasures: Pair<Float, Float>,
        val newMeasures: Pair<Float, Float>,
    ) : ShapeEdit(shape)

    class MeasureEdit(shape: MeasureShape, val measurement: Measurement) :
        ShapeEdit(shape)

    class ReplaceMeasureEdit(
        shape: MeasureShape, val old: Measurement,
        val new: Measurement
    ) : ShapeEdit(shape)

    class EmptyEdit(shape: MeasureShape) : ShapeEdit(shape)

    class ScaleEdit(shape: MeasureShape, val scale: Float) : ShapeEdit(shape)

}
