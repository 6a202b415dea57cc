/*
 * A shape that shows either a rounded box with multi-line text or a fixed-size badge drawable,
 * anchored at one origin that forms its bottom-right corner. It has no edges or corners, and its
 * point cannot be dragged. Drawing fills the rect field that hit testing later maps, so a text-box
 * hit can only succeed after a draw. When the shape has no point yet, the first draw places the
 * origin at the canvas centre and stores it.
 */
package shapes

import android.graphics.Canvas
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import app.annotation.booleanToInt
import app.annotation.distance
import app.annotation.intToBoolean
import app.annotation.pointFromJson
import app.annotation.putPairs
import com.google.gson.JsonObject

open class TextBox(text: String, width: Float, height: Float, origin: PointF? = null) : MeasureShape() {

    var hasBadge: Boolean = false
    open var width: Float = width
    open var height: Float = height
    /**
     * The setter keeps the split lines in step with the text. The initial value skips the setter,
     * so lines is set separately below. For example, "a\nb" gives two lines, and "" gives one
     * empty line.
     */
    var text: String = text
        set(value) {
            lines = value.split("\n")
            field = value
        }
    private var lines = text.split("\n")
    open var origin: PointF? = origin

    /**
     * Empty while origin is null; that is the case originOf fills in on the first draw.
     */
    override var points: List<PointF> = listOfNotNull(this.origin)
    override val edges: List<Edge> = listOf()
    override val selectedEdgeAndPoint: Pair<Edge, PointF>? = null
    override val type = "TEXTBOX"

    /**
     * rect holds the box from the most recent drawTextBox call; mappedRect is a reusable buffer
     * for hit testing.
     */
    private val rect = RectF()
    private val mappedRect = RectF()

    override fun corners(): List<PointF> = listOf()

    override fun movePoint(selectedPoint: PointF, dx: Float, dy: Float) {
        // intentionally does nothing
    }

    override fun writeJsonExtras(json: JsonObject) {
        json.putPairs("text" to text)
    }

    override fun hitTestShape(target: PointF, rotatedPoints: List<PointF>, rotatedEdges: List<Edge>, forDraw: Boolean): Boolean {
        // Assumes rotatedPoints has at least one point. The badge is a badgeSize square whose
        // bottom-right is that point, and a hit is a touch within half its mapped size plus
        // pointRadius of the square's centre. Under an identity matrix with badgeSize 40, that
        // radius is 20 + pointRadius.
        return if (hasBadge) {
            val corner = rotatedPoints[0]
            val badgeRect = RectF(corner.x - badgeSize.toFloat(), corner.y - badgeSize.toFloat(), corner.x, corner.y)
            val center = PointF(badgeRect.centerX(), badgeRect.centerY())
            Companion.invertedMatrix.mapRadius(badgeSize.toFloat()).let { center.distance(target) < (it / 2 + Companion.pointRadius) }
        } else {
            // Before any draw, rect is still all zeros and empty, so contains returns false.
            Companion.invertedMatrix.mapRect(mappedRect, rect)
            mappedRect.contains(target.x, target.y)
        }
    }

    override fun drawShape(canvas: Canvas, points: List<PointF>, drawable: Drawable) {
        val origin = originOf(points, canvas, this)
        if (hasBadge) {
            drawBadge(canvas, origin, drawable)
        } else {
            drawTextBox(canvas, origin)
        }
    }

    private fun drawBadge(canvas: Canvas, origin: PointF, badgeDrawable: Drawable) {
        canvas.save()
        // Moving left and up by badgeSize puts the badge's bottom-right corner on the origin.
        canvas.translate(origin.x - badgeSize, origin.y - badgeSize)
        badgeDrawable.setBounds(0, 0, badgeSize, badgeSize)
        badgeDrawable.draw(canvas)
        canvas.restore()
    }

    private fun drawTextBox(canvas: Canvas, origin: PointF) {
        val padding = 4 * Companion.strokeScale
        // The box extends left and up from the origin by its size plus padding on both sides. With
        // strokeScale 1, width 100, height 30 and origin (200,200), padding is 4 and the rect is
        // (92,162,200,200).
        rect.set(origin.x - (width + padding * 2), origin.y - (height + padding * 2), origin.x, origin.y)
        // Ascent is negative and descent positive, so this value is minus the full line height.
        val lineHeight = Companion.textPaint.ascent() - Companion.textPaint.descent()
        canvas.save()
        canvas.drawRoundRect(rect, 10f, 10f, Companion.labelPaint)
        if (showPoints) canvas.drawRoundRect(rect, 10f, 10f, Companion.accentPaint)
        // The text area begins one padding in from the left edge at the box's top; in the example
        // above, that is (96,162).
        canvas.translate(origin.x - (width + padding), origin.y - (height + padding * 2))
        var predictedTextHeight = -lineHeight
        for (line in lines) {
            canvas.drawText(line, Companion.textPaint.measureText(line) / 2, predictedTextHeight, Companion.textPaint)
            // Each baseline sits one line height below the previous one, and the first sits one
            // line height down.
            predictedTextHeight -= lineHeight
        }
        canvas.restore()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        // Only an exact TextBox writes these fields; subclasses stop after the base state.
        if (this::class.java != TextBox::class.java) return
        dest.writeString(text)
        dest.writeFloat(width)
        dest.writeFloat(height)
        dest.writeParcelable(origin, flags)
        dest.writeInt(hasBadge.booleanToInt())
    }

    /**
     * The reads must follow the write order above, with hasBadge read last; a null text throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readParcelable<PointF>(PointF::class.java.classLoader)
    ) {
        hasBadge = parcel.readInt().intToBoolean()
    }

    companion object TextBoxFactory {
        /**
         * Computed once when the companion loads and truncated to whole pixels; a strokeScale of
         * 1.5 gives 60.
         */
        private val badgeSize = (40 * Companion.strokeScale).toInt()

        private fun originOf(adjustedPoints: List<PointF>, canvas: Canvas, textBox: TextBox): PointF {
            return if (adjustedPoints.isEmpty()) {
                // The canvas centre in pixels is mapped through the inverted matrix before it is
                // stored, but the unmapped centre is what this draw uses.
                PointF(canvas.width / 2f, canvas.height / 2f).also {
                    val mapped = floatArrayOf(it.x, it.y)
                    Companion.invertedMatrix.mapPoints(mapped)
                    textBox.origin = PointF(mapped[0], mapped[1])
                    textBox.points = listOf(textBox.origin!!)
                }
            } else {
                // Otherwise the first adjusted point is the origin.
                adjustedPoints[0]
            }
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<TextBox> {
            override fun createFromParcel(source: Parcel): TextBox {
                return readShape(source) as TextBox
            }

            override fun newArray(size: Int): Array<TextBox?> {
                return arrayOfNulls(size)
            }

        }

        fun fromJson(json: JsonObject): TextBox {
            // Only the first point and the text are read; an empty points array throws.
            val point = json["points"].asJsonArray.map { pointFromJson(it) }.first()
            val text = json["text"].asString
            return Companion.createTextBox(text, point)
        }
    }

}
