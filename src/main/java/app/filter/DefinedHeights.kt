/*
 * Holds height rules as a parcelable list of LogicExpression entries, each carrying HeightValue
 * items. The parcel layout is an int count followed by each expression's own writeToParcel output,
 * and createFromParcel reads them back in that same order through LogicExpression.CREATOR.
 * Equality and hashing delegate to the list, so two instances match when their expressions match
 * pairwise in order.
 */
package app.filter

import android.os.Parcel
import android.os.Parcelable

class DefinedHeights(
    val expressions: List<LogicExpression<HeightValue>>
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<DefinedHeights> {
        override fun createFromParcel(parcel: Parcel): DefinedHeights {
            // writeToParcel writes the count first, and reading it first keeps the expressions
            // that follow aligned.
            val size = parcel.readInt()
            val rules = ArrayList<LogicExpression<HeightValue>>(size)
            for (i in 0 until size) {
                // The cast is unchecked because generics are erased, so the element type of values
                // is not verified here.
                rules.add(LogicExpression.CREATOR.createFromParcel(parcel) as LogicExpression<HeightValue>)
            }

            return DefinedHeights(rules)
        }

        override fun newArray(size: Int): Array<DefinedHeights?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * A single-int value: only the int crosses the parcel, and equals and hashCode both rest on it
     * alone.
     */
    class HeightValue(val height: Int) : Parcelable {
        companion object CREATOR : Parcelable.Creator<HeightValue> {
            override fun createFromParcel(parcel: Parcel): HeightValue {
                return HeightValue(
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<HeightValue?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(this.height)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is HeightValue) return false

            if (height != other.height) return false

            return true
        }

        override fun hashCode(): Int {
            return height
        }

        override fun toString(): String {
            return "Value(heightIntCentimeters=$height)"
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
        if (other !is DefinedHeights) return false

        if (expressions != other.expressions) return false

        return true
    }

    override fun hashCode(): Int {
        return expressions.hashCode()
    }

    override fun toString(): String {
        return "DefinedHeights(expressions=$expressions)"
    }
}
