/*
 * Width counterpart of DefinedHeights, storing a list of LogicExpression rules whose values are
 * WidthValue items. writeToParcel puts the list size first and then lets each expression serialize
 * itself, and createFromParcel reads the size and rebuilds exactly that many expressions in order.
 * equals and hashCode are driven only by the expressions list.
 */
package app.filter

import android.os.Parcel
import android.os.Parcelable

class DefinedWidths(
    val expressions: List<LogicExpression<WidthValue>>
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<DefinedWidths> {
        override fun createFromParcel(parcel: Parcel): DefinedWidths {
            // A size of zero yields an empty rule list without reading any further parcel data.
            val size = parcel.readInt()
            val rules = ArrayList<LogicExpression<WidthValue>>(size)
            for (i in 0 until size) {
                // Casting after creation does not check WidthValue at runtime, since the type
                // argument is erased.
                rules.add(LogicExpression.CREATOR.createFromParcel(parcel) as LogicExpression<WidthValue>)
            }

            return DefinedWidths(rules)
        }

        override fun newArray(size: Int): Array<DefinedWidths?> {
            return arrayOfNulls(size)
        }
    }

    class WidthValue(val width: Int) : Parcelable {
        companion object CREATOR : Parcelable.Creator<WidthValue> {
            override fun createFromParcel(parcel: Parcel): WidthValue {
                return WidthValue(
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<WidthValue?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes only width, matching the single readInt in CREATOR.createFromParcel.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(this.width)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is WidthValue) return false

            if (width != other.width) return false

            return true
        }

        override fun hashCode(): Int {
            // Using width directly as the hash keeps it consistent with equals, which compares
            // width alone.
            return width
        }

        override fun toString(): String {
            return "Value(widthInCentimeters=$width)"
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(expressions.size)
        expressions.forEach { it.writeToParcel(out, flags) }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DefinedWidths) return false

        if (expressions != other.expressions) return false

        return true
    }

    override fun hashCode(): Int {
        return expressions.hashCode()
    }

    override fun toString(): String {
        return "DefinedWidths(expressions=$expressions)"
    }
}
