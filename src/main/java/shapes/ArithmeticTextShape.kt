/*
 * A text box whose shown text is a formula's evaluated result followed by a unit key. Assigning
 * formula or unitKey rebuilds text through buildLabel. writeToParcel appends formula, unitKey,
 * width, height and origin after the parent's data. CREATOR hands reading to readShape and casts
 * the result.
 */
package shapes

import android.graphics.PointF
import android.os.Parcel
import android.os.Parcelable
import app.annotation.Calculator

class ArithmeticTextShape(
    formula: String,
    unitKey: String,
    width: Float,
    height: Float,
    origin: PointF? = null
) : TextBox(buildLabel(formula, unitKey), width, height) {

    override val type: String = "ARITHMETIC_TEXTBOX"
    override var width: Float = width
    override var height: Float = height
    override var origin: PointF? = origin

    /**
     * The setter runs only on assignment, so the first label comes from the constructor's own
     * buildLabel call.
     */
    var formula: String = formula
        set(value) {
            field = value
            refreshLabel()
        }

    var unitKey: String = unitKey
        set(value) {
            field = value
            refreshLabel()
        }

    private fun refreshLabel() {
        text = buildLabel(formula, unitKey)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(formula)
        dest.writeString(unitKey)
        dest.writeFloat(width)
        dest.writeFloat(height)
        dest.writeParcelable(origin, flags)
    }

    companion object ArithmeticTextShapeCompanion {

        @JvmField
        val CREATOR = object : Parcelable.Creator<ArithmeticTextShape> {
            override fun createFromParcel(source: Parcel): ArithmeticTextShape =
                readShape(source) as ArithmeticTextShape

            override fun newArray(size: Int): Array<ArithmeticTextShape?> = arrayOfNulls(size)
        }

        /**
         * The two parts are joined with no separator, so unitKey "cm" is placed directly after the
         * evaluator's text with no space.
         */
        fun buildLabel(formula: String, unitKey: String): String = Calculator.evaluateToText(formula) + unitKey

    }

    /**
     * Reads formula, unitKey, width, height and origin in that order, and the two non-null
     * assertions throw if a string was stored as null.
     */
    @Suppress("unused")
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readParcelable<PointF>(PointF::class.java.classLoader)
    )
}
