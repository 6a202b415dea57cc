/*
 * A line segment between two points that carries an optional numeric value and a unit. Its
 * midpoint and rotated endpoints come from mapping the points through MeasureShape's shared
 * matrix. Hit testing combines an on-line test, a rotated bounding-box test and a test for
 * nearness to an endpoint, with tolerances scaled by the inverted matrix. Edges serialize to a
 * Parcel and to JSON, while equality depends only on the endpoints.
 */
package shapes

import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable
import app.annotation.DrawElement
import app.annotation.distance
import app.annotation.doubleToString
import app.annotation.formatDouble
import app.annotation.pointFromJson
import app.annotation.toJsonObject
import com.github.salomonbrys.kotson.jsonObject
import com.github.salomonbrys.kotson.nullString
import com.github.salomonbrys.kotson.toJson
import com.google.gson.JsonObject
import kotlin.math.abs
import kotlin.math.atan2

class Edge(val start: PointF, val end: PointF) : DrawElement {

    var unit = ""

    /**
     * isInsideBox rotates this box about the midpoint and stores the result in transformedBounds,
     * using this edge's own matrix, so nothing new is allocated on each test.
     */
    val bounds = RectF()
    private val transformedBounds = RectF()
    private val matrix = Matrix()

    var value: Double? = null

    val midpoint: PointF
        get() {
            val mapped = floatArrayOf(start.x, start.y, end.x, end.y)
            MeasureShape.matrix.mapPoints(mapped)
            return PointF((mapped[0] + mapped[2]) / 2, (mapped[1] + mapped[3]) / 2)
        }

    fun getRotatedEndpoints(): Pair<PointF, PointF> {
        val mapped = floatArrayOf(start.x, start.y, end.x, end.y)
        MeasureShape.matrix.mapPoints(mapped)
        return PointF(mapped[0], mapped[1]) to PointF(mapped[2], mapped[3])
    }

    /**
     * A value of 3.5 with unit "cm" gives the formatted number, a space and "cm". A null value
     * leaves only the unit, because trim removes the leading space.
     */
    val displayText: String
        get() = "${value?.let(::formatDouble).orEmpty()} $unit".trim()

    fun isHit(p: PointF, allowShapeHits: Boolean): Boolean {
        val length = start.distance(end)
        // For a point on the segment the two distances add up to the length. The excess grows as
        // the point moves away, so comparing it with half the mapped arrowScale accepts points in
        // a thin elliptical band around the segment.
        val pointDist = start.distance(p) + end.distance(p)
        val hitStart = MeasureShape.invertedMatrix.mapRadius(MeasureShape.arrowScale).toDouble() / 2
        val isOnLine = abs(pointDist - length) < hitStart
        val isInsideBox = isInsideBox(this, p)
        val isNearEndpoint = isNearEndpoint(allowShapeHits, this, p)
        return isInsideBox || isOnLine || isNearEndpoint
    }

    // Angle in degrees within [0, 360); unless allowSteep, angles in [90, 270] are turned by 180
    fun getAngle(allowSteep: Boolean = false): Float {
        // Adding 360 before the modulo turns negative atan2 results positive, so -45 becomes 315.
        // For example, (0,0) to (-1,1) gives 135, which becomes 315 unless allowSteep is set.
        var angle = ((180 * atan2(
            (end.y - start.y).toDouble(), (end.x - start.x).toDouble()
        ) / Math.PI + 360) % 360.0).toFloat()
        if (!allowSteep) {
            if (90f <= angle && angle <= 270f) {
                angle += 180
            }
        }
        return angle
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(start, flags)
        dest.writeParcelable(end, flags)
        // writeValue keeps a null value intact through the parcel, and the Parcel constructor
        // reads value and then unit in this order.
        dest.writeValue(value)
        dest.writeString(unit)
    }

    fun toJson(): JsonObject {
        return jsonObject(
            "start" to start.toJsonObject(), "end" to end.toJsonObject(), "value" to doubleToString(value).toJson(), "unit" to unit.toJson()
        )
    }

    /**
     * value and unit are left out, so two edges with the same endpoint coordinates but different
     * measurements are equal and hash the same.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Edge) return false
        if (start != other.start) return false
        if (end != other.end) return false
        return true
    }

    override fun hashCode(): Int {
        var result = start.hashCode()
        result = 31 * result + end.hashCode()
        return result
    }

    override fun toString() = "Edge(start=$start, end=$end)"

    @Suppress("unused")
    companion object EdgeCompanion {

        @JvmField
        val CREATOR = object : Parcelable.Creator<Edge> {
            override fun createFromParcel(source: Parcel): Edge = Edge(source)

            override fun newArray(size: Int): Array<Edge?> = arrayOfNulls(size)
        }

        fun fromJson(json: JsonObject): Edge {
            return Edge(pointFromJson(json["start"]), pointFromJson(json["end"])).apply {
                value = json["value"].nullString?.toDoubleOrNull()
                unit = json["unit"].asString
            }
        }

        private fun isNearEndpoint(
            allowShapeHits: Boolean, e: Edge, p: PointF
        ): Boolean {
            // When shape hits are allowed, the endpoints are never a separate hit target.
            if (allowShapeHits) return false
            // pointRadius is scaled through invertedMatrix, as arrowScale is in isHit, so both
            // tolerances follow the same transform.
            val mapRadius = MeasureShape.invertedMatrix.mapRadius(MeasureShape.pointRadius).toDouble()
            return e.start.distance(p) < mapRadius || e.end.distance(p) < mapRadius
        }

        private fun isInsideBox(e: Edge, p: PointF): Boolean {
            val mid = e.midpoint
            // The midpoint is in matrix-mapped coordinates. mapRect keeps only the axis-aligned
            // box around the rotated rectangle, so the area tested is a bounding rectangle and not
            // the exact rotated shape.
            e.matrix.setRotate(e.getAngle(), mid.x, mid.y)
            e.matrix.mapRect(e.transformedBounds, e.bounds)
            MeasureShape.invertedMatrix.mapRect(e.transformedBounds)
            return e.transformedBounds.contains(p.x, p.y)
        }
    }

    /**
     * Reads start, end, value and unit, in the same order that writeToParcel writes them.
     */
    @Suppress("unused")
    constructor(parcel: Parcel) : this(
        parcel.readParcelable<PointF>(PointF::class.java.classLoader)!!, parcel.readParcelable(PointF::class.java.classLoader)!!
    ) {
        value = parcel.readValue(Double::class.java.classLoader) as Double?
        unit = parcel.readString()!!
    }
}
