/*
 * Models a straight two-point measurement line, optionally drawn as a one-headed arrow, with hit
 * testing, a label anchor and Parcel and JSON round-trips. Its points, its single edge and its
 * handles all come from the start and end given at construction. Drawing places heads through a
 * shared triangle path rotated to the edge angle and then draws the line over them.
 */
package shapes

import android.graphics.Canvas
import android.graphics.Path
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import app.annotation.booleanToInt
import app.annotation.copyEdgeCoordinates
import app.annotation.intToBoolean
import app.annotation.pointFromJson
import com.github.salomonbrys.kotson.obj
import com.google.gson.JsonObject

class Line(private val start: PointF, private val end: PointF, private val arrowHead: Boolean = false) :
    MeasureShape() {
    override val type = if (arrowHead) "ARROW" else "LINE"

    override val points = listOf(start, end)

    override val edges: List<Edge> = listOf(Edge(start, end))

    override fun hitTestShape(
        target: PointF,
        rotatedPoints: List<PointF>,
        rotatedEdges: List<Edge>,
        reverseRotation: Boolean
    ): Boolean {
        // A locked line never registers a hit, whatever the target.
        if (locked) return false

        val isLineHit = rotatedEdges.any {
            // distance between line and target
            it.isHit(target, reverseRotation)
        }

        // Besides touching the rotated edge, a line with a non-empty measurement also counts as
        // hit when containsPoint accepts the target.
        val isLineWithArrowHead = isLineWithArrowHead(this, target)
        return isLineHit || isLineWithArrowHead
    }

    override fun drawShape(canvas: Canvas, points: List<PointF>, drawable: Drawable) {
        // An arrow gets a head only at its end point; a plain line gets one at each end, and
        // passing fill = true for the start head adds a half-turn so it faces the other way.
        if (arrowHead) {
            drawArrowHead(canvas, this, points[1], false)
        } else {
            drawArrowHead(canvas, this, points[0], true)//begining
            drawArrowHead(canvas, this, points[1], false)
        }
        canvas.drawLine(points[0].x, points[0].y, points[1].x, points[1].y, strokePaint)
    }

    override val handles: List<PointF>
        get() = listOf(start, end)

    override val selectedEdgeAndPoint: Pair<Edge, PointF>
        get() {
            val edge = edges.first()
            val text = edge.displayText
            val displayPoint = edge.midpoint

            return Pair(
                edge,
                displayPoint.apply {
                    // Example: with a label 40 px wide and strokeScale 1, padding is 4, so the
                    // point moves right by 20 + 8 = 28 and down by 4; an empty label drops the
                    // extra 2 * padding.
                    val textSize = textPaint.measureText(text)
                    val padding = 4 * strokeScale
                    offset(textSize / 2 + (if (text.isEmpty()) 0f else 2 * padding), padding)
                }
            )
        }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Line?> = object : Parcelable.Creator<Line?> {
            override fun createFromParcel(source: Parcel): Line {
                return readShape(source) as Line
            }

            override fun newArray(size: Int): Array<Line?> {
                return arrayOfNulls(size)
            }
        }

        /** Arrow head pointing along +x with its tip at the origin, sized by [arrowScale]. */
        private val arrowHeadPath by lazy {
            // Built once and shared by every Line, so each head is placed by transforming the
            // canvas rather than the path.
            Path().apply {
                moveTo(0f, 0f)
                lineTo(-arrowScale, -arrowScale / 2)
                lineTo(-arrowScale, arrowScale / 2)
                close()
            }
        }

        private fun isLineWithArrowHead(line: Line, target: PointF): Boolean {
            return if (line.measurement.isEmpty()) {
                false
            } else {
                line.containsPoint(target)
            }
        }

        private fun drawArrowHead(
            canvas: Canvas,
            line: Line,
            rootPoint: PointF,
            fill: Boolean
        ) {
            canvas.save()
            // Translating and then rotating puts the path's tip on rootPoint and turns it to the
            // edge angle; save and restore keep this transform out of later drawing.
            canvas.translate(rootPoint.x, rootPoint.y)
            val buttEndAngle = line.edges.first().getAngle(true)
            canvas.rotate(fill.booleanToInt() * 180 + buttEndAngle)

            // A selected line draws the head with the selection paint first and then with the fill
            // paint over it.
            if (line.selectedEdge != null)
                canvas.drawPath(arrowHeadPath, line.selectedPaint)

            canvas.drawPath(arrowHeadPath, line.fillPaint)
            canvas.restore()
        }

        fun fromJson(json: JsonObject, arrowHead: Boolean = false): Line {
            // Needs at least two points or the indexing throws, and any further points are
            // ignored.
            val points = json["points"].asJsonArray.map { pointFromJson(it) }
            val start = points[0]
            val end = points[1]
            val edges = json["edges"].asJsonArray.map {
                Edge.fromJson(it.obj)
            }
            return Line(start, end, arrowHead).apply {
                this.edges.copyEdgeCoordinates(edges)
            }
        }
    }


    /**
     * Reads start, end and the arrow flag in the order writeToParcel writes them; a null point
     * throws through !!.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(PointF::class.java.classLoader)!!,
        parcel.readParcelable(PointF::class.java.classLoader)!!,
        parcel.readInt().intToBoolean()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)

        dest.writeParcelable(start, flags)
        dest.writeParcelable(end, flags)
        dest.writeInt(arrowHead.booleanToInt())
    }
}
