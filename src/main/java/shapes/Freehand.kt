/*
 * Draws a freehand stroke as one open polyline through its points, and round-trips it through
 * Parcel and JSON. Each draw rebuilds a single Path from the points it is given and draws it with
 * the dashed paint. Edges come from consecutive point pairs, and the shape offers no handles and
 * no selected edge.
 */
package shapes

import android.graphics.Canvas
import android.graphics.Path
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import app.annotation.readTypedList
import com.github.salomonbrys.kotson.obj
import com.google.gson.JsonObject

class Freehand(override var points: List<PointF>) : MeasureShape() {
    override val type = "FREEHAND"

    constructor(parcel: Parcel) : this(parcel.readTypedList(PointF.CREATOR))

    /**
     * Created on first use and reset on every build, so one Path object serves every draw of this
     * shape.
     */
    private val path by lazy { Path() }

    // Connects consecutive point pairs into one continuous path
    private fun buildPath(points: List<PointF>) {
        path.reset()

        // windowed(2) yields nothing for fewer than two points, which leaves the path empty; for
        // points A, B, C it yields [A,B] and [B,C], so the pen moves to A once and then draws
        // lines to B and C.
        points.windowed(2).forEachIndexed { hitIndex, candidate ->
            val start = candidate[0]
            val end = candidate[1]

            if (hitIndex == 0) {
                path.moveTo(start.x, start.y)
            }

            path.lineTo(end.x, end.y)
        }
    }

    override fun drawShape(canvas: Canvas, points: List<PointF>, drawable: Drawable) {
        canvas.save()
        buildPath(points)
        canvas.drawPath(path, dashedPaint)
        canvas.restore()
    }

    override val handles: List<PointF>
        get() = emptyList()

    override val edges: List<Edge>
        get() = points.windowed(2).map { (start, end) -> Edge(start, end) }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeTypedList(points)
    }

    override val selectedEdgeAndPoint: Pair<Edge, PointF>?
        get() = null

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Freehand?> = object : Parcelable.Creator<Freehand?> {
            override fun createFromParcel(source: Parcel): Freehand {
                return readShape(source) as Freehand
            }

            override fun newArray(size: Int): Array<Freehand?> {
                return arrayOfNulls(size)
            }
        }

        fun fromJson(json: JsonObject): Freehand {
            val edges = json["edges"].asJsonArray.map {
                Edge.fromJson(it.obj)
            }
            // Each edge adds both of its endpoints, so two edges that share a corner give four
            // points with that corner repeated.
            val points = mutableListOf<PointF>()
            edges.forEach {
                points.addAll(listOf(it.start, it.end))
            }

            return Freehand(points)
        }
    }

}
