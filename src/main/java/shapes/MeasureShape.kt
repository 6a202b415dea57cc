package shapes

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import androidx.core.graphics.withSave
import app.annotation.DrawElement
import app.annotation.Measurement
import app.annotation.asIntOrDefault
import app.annotation.booleanToInt
import app.annotation.copyEdgeCoordinates
import app.annotation.distance
import app.annotation.intToBoolean
import app.annotation.newFloatArray
import app.annotation.toJsonObject
import app.annotation.readNullableLong
import app.annotation.readTypedList
import app.annotation.toFloatArray
import app.annotation.toPointList
import app.annotation.writeNullableLong
import com.github.salomonbrys.kotson.fromJson
import com.github.salomonbrys.kotson.int
import com.github.salomonbrys.kotson.jsonArray
import com.github.salomonbrys.kotson.jsonObject
import com.github.salomonbrys.kotson.nullObj
import com.github.salomonbrys.kotson.string
import com.google.gson.JsonObject
import de.elrevel.measurelib.MeasureActivity
import kotlin.math.atan2
import kotlin.math.roundToInt
import kotlin.properties.Delegates

/** Font family and base size (px) of the shape labels. */
private const val FONT_FAMILY = "sans-serif"
private const val TEXT_SIZE = 14f

/**
 * Measurement shape drawn on a canvas, made of [points] and [edges].
 */
abstract class MeasureShape : Collidable, Outlined, DrawElement {

    companion object {

        /** Matrix mapping shape points to canvas coordinates. */
        var matrix = Matrix()

        /** Inverted version of [matrix]. */
        var invertedMatrix = Matrix()

        /** Cache for extracting values from [matrix]. */
        private var matrixValues = newFloatArray(9)

        /** Scale applied to stroke widths and label padding. */
        var strokeScale = 1f

        var labelScale = 1f

        var arrowScale = 1f

        /** Radius of point handles, used for drawing and hit tests. */
        var pointRadius = 1f

        /** Outline paint for highlighted labels. */
        val basePaint by lazy {
            // The companion paints are shared by every shape, so changing one affects all of them.
            Paint().apply {
                pathEffect = CornerPathEffect(10f)
                isAntiAlias = true
                style = Paint.Style.STROKE
                strokeWidth = 3f
            }
        }

        /** Paint for point handles. */
        val accentPaint by lazy {
            Paint().apply {
                color = Color.RED
                isAntiAlias = true
                style = Paint.Style.FILL_AND_STROKE
                strokeWidth = 3f
            }
        }

        /** Text paint for labels. */
        val textPaint by lazy {
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.RED
                typeface = Typeface.create(FONT_FAMILY, Typeface.BOLD)
                textSize = TEXT_SIZE * 2f
            }
        }

        /** Text background paint for labels. */
        val labelPaint by lazy {
            Paint().apply {
                color = Color.WHITE
                isAntiAlias = true
                style = Paint.Style.FILL_AND_STROKE
                setShadowLayer(5f, 0f, 1f, Color.DKGRAY)
            }
        }

        /** Global color used for selection and highlight */
        var highlightColor: Int by Delegates.notNull()

        /** Helper path for drawing segments. */
        val pathCache by lazy { Path() }

        /**
         * Update the transformation matrices.
         *
         * @see matrix
         * @see invertedMatrix
         */
        fun updateMatrices(matrix: Matrix, inverted: Matrix) {
            // The matrices are stored as given, not copied, so later changes by the caller affect
            // all shapes.
            this.matrix = matrix
            this.invertedMatrix = inverted
            this.matrix.getValues(matrixValues)
        }

        fun createFormulaLabel(formula: String, unitKey: String): ArithmeticTextShape {
            val metrics = textPaint.fontMetrics

            // The width is measured on the display text, not on the raw formula.
            val text = ArithmeticTextShape.buildLabel(formula, unitKey)
            val width = textPaint.measureText(text)
            val height = metrics.descent - metrics.ascent

            return ArithmeticTextShape(formula, unitKey, width, height)
        }

        /** Constructor helper for matrix rectangle. */
        fun createMatrixShape(start: PointF, end: PointF): MatrixTopView {
            return MatrixTopView(
                start,
                PointF(end.x, start.y),
                end,
                PointF(start.x, end.y)
            )
        }

        /** Constructor helper for rectangles. */
        fun createRectangle(start: PointF, end: PointF): RectangleShape {
            // Corners are listed in order around the rectangle, so consecutive points share a
            // side. With y pointing down and end to the lower right of start, the order is
            // clockwise.
            return RectangleShape(
                start,
                PointF(end.x, start.y),
                end,
                PointF(start.x, end.y)
            )
        }

        /** Constructor helper for text boxes. */
        fun createTextBox(text: String, pivot: PointF): TextBox {

            val metrics = textPaint.fontMetrics

            // split always returns at least one element, so an empty string yields one empty line:
            // width 0 and a single line of height.
            val lines = text.split("\n")

            val maxWidth = lines.maxOfOrNull { textPaint.measureText(it) } ?: 0f

            // Each line gets the full ascent-to-descent height, so three lines are three times the
            // single-line height.
            val totalHeight = (metrics.descent - metrics.ascent) * lines.size

            return TextBox(
                text = text,
                width = maxWidth,
                height = totalHeight,
                origin = pivot
            )
        }

        /** Constructor helper for text boxes. */
        fun createTextBox(text: String): TextBox {
            val metrics = textPaint.fontMetrics

            val lines = text.split("\n")

            val maxWidth = lines.maxOfOrNull { textPaint.measureText(it) } ?: 0f

            val totalHeight = (metrics.descent - metrics.ascent) * lines.size

            return TextBox(
                text = text,
                width = maxWidth,
                height = totalHeight
            )
        }

        /** Restore a shape written by [writeToParcel]. */
        fun readShape(source: Parcel): MeasureShape {
            // Fields are read in exactly the order writeToParcel writes them. Subclass data comes
            // after these fields, because the parcel is handed on to the subclass constructor only
            // once the shared fields are consumed.
            val type = source.readInt()
            val timestamp = source.readNullableLong()
            val relations = source.readParcelable<Relations>(Relations::class.java.classLoader)
            val measurement = source.readTypedList(Measurement.CREATOR).toMutableList()
            val color = source.readInt()
            val showPoints = source.readInt().intToBoolean()
            val locked = source.readInt().intToBoolean()
            val parceledEdges = source.readTypedList(Edge.CREATOR)
            // writeToParcel writes -1 when no edge is selected, and getOrNull turns that or any
            // out-of-range index into null instead of throwing.
            val selectedEdge = parceledEdges.getOrNull(source.readInt())
            val shapeThickness = source.readInt()
            // The type tag is the hashCode of the class name written by writeToParcel. Any class
            // not listed here throws IllegalArgumentException.
            return when (type) {
                Line::class.java.name.hashCode() -> Line(source)
                RectangleShape::class.java.name.hashCode() -> RectangleShape(source)
                TextBox::class.java.name.hashCode() -> TextBox(source)
                Freehand::class.java.name.hashCode() -> Freehand(source)
                CircleShape::class.java.name.hashCode() -> CircleShape(source)
                ArithmeticTextShape::class.java.name.hashCode() -> ArithmeticTextShape(source)
                MatrixTopView::class.java.name.hashCode() -> MatrixTopView(source)
                else -> throw IllegalArgumentException()
            }.apply {
                this.timestamp = timestamp
                // An absent relations parcelable becomes an empty Relations.
                this.relations = relations ?: Relations()
                this.measurement = measurement
                this.color = color
                this.showPoints = showPoints
                this.locked = locked
                edges.copyEdgeCoordinates(parceledEdges)
                this.selectedEdge = selectedEdge
                this.shapeThickness = shapeThickness
            }
        }

        @JvmField val CREATOR = object : Parcelable.Creator<MeasureShape> {

            override fun createFromParcel(source: Parcel): MeasureShape {
                return readShape(source)
            }

            override fun newArray(size: Int): Array<MeasureShape?> {
                return arrayOfNulls(size)
            }
        }

        /** Restore a shape from JSON. */
        fun fromJson(json: JsonObject): MeasureShape? {
            val type = json["type"].asString
            val element: MeasureShape? = when (type) {
                "LINE" -> Line.fromJson(json)
                "ARROW" -> Line.fromJson(json, true)
                "CIRCLE" -> CircleShape.fromJson(json, 0)
                "RECTANGLE" -> RectangleShape.fromJson(json)
                "FREEHAND" -> Freehand.fromJson(json)
                "TEXTBOX" -> TextBox.fromJson(json)
                "MATRIX_TOP_VIEW" -> MatrixTopView.fromJson(json)
                else -> {
                    // An unknown type is logged and yields null rather than throwing.
                    Log.e("MeasureShape", "fromJson: unknown type($type)")
                    null
                }
            }
            if (element != null) {
                // A missing or null relations entry becomes an empty Relations object.
                element.relations = (json["relations"].nullObj ?: JsonObject())
                    .let {
                        MeasureActivity.gson.fromJson<Relations>(it)
                    }
                // Colors written by asJson are "#AARRGGBB" strings. If parsing fails, the value is
                // read as a plain integer.
                element.color = json["color"].asJsonPrimitive.run {
                    try {
                        Color.parseColor(string)
                    } catch (ignored: Exception) {
                        this.int
                    }
                }
                // JSON without a thickness falls back to 2, while a newly built shape starts at 3.
                element.shapeThickness = json["shapeThickness"].asIntOrDefault(2)
            }
            return element
        }

    }

    /** Documentation schema of the tool that drew this shape, if any. */
    var schemaId: Long? = null

    /** Timestamp, if set. */
    var timestamp: Long? = null

    /** Relations of this shape. */
    var relations = Relations()

    /** Measurements attached to this shape. */
    var measurement = mutableListOf<Measurement>()

    /** Opacity from 0 to 1. */
    open val opacity = 1f

    /**
     * Shape color, stored with [opacity] applied.
     *
     * @see opacity
     */
    var color = Color.WHITE
        set(value) {
            // The incoming alpha is discarded and replaced by opacity. For example, opacity 0.5
            // gives alpha round(127.5) = 128. Because of this, a value read back from asJson is
            // not dimmed a second time.
            val opacityValue = Color.argb(
                (255 * opacity).roundToInt(),
                Color.red(value),
                Color.green(value),
                Color.blue(value)
            )

            // These calls create the lazy paints if needed, so they carry the color before
            // onColorChanged runs.
            strokePaint.color = opacityValue
            dashedPaint.color = opacityValue
            fillPaint.color = opacityValue

            field = opacityValue
            onColorChanged(opacityValue)
        }

    /** Called after [color] changed, with the color including opacity. */
    open fun onColorChanged(newColor: Int) {

    }

    /** Thickness (1px, 2px, …) of shape boundary. */
    var shapeThickness = 3
        set(thickness) {
            // The lazy paints read shapeThickness and strokeScale only when first created. After
            // that, only this setter updates them, so a later strokeScale change takes effect on
            // the next thickness assignment.
            strokePaint.strokeWidth = thickness * strokeScale
            fillPaint.strokeWidth = thickness * strokeScale
            dashedPaint.strokeWidth = thickness * strokeScale

            // Highlight and selection strokes are 3 units wider so they show around the normal
            // stroke. With thickness 3 and strokeScale 2, the stroke is 6 and the highlight 12.
            highlightPaint.strokeWidth = (thickness + 3) * strokeScale
            selectedPaint.strokeWidth = (thickness + 3) * strokeScale
            field = thickness
        }

    /** Bounds of the measurement count badge. */
    private val labelRect = RectF()

    /** Badge bounds mapped back for hit tests. */
    private val hitRect = RectF()

    /** Matrix used to rotate [labelRect] into [hitRect]. */
    private val hitMatrix = Matrix()

    /** Cached rotation degree for rect detection. */
    private var rotation = 0f

    /** Shows hidden points used to modify the shape */
    var showPoints = false

    /** Selected and edited shape needs to be highlighted. */
    var highlighted = false

    /** Selected edge */
    var selectedEdge: Edge? = null

    /** Locked shapes are not drawn by [drawRuler]. */
    var locked = false

    /** A removed shape stays locked in the list, so that undo can bring it back. */
    val isDeleted: Boolean
        get() = locked

    /** Rotation applied while drawing around the shape's axis. */
    val rotationMatrix = Matrix()

    /**
     *  Rotate the shape's points around its axis.
     *
     *  @param degree angle to rotate
     */
    fun rotate(degree: Float) {

        // Calculate the axis for rotation.
        val coords = points.toFloatArray()
        // Rotation happens in canvas space around an axis computed from canvas coordinates. The
        // result is then mapped back with invertedMatrix into shape coordinates.
        matrix.mapPoints(coords)
        val axis = computeAxis(coords.toPointList())
            ?: return

        rotationMatrix.setRotate(degree, axis.first, axis.second)
        rotationMatrix.mapPoints(coords)
        invertedMatrix.mapPoints(coords)

        val updatedPoints = coords.toPointList()
        // Existing PointF objects are updated in place, so anything holding references to them
        // sees the new positions.
        this.points.forEachIndexed { index, point ->
            point.set(updatedPoints[index])
        }
    }

    /** Returns the handle near [click], or `null` if there is none. */
    fun findPointAt(click: PointF): PointF? {
        val list = handles
        val offset = indexOfNearPoint(click, list)

        return if (offset != -1) list[offset] else null
    }

    /** Move all points by [dx] and [dy]. */
    fun translate(dx: Float, dy: Float) {
        points.forEach {
            it.offset(dx, dy)
        }
    }

    /** Base paint used for shapes without any styling. */
    val fillPaint by lazy {
        Paint().apply {
            style = Paint.Style.FILL_AND_STROKE
            isAntiAlias = true
            strokeWidth = shapeThickness * strokeScale
        }
    }


    /** Base paint used for shapes without any styling. */
    val strokePaint by lazy {
        Paint().apply {
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
            isAntiAlias = true
            strokeWidth = shapeThickness * strokeScale
        }
    }

    /** Stroke paint with rounded corners. */
    val dashedPaint by lazy {
        Paint().apply {
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            pathEffect = CornerPathEffect(10f)
            isDither = true
            isAntiAlias = true
            strokeWidth = shapeThickness * strokeScale
        }
    }

    /** Paint used for shape selection. */
    private val highlightPaint by lazy {
        Paint().apply {
            // highlightColor is a notNull delegate and throws if read before it is set. It must be
            // assigned before the first shapeThickness assignment or before the highlight is
            // drawn.
            color = highlightColor
            strokeCap = Paint.Cap.ROUND
            style = Paint.Style.STROKE
            isAntiAlias = true
            strokeWidth = (shapeThickness + 3) * strokeScale
        }
    }

    /** Fill paint used for shape selection. */
    val selectedPaint by lazy {
        Paint().apply {
            color = highlightColor
            style = Paint.Style.FILL_AND_STROKE
            isAntiAlias = true
            strokeWidth = (shapeThickness + 3) * strokeScale
        }
    }

    /** Type name written to JSON. */
    abstract val type: String

    /** List of individual points for this entity. */
    abstract val points: List<PointF>

    /** List of edges. */
    abstract val edges: List<Edge>

    /** Edge and anchor point for the measurement count badge. */
    abstract val selectedEdgeAndPoint: Pair<Edge, PointF>?

    /** Points the user can drag; all points unless a shape narrows them. */
    open val handles: List<PointF> get() = points

    /** Shapes without corners list none. */
    override fun corners(): List<PointF> = emptyList()

    /** Axis to rotate around, or `null` if the shape is not rotated. */
    open fun computeAxis(pts: List<PointF>): Pair<Float, Float>? =
        null

    /** Move [selectedPoint] while the user drags it. */
    open fun dragPoint(selectedPoint: PointF, dx: Float, dy: Float) {
        movePoint(selectedPoint, dx, dy)
    }

    /** Offset [selectedPoint] by [dx] and [dy]. */
    open fun movePoint(selectedPoint: PointF, dx: Float, dy: Float) {
        selectedPoint.offset(dx, dy)
    }

    /**
     * Keep this order in step with fromParcel. Subclass overrides must write their own data after
     * these fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this::class.java.name.hashCode())
        dest.writeNullableLong(timestamp)
        dest.writeParcelable(relations, flags)
        dest.writeTypedList(measurement)
        dest.writeInt(color)
        dest.writeInt(showPoints.booleanToInt())
        dest.writeInt(locked.booleanToInt())
        dest.writeTypedList(edges)
        // indexOf yields -1 when selectedEdge is null or not in edges, and fromParcel maps that
        // back to null.
        dest.writeInt(edges.indexOf(selectedEdge))
        dest.writeInt(shapeThickness)
    }

    fun asJson(): JsonObject = jsonObject(
        "type" to type,
        "points" to jsonArray(points.map { it.toJsonObject() }),
        "edges" to jsonArray(edges.map(Edge::toJson)),
        "color" to String.format("#%08X", color),
        "shapeThickness" to shapeThickness,
        "measurements" to jsonArray(measurement.map(Measurement::toJson)),
        "relations" to MeasureActivity.gson.toJsonTree(relations)
    ).also(::writeJsonExtras)

    /**
     * Equality and hash depend only on the mutable points. Shapes of different subclasses with
     * equal points compare equal, and moving a shape changes its hash while it sits in a hashed
     * collection.
     */
    override fun equals(other: Any?) = other is MeasureShape && other.points == points

    override fun hashCode() = points.hashCode()

    /** Inverse of [rotationMatrix]. */
    fun getInverseRotationMatrix() = Matrix()
        .also(rotationMatrix::invert)

    private fun indexOfNearPoint(click: PointF, points: List<PointF>): Int {
        points.forEachIndexed { index, point ->
            if (point.distance(click) < invertedMatrix.mapRadius(pointRadius)) {
                return index
            }
        }
        return -1
    }

    /**
     * Indicates if this shape contains the point requested.
     *
     * @param target current position
     * @return `true` if this shape intersects the provided point
     */
    final override fun collidesWithPoint(target: PointF, includeText: Boolean): Boolean {
        return hitTestShape(target, points, edges, includeText)
    }

    open fun writeJsonExtras(json: JsonObject) = Unit

    open fun hitTestShape(
        target: PointF,
        rotatedPoints: List<PointF>,
        rotatedEdges: List<Edge>,
        includeText: Boolean
    ): Boolean = false

    /** Whether [point] hits the measurement count badge. */
    fun containsPoint(point: PointF): Boolean {
        // labelRect and rotation are only set by drawCountBadge, so before the badge has been
        // drawn the rect is empty and this returns false. getSelectedEdgeAndPoint must not return
        // null whenever measurements exist.
        if (this !is TextBox && measurement.isNotEmpty()) {
            val midPoint = selectedEdgeAndPoint!!.first.midpoint
            hitMatrix.setRotate(rotation, midPoint.x, midPoint.y)
            // The badge rect was laid out in a canvas rotated around the edge midpoint. It is
            // rotated the same way here, then mapped back to shape coordinates for comparison with
            // point.
            hitMatrix.mapRect(hitRect, labelRect)
            invertedMatrix.mapRect(hitRect)
            return hitRect.contains(point.x, point.y)
        }
        return false
    }

    /**
     * The Shape drawing entry point does nothing; drawing goes through drawRuler.
     */
    fun draw(canvas: Canvas, paint: Paint) = Unit

    protected abstract fun drawShape(
        canvas: Canvas,
        points: List<PointF>,
        drawable: Drawable
    )

    /** Draw shape on canvas. */
    fun drawRuler(canvas: Canvas,
                  reversed: Boolean,
                  rulerDrawable: Drawable,
                  collapsedDrawable: Drawable) {
        if (locked) {
            return
        }
        // Calculate general angle for this shape.
        val coordinates = points.toFloatArray()
        matrix.mapPoints(coordinates)
        val points = coordinates.toPointList()
        val axis = computeAxis(points) ?: return drawLayers(
            canvas,
            points,
            collapsedDrawable,
            rulerDrawable,
            reversed
        )
        // The angle comes from the first two mapped points, so a shape with an axis needs at least
        // two points.
        val angle = Math.toDegrees(
            atan2(
                points[1].y - points[0].y,
                points[1].x - points[0].x
            ).toDouble()
        ).toFloat()
        // The canvas is rotated by angle and the points by -angle, so the points land where they
        // were but are drawn in a frame aligned with the first edge. rotationMatrix is overwritten
        // here and drawPoints reads it to place handles in that same frame.
        canvas.withSave {
            rotate(angle, axis.first, axis.second)
            rotationMatrix.setRotate(-angle, axis.first, axis.second)
            rotationMatrix.mapPoints(coordinates)
            drawLayers(canvas, coordinates.toPointList(), collapsedDrawable, rulerDrawable, reversed)
        }
    }

    /** Layered rendering for [drawRuler]. */
    private fun drawLayers(
        canvas: Canvas,
        points: List<PointF>,
        collapsedDrawable: Drawable,
        rulerDrawable: Drawable,
        reversed: Boolean
    ) {
        // Drawing order is the selection highlight under the shape, then labels and badge on top.
        // Handles are drawn last and only when reversed is set.
        drawSelectionLine(canvas)
        drawShape(canvas, points, collapsedDrawable)
        drawEdgeLabels(canvas)
        drawCountBadge(canvas, rulerDrawable)
        if (reversed) drawPoints(canvas)
    }

    /** Draw the badge showing the number of measurements. */
    private fun drawCountBadge(canvas: Canvas, rulerDrawable: Drawable) {
        if (measurement.isNotEmpty()
            && this !is TextBox
        ) {
            // Prepare text to display.
            val (edge, point) = selectedEdgeAndPoint!!
            val angle = edge.getAngle()
            val midpoint = edge.midpoint
            // This is cached for containsPoint, which must rotate the hit rect by the same angle
            // the badge was drawn with.
            rotation = angle

            // Draw shape label.
            canvas.withSave {
                rotate(
                    angle,
                    midpoint.x,
                    midpoint.y
                )
                val countText = measurement.size.toString()
                val textWidth = textPaint.measureText(countText)
                val textHeight = Math.abs(textPaint.ascent()) + Math.abs(textPaint.descent())
                val padding = canvas.density * 4
                val iconSize = textHeight.toInt()
                // Badge width is text plus three paddings plus a square icon as tall as the text.
                // With density 2 (padding 8), text width 20 and text height 30, the width is 20 +
                // 24 + 30 = 74.
                labelRect.set(
                    point.x,
                    point.y,
                    point.x + textWidth + padding * 3 + iconSize,
                    point.y + textHeight + padding
                )
                drawRoundRect(labelRect, 10f, 10f, labelPaint)
                drawText(
                    countText,
                    point.x + textWidth / 2 + padding,
                    point.y + textHeight,
                    textPaint
                )
                if (highlighted) {
                    drawRoundRect(labelRect, 10f, 10f, basePaint)
                }

                // The icon sits to the right of the text, two paddings in and half a padding down,
                // and is drawn at the translated origin.
                translate(
                    point.x + textWidth + padding * 2,
                    point.y + padding / 2
                )
                rulerDrawable.setBounds(
                    0,
                    0,
                    iconSize,
                    iconSize
                )
                rulerDrawable.draw(this)
            }
        }
    }

    /** Draw indicators for dragging and editing point. */
    private fun drawPoints(canvas: Canvas) {
        if (showPoints) {
            handles
                .toFloatArray().apply(matrix::mapPoints)
                .apply(rotationMatrix::mapPoints)
                .toPointList()
                .forEach {
                    canvas.drawCircle(it.x, it.y, pointRadius, accentPaint)
                }
        }
    }

    /** Create a highlight behind selected edge. */
    private fun drawSelectionLine(canvas: Canvas) {
        selectedEdge?.run {
            getRotatedEndpoints()
                .let { (start, end) ->
                    canvas.drawLine(start.x, start.y, end.x, end.y, highlightPaint)
                }
        }
    }

    private fun drawEdgeLabels(canvas: Canvas) {
        // Edges with no value or a value of exactly 0.0 get no label.
        edges.filter {
            it.value != null
                    && it.value != 0.0
        }.forEach { edge ->
            val angle = edge.getAngle()
            val midPoint = edge.midpoint
            canvas.save()
            // Prepare text to display.
            canvas.rotate(angle, midPoint.x, midPoint.y)

            val text = edge.displayText

            val textWidth = textPaint.measureText(text)
            val textHeight = Math.abs(textPaint.ascent()) + Math.abs(textPaint.descent())
            val padding = 4 * strokeScale
            // Bounds are set in the rotated canvas frame, with the label placed below the edge
            // midpoint. Padding here scales with strokeScale, while the badge padding scales with
            // canvas density.
            edge.bounds.set(
                midPoint.x - textWidth / 2 - padding,
                midPoint.y + padding,
                midPoint.x + textWidth / 2 + padding,
                midPoint.y + textHeight + padding * 2
            )

            canvas.drawRoundRect(edge.bounds, 10f, 10f, labelPaint)
            if (selectedEdge == edge) {
                canvas.drawRoundRect(edge.bounds, 10f, 10f, basePaint)
            }

            canvas.drawText(
                text,
                midPoint.x - textWidth / 2,
                midPoint.y + padding + textHeight,
                textPaint
            )
            canvas.restore()
        }
    }
}
