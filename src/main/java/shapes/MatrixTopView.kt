/*
 * Models a four-corner rectangle that draws a dashed outline and, inside it, a row of attachment
 * boxes scaled to fit, each with an optional stair-tower box marked "T". The corners are kept
 * axis-aligned in unrotated real-world coordinates. dragPoint maps the corners through
 * MeasureShape.matrix and rotationMatrix, moves the dragged corner while keeping the aspect ratio,
 * rebuilds the other two corners from corners 0 and 2, and then maps back. setAttachments stores
 * the list and, when fitting, resizes the rectangle from the summed widths and the largest depth.
 * Hit testing combines edge hits with an even-odd point-in-polygon test.
 */
package shapes

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import app.annotation.toFloatArray
import app.annotation.pointFromJson
import app.annotation.toPointList
import com.google.gson.JsonObject
import kotlin.math.abs
import kotlin.math.sign

/**
 * Corners are ordered top-left, top-right, bottom-right, bottom-left, and every method indexes
 * them by that order.
 */
class MatrixTopView(
    private val topLeft: PointF,
    private val topRight: PointF,
    private val bottomRight: PointF,
    private val bottomLeft: PointF
) : MeasureShape(),
    Parcelable {

    /**
     * Drawn left to right in list order; when the list is empty, only the dashed outline is drawn.
     */
    private var attachments: List<MatrixAttachment> = emptyList()

    /**
     * Holds the same PointF instances as the corner fields, so setting these points in place also
     * moves the fields.
     */
    override var points = listOf(topLeft, topRight, bottomRight, bottomLeft)

    override val edges: List<Edge> = emptyList()
    /**
     * Only the diagonal corners 0 and 2 are offered as handles, because dragPoint rebuilds corners
     * 1 and 3 from them.
     */
    override val handles: List<PointF>
        get() = listOf(topLeft, bottomRight)

    override val type = "MATRIX_TOP_VIEW"
    override val selectedEdgeAndPoint: Pair<Edge, PointF>? = null

    private val fillPaint3 = Paint(textPaint).apply { color = Color.BLACK }

    private var inset = 0

    /**
     * The outline uses 20 px dashes separated by 20 px gaps.
     */
    private val dashPaint = Paint(strokePaint).apply {
        color = Color.LTGRAY
        pathEffect = DashPathEffect(floatArrayOf(20f, 20f), 0f)
    }

    /**
     * Applies the even-odd rule: the first vertex is appended to close the polygon, and each edge
     * crossed by a ray going right from p is counted. For a square, a centre point crosses only
     * the right edge, giving a count of 1, so it is inside.
     */
    private fun isInsideExtra(pts: List<PointF>, p: PointF): Boolean {
        val polygon = pts + pts[0]
        var count = 0
        for (i in 0 until polygon.size - 1) {
            val v1 = polygon[i]
            val v2 = polygon[i + 1]
            if (crossesEdge(p, v1, v2)) {
                count++
            }
        }
        return count % 2 == 1
    }

    private fun crossesEdge(p: PointF, v1: PointF, v2: PointF): Boolean {
        // Early exit if p is clearly above, below, or right of the edge (v1, v2)
        if (p.y < v1.y && p.y < v2.y ||
            p.y > v1.y && p.y > v2.y ||
            p.x > v1.x && p.x > v2.x
        ) {
            return false
        }

        // Handle horizontal edge cases
        if (v1.y == v2.y) return false

        // Handle vertical edge cases
        if (v1.x == v2.x) {
            return p.x < v1.x // A vertical edge is crossed when the point lies to its left
        }

        // Compute the line's y-intercept and where it meets the horizontal line through p
        val intersectY = (-1 * v1.x * ((v2.y - v1.y) / (v2.x - v1.x))) + v1.y
        // Solves y = slope·x + intercept for p.y. For an edge from (0,0) to (10,10) and p = (2,4),
        // intersectX is 4, and 2 < 4 counts as a crossing.
        val intersectX = (p.y - intersectY) / ((v2.y - v1.y) / (v2.x - v1.x))

        // If the point p is to the left of the intersection, it crosses the edge
        return p.x < intersectX
    }


    companion object {
        private fun hitsAnyEdge(
            edges: List<Edge>,
            p: PointF,
            excludeEndpoints: Boolean
        ): Boolean {
            return edges.any { it.isHit(p, excludeEndpoints) }
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<MatrixTopView> {
            // Delegates to MeasureShape.readShape; the cast throws ClassCastException if that
            // parcel holds another shape type.
            override fun createFromParcel(source: Parcel) = MeasureShape.readShape(source) as MatrixTopView
            override fun newArray(size: Int) = arrayOfNulls<MatrixTopView>(size)
        }

        fun fromJson(json: JsonObject): MatrixTopView {
            // Needs at least four points in corner order; fewer throws IndexOutOfBoundsException,
            // and any extra points are ignored.
            val points = json["points"].asJsonArray.map { pointFromJson(it) }
            return MatrixTopView(points[0], points[1], points[2], points[3])
        }
    }

    /**
     * Scales the height by the same factor as the width, which keeps the aspect ratio. With corner
     * 0 at (0,0), corner 2 at (100,50) and dX = 20, the ratio is 100/120, and the result is
     * 50/(100/120) - 50 = 10.
     */
    private fun computeAdjustedDy(dX: Float, points: List<PointF>): Float {
        val dXAdjusted = (points[2].x - points[0].x) / (points[2].x + dX - points[0].x)
        val dY = (points[2].y - points[0].y)
        return (dY / dXAdjusted) - dY
    }

    override fun dragPoint(selectedPoint: PointF, dx: Float, dy: Float) {
        // Step 1: Transform the points to real-world coordinates (without rotation)
        val values = points.toFloatArray()
        val inverseMatrix = MeasureShape.matrix
        inverseMatrix.mapPoints(values)
        rotationMatrix.mapPoints(values)

        // Step 2: Transform dx, dy to real-world coordinates
        val deltaValues = floatArrayOf(dx, dy)
        val inverseMatrixVector = MeasureShape.matrix
        // mapVectors ignores translation, so the drag delta is only scaled and rotated. The
        // incoming dy is never used below.
        inverseMatrixVector.mapVectors(deltaValues)
        rotationMatrix.mapVectors(deltaValues)

        // Extract the transformed dx
        val real_dx = deltaValues[0]

        // Step 3: Convert the flattened float array into PointF list for easier modification
        val points = values.toPointList()

        // Compute adjusted dy, then apply transformations in real-world coordinates
        val adjustedDy = computeAdjustedDy(real_dx, points)
        // selectedPoint must equal one of the corners by value; otherwise indexOf returns -1 and
        // indexing throws. If corner 1 or 3 is dragged, the rebuild below overwrites the move.
        val movingIndex = this.points.indexOf(selectedPoint)
        points[movingIndex].offset(real_dx, adjustedDy)

        // Rebuilding corners 1 and 3 from the diagonal keeps the rectangle axis-aligned in
        // real-world coordinates.
        points[1].set(points[2].x, points[0].y)
        points[3].set(points[0].x, points[2].y)

        // Step 4: Convert back to screen coordinates
        val updatedValues = points.toFloatArray()
        // Reverses step 1 in the opposite order: rotation is undone first, then invertedMatrix is
        // applied.
        getInverseRotationMatrix().mapPoints(updatedValues)
        MeasureShape.invertedMatrix.mapPoints(updatedValues)

        // Convert back to PointF list and set the points
        val screenPoints = updatedValues.toPointList()
        // Writes into the existing PointF objects so that the corner fields stay in sync.
        this.points.forEachIndexed { index, pointF ->
            pointF.set(screenPoints[index])
        }
    }


    /**
     * Uses the midpoint of the diagonal; for example, (0,0) and (100,50) give (50,25).
     */
    override fun computeAxis(pts: List<PointF>): Pair<Float, Float> {
        val cX = abs((pts[0].x + pts[2].x)) / 2f
        val cY = abs((pts[0].y + pts[2].y)) / 2f
        return Pair(cX, cY)
    }

    private fun hitTestAll(
        edges: List<Edge>,
        p: PointF,
        exclusive: Boolean,
        points: List<PointF>
    ) = hitsAnyEdge(edges, p, exclusive) || isInsideExtra(points, p)

    override fun hitTestShape(
        target: PointF,
        rotatedPoints: List<PointF>,
        rotatedEdges: List<Edge>,
        excludeEndpoints: Boolean
    ): Boolean {
        // A locked shape never reports a hit.
        if (locked) return false
        return when {
            // When endpoints are excluded, only the edges count and the interior is ignored.
            excludeEndpoints -> hitsAnyEdge(rotatedEdges, target, excludeEndpoints)
            showPoints -> {
                val hitTest = hitTestAll(rotatedEdges, target, excludeEndpoints, rotatedPoints)
                // With points shown, touching a corner marker also counts as a hit.
                hitTest || findPointAt(target) != null
            }

            else -> hitTestAll(rotatedEdges, target, excludeEndpoints, rotatedPoints)
        }
    }

    override fun drawShape(canvas: Canvas, points: List<PointF>, drawable: Drawable) {
        val w = points[2].x - points[0].x
        val h = (points[2].y - points[0].y) * 1
        // The signs let the boxes grow toward corner 2 even when it lies left of or above corner
        // 0.
        val sh = sign(h)

        canvas.drawRect(points[0].x, points[1].y, points[2].x, points[3].y, dashPaint)

        if (attachments.isEmpty()) return

        val sw = sign(w)
        val totalLength: Long = attachments.sumOf { it.widthInCentimeters }
        // A tower doubles the depth because its box is stacked under the attachment box at the
        // same depth.
        val maxShortSide = attachments.maxOf { if (it.hasStairTower) it.depthInCentimeters * 2 else it.depthInCentimeters }

        // Gives pixels per centimetre; for example, a width of 300 px and a total of 150 cm give
        // 2.
        val scaleX = abs((w) - (inset * 2 * sw)) / totalLength
        val scaleY = abs((h) - (inset * 2 * sh)) / maxShortSide
        val xP = (points[0].x) + (inset * sw)
        val yP = (points[0].y) + (inset * sh)
        // Translating to corner 0 lets every box be drawn from a local origin; restoreToCount in
        // finally undoes this even if drawing throws.
        val sc = canvas.save()
        canvas.translate(xP, yP)
        try {
            var xPos = 0f
            attachments.forEach {
                val wDrawer = it.widthInCentimeters * scaleX
                val hDrawer = it.depthInCentimeters * scaleY
                // Each box's far edge becomes the next box's start, so the boxes abut along the
                // width.
                val x = xPos + (wDrawer * sw)
                canvas.drawRect(xPos, 0f, x, hDrawer * sh, strokePaint)

                // Draw the stair tower area marked with "T"
                if (it.hasStairTower) {
                    val dy = (it.depthInCentimeters * scaleY)
                    val y1 = (dy) * sh
                    // The tower spans from the attachment's depth to twice it; for a depth of 40
                    // cm at 2 px/cm, it spans 80 to 160.
                    val y2 = (dy + hDrawer) * sh
                    canvas.drawRect(xPos, y1, x, y2, strokePaint)

                    // Subtracting the average of the top and bottom font metrics centres the glyph
                    // vertically on the box.
                    canvas.drawText(
                        "T", (xPos + x) / 2,
                        (y1 + y2) / 2 - (fillPaint3.fontMetrics.top + fillPaint3.fontMetrics.bottom) / 2, fillPaint3
                    )
                }
                xPos = x
            }
        } finally {
            canvas.restoreToCount(sc)
        }
    }


    fun setAttachments(attachments: List<MatrixAttachment>, fit: Boolean = true) {
        this.attachments = attachments
        if (!fit) return
        // An empty list falls back to a 200 by 200 size.
        val wh = if (attachments.isEmpty()) 200L to 200L else
            attachments.sumOf { it.widthInCentimeters } to attachments.maxOf { if (it.hasStairTower) it.depthInCentimeters * 2 else it.depthInCentimeters }
        val w = wh.first
        val h = wh.second
        val oldTopLeft = PointF(topLeft.x, topLeft.y)
        val rect = RectF(topLeft.x, topLeft.y, w + topLeft.x, h + topLeft.y)
        // The centimetre size is mapped through invertedMatrix. The shift below puts top-left back
        // in place, so only the size changes. For example, with a 0.5 scale, topLeft (100,100) and
        // w = 200, the corners become (100,100) through (200,200).
        MeasureShape.invertedMatrix.mapRect(rect)
        val dX = oldTopLeft.x - rect.left
        val dY = oldTopLeft.y - rect.top
        topLeft.set(rect.left + dX, rect.top + dY)
        topRight.set(rect.right + dX, rect.top + dY)
        bottomRight.set(rect.right + dX, rect.bottom + dY)
        bottomLeft.set(rect.left + dX, rect.bottom + dY)
    }

    /**
     * The parcel constructor reads the four corners and then the attachment array in this same
     * order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeParcelable(topLeft, flags)
        dest.writeParcelable(topRight, flags)
        dest.writeParcelable(bottomRight, flags)
        dest.writeParcelable(bottomLeft, flags)
        dest.writeParcelableArray(attachments.toTypedArray(), flags)
    }

    /**
     * A missing corner makes !! throw NullPointerException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(PointF::class.java.classLoader)!!,
        parcel.readParcelable(PointF::class.java.classLoader)!!,
        parcel.readParcelable(PointF::class.java.classLoader)!!,
        parcel.readParcelable(PointF::class.java.classLoader)!!
    ) {
        // A null array becomes an empty list, and entries that are not MatrixAttachment are
        // dropped.
        attachments = parcel.readParcelableArray(MatrixAttachment::class.java.classLoader)
            ?.filterIsInstance<MatrixAttachment>()
            ?: emptyList()
    }

}
