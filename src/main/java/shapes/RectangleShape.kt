/*
 * A four-cornered measuring shape built from four points joined in order by four edges, the last
 * edge running from the fourth point back to the first. Hit testing depends on the caller: when
 * drawing, only an edge touch counts; otherwise a touch inside the outline (found by ray casting)
 * also counts, and so does a touch on a point while points are shown. A locked shape never reports
 * a hit. Parcel writing stores the base state first and then the four points, and the parcel
 * constructor reads them back in that order.
 */
package shapes

import android.graphics.Canvas
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import app.annotation.copyEdgeCoordinates
import app.annotation.drawQuadLines
import app.annotation.pointFromJson
import com.github.salomonbrys.kotson.obj
import com.google.gson.JsonObject

class RectangleShape(private val first: PointF, private val second: PointF, private val third: PointF, private val fourth: PointF) : MeasureShape(), Parcelable {

    override val points: List<PointF> = listOf(first, second, third, fourth)

    override val edges: List<Edge> = listOf(Edge(first, second), Edge(second, third), Edge(third, fourth), Edge(fourth, first))

    /**
     * Uses the single edge that has a non-null value; with none or several, falls back to the
     * first edge. The label point starts at that edge's midpoint.
     */
    override val selectedEdgeAndPoint: Pair<Edge, PointF>
        get() {
            val selectedEdge = (edges.filter { it.value != null }.let {
                if (it.size == 1) it.first() else edges.first()
            })
            val text = selectedEdge.displayText
            val pointF = selectedEdge.midpoint
            val width = Companion.textPaint.measureText(text)
            // The x shift is half the label's width plus a gap of 8 × strokeScale when there is
            // text. With text 40 px wide and strokeScale 1, the shift is 20 + 8 = 28 across and 4
            // down.
            pointF.offset(width / 2 + (if (text.isNotEmpty()) 4 * Companion.strokeScale * 2 else 0f), 4 * Companion.strokeScale)
            return Pair(selectedEdge, pointF)
        }
    override val type = "RECTANGLE"


    override fun hitTestShape(target: PointF, rotatedPoints: List<PointF>, rotatedEdges: List<Edge>, forDraw: Boolean): Boolean {
        var result = false

        if (!locked) {
            // While drawing, only the outline itself counts as a hit, so the interior cannot be
            // grabbed.
            if (forDraw) {
                result = anyEdgeHit(this, target, forDraw)
            } else {
                result =
                        if (showPoints) {
                            // With points visible, a touch on a corner handle found by findPointAt
                            // also counts, even outside the outline.
                            if (isHitOrInside(this, target, forDraw) || findPointAt(target) != null) true else false
                        } else {
                            isHitOrInside(this, target, forDraw)
                        }
            }
        }

        return result
    }

    override fun drawShape(canvas: Canvas, points: List<PointF>, drawable: Drawable) {
        // Assumes the incoming list has at least four points, taken in the same order as the
        // edges.
        canvas.drawQuadLines(points[0], points[1], points[2], points[3], strokePaint)
    }

    /**
     * Returns the construction points, not any rotated copies passed to the hit and draw methods.
     */
    override fun corners(): List<PointF> = listOf(first, second, third, fourth)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The base state must come first, because readShape and the parcel constructor read it
        // before the points.
        super.writeToParcel(dest, flags)

        dest.writeParcelable(first, flags)
        dest.writeParcelable(second, flags)
        dest.writeParcelable(third, flags)
        dest.writeParcelable(fourth, flags)
    }

    /**
     * The reads must follow the write order in writeToParcel; a null point in the parcel throws
     * here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable<PointF>(PointF::class.java.classLoader)!!,
        parcel.readParcelable<PointF>(PointF::class.java.classLoader)!!,
        parcel.readParcelable<PointF>(PointF::class.java.classLoader)!!,
        parcel.readParcelable<PointF>(PointF::class.java.classLoader)!!
    )

    companion object RectangleFactory {

        private fun anyEdgeHit(shape: RectangleShape, touchPoint: PointF, forDraw: Boolean): Boolean =
                shape.edges.any { it.isHit(touchPoint, forDraw) }

        private fun isHitOrInside(shape: RectangleShape, touchPoint: PointF, forDraw: Boolean) = anyEdgeHit(shape, touchPoint, forDraw) || isInsidePolygon(shape, touchPoint)

        private fun isInsidePolygon(shape: RectangleShape, touchPoint: PointF): Boolean {
            // ray casting: an odd number of edge crossings means the point is inside
            val points = listOf(shape.first, shape.second, shape.third, shape.fourth, shape.first)
            return (0 until points.size - 1).asSequence()
                    .filter { rayIntersects(touchPoint, points[it], points[it + 1]) }
                    .let { it.toList().size % 2 == 1 }
        }

        // true if a horizontal ray from touchPoint towards +x crosses the segment
        private fun rayIntersects(touchPoint: PointF, firstPoint: PointF, secondPoint: PointF): Boolean {
            return when {
                // A segment wholly above or below the touch's y cannot cross the ray.
                touchPoint.y < firstPoint.y && touchPoint.y < secondPoint.y -> false
                touchPoint.y > firstPoint.y && touchPoint.y > secondPoint.y -> false
                // A segment wholly to the left of the touch lies behind the ray, which only points
                // towards +x.
                touchPoint.x > firstPoint.x && touchPoint.x > secondPoint.x -> false
                // Horizontal edges are skipped; the edges next to them account for the crossing.
                firstPoint.y == secondPoint.y -> false
                // A vertical edge has no finite slope, so it is crossed exactly when the touch
                // lies to its left.
                firstPoint.x == secondPoint.x -> touchPoint.x < firstPoint.x
                else -> {
                    // Solves y = m·x + b for x at the touch's y. For the segment (0,0)–(10,10), m
                    // = 1 and b = 0, so a touch at (3,5) gives x = 5, and 3 < 5 counts as a
                    // crossing.
                    val m = (firstPoint.y - secondPoint.y) / (firstPoint.x - secondPoint.x)
                    val b = -1 * firstPoint.x * m + firstPoint.y
                    val x = (touchPoint.y - b) / m
                    touchPoint.x < x
                }
            }
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<RectangleShape> {
            override fun createFromParcel(source: Parcel): RectangleShape {
                return readShape(source) as RectangleShape
            }

            override fun newArray(size: Int): Array<RectangleShape?> {
                return arrayOfNulls(size)
            }

        }

        fun fromJson(json: JsonObject): RectangleShape {
            // Destructuring takes the first four points; a shorter array throws, and any extra
            // points are ignored.
            val (first, second, third, fourth) = json["points"].asJsonArray.map { pointFromJson(it) }
            val edges = json["edges"].asJsonArray.map { Edge.fromJson(it.obj) }
            // Edge data parsed from the JSON is copied onto the freshly built edges, so the edges
            // stay tied to this instance's points.
            return RectangleShape(first, second, third, fourth).apply { this.edges.copyEdgeCoordinates(edges) }
        }
    }


}
