/*
 * Draws a numbered circle defined by two points. The first point anchors a square bounds box whose
 * side is the smaller of the two coordinate deltas. The circle is filled with the shape color,
 * outlined only while points are shown, and labelled with its number at the center. Hit testing
 * maps the touch through matrix and compares its distance to the center of the most recently
 * computed bounds, so it depends on drawShape having run. Parcel and JSON support restore start,
 * end and number.
 */
package shapes

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import app.annotation.distance
import app.annotation.isDarkColor
import app.annotation.pointFromJson
import com.google.gson.JsonObject
import kotlin.math.abs
import kotlin.math.sign

class CircleShape(
    private val start: PointF, var end: PointF, private val number: Int
) : MeasureShape(), Parcelable {

    /**
     * Keeps the fill in step with the shape color and picks a label color that stands out against
     * it.
     */
    override fun onColorChanged(color: Int) {
        super.onColorChanged(color)
        fillPaint2.color = color
        updateLabelColor()
    }

    override val type: String = "CIRCLE"
    override val opacity: Float = 0.5f
    override val handles: List<PointF>
        get() = emptyList()

    override var points: List<PointF> = listOf(start, end)
    override val edges: List<Edge> = emptyList()
    override val selectedEdgeAndPoint: Pair<Edge, PointF>?
        get() = null

    override fun hitTestShape(
        target: PointF,
        rotatedPoints: List<PointF>,
        rotatedEdges: List<Edge>,
        allowShapeHits: Boolean
    ): Boolean {
        // Locked shapes never register hits, and when points are visible a hit on a point handle
        // also counts.
        return !locked && (if (showPoints) {
            hitsCircle(this, target) || findPointAt(target) != null
        } else {
            hitsCircle(this, target)
        })
    }

    /**
     * Built as a copy of strokePaint when the shape is created, so later color changes have to be
     * applied here again, as onColorChanged does.
     */
    private val fillPaint2 = Paint(strokePaint).apply { style = Paint.Style.FILL }
    private val strokePaint2 = Paint(basePaint).apply { strokeWidth = strokeScale * 3f }
    private val labelPaint2 by lazy { Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = labelScale * 14
    } }

    private val textBounds = Rect()

    /**
     * updateBounds must run first because the fill, the highlight, the label and hitsCircle all
     * read bounds.
     */
    override fun drawShape(canvas: Canvas, points: List<PointF>, drawable: Drawable) {
        updateBounds(points)
        canvas.drawArc(bounds, 0f, 360f, false, fillPaint2)
        drawHighlight(canvas)
        drawEdgeLabels(canvas)
    }

    private val bounds = RectF()

    private fun drawEdgeLabels(canvas: Canvas) {
        val text = number.toString()
        labelPaint2.getTextBounds(text, 0, text.length, textBounds)
        // drawText places text by its baseline, so adding half the text height puts the number's
        // vertical middle near the circle center.
        canvas.drawText(
            text, bounds.centerX(), bounds.centerY() + textBounds.height() / 2f, labelPaint2
        )
    }

    private fun drawHighlight(canvas: Canvas) {
        if (showPoints) {
            canvas.drawArc(bounds, 0f, 360f, false, strokePaint2)
        }
    }

    // Square bounds anchored at the first point, sized by the smaller of the two deltas
    private fun updateBounds(points: List<PointF>) {
        val rx = (points[0].x - points[1].x)
        val ry = (points[0].y - points[1].y)
        // Example: points (10,10) and (40,20) give rx -30, ry -10 and r 10, so px and py are both
        // 20 and bounds become (10,10,20,20). If either delta is zero, r is zero and bounds
        // collapse onto the first point.
        val r = minOf(abs(rx), abs(ry))
        val cx = points[0].x
        val cy = points[0].y
        val px = cx - r * sign(rx)
        val py = cy - r * sign(ry)
        bounds.set(
            minOf(cx, px), minOf(cy, py), maxOf(cx, px), maxOf(cy, py)
        )
    }

    private fun updateLabelColor() {
        labelPaint2.color = if (isDarkColor(color)) Color.WHITE else Color.DKGRAY
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeParcelable(start, flags)
        dest.writeParcelable(end, flags)
        dest.writeInt(number)
    }

    @Suppress("unused")
    companion object CircleShapeCompanion {

        @JvmField
        val CREATOR = object : Parcelable.Creator<CircleShape> {
            override fun createFromParcel(source: Parcel): CircleShape {
                return readShape(source) as CircleShape
            }

            override fun newArray(size: Int): Array<CircleShape?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Expects a "points" array with at least two entries and ignores any entries after the
         * second.
         */
        fun fromJson(json: JsonObject, number: Int): CircleShape {
            val points = json["points"].asJsonArray.map { pointFromJson(it) }
            return CircleShape(points[0], points[1], number)
        }

        private fun hitsCircle(b: CircleShape, p: PointF): Boolean {
            // Half the width is the radius because updateBounds always makes a square.
            val r = b.bounds.width() / 2f
            val cp = PointF(b.bounds.centerX(), b.bounds.centerY())
            val mapped = floatArrayOf(p.x, p.y)
            matrix.mapPoints(mapped)
            // arrowScale is added as a tolerance, so touches just outside the rim still count.
            return cp.distance(PointF(mapped[0], mapped[1])) < r + arrowScale
        }
    }

    /**
     * Reads start, end and number, in the same order that writeToParcel writes them after the
     * parent's data.
     */
    @Suppress("unused")
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(PointF::class.java.classLoader)!!,
        parcel.readParcelable(PointF::class.java.classLoader)!!,
        parcel.readInt()
    )
}
