/*
 * Makes a list of logic expressions, whose values are boolean unmounted flags, parcelable. The
 * writer stores the expression count, then writes each expression in place. The creator reads the
 * count and rebuilds each expression with the LogicExpression creator, so both sides must keep
 * this order.
 */
package app.filter

import android.os.Parcel
import android.os.Parcelable

data class UnmountedFields(val expressions: List<LogicExpression<Value>>) : Parcelable {
    data class Value(val isUnmounted: Boolean) : Parcelable {
        override fun writeToParcel(out: Parcel, flags: Int) {
            // The flag is stored as an int, 1 for true and 0 for false, and the creator treats any
            // non-zero int as true.
            out.writeInt(if (isUnmounted) 1 else 0)
        }

        override fun describeContents(): Int = 0

        override
        fun equals(other: Any?): Boolean {
            if (this === other) return true
            return other?.javaClass == javaClass && (other as Value).isUnmounted == isUnmounted
        }

        override fun hashCode(): Int = if (isUnmounted) 1 else 0

        class ValueCreator : Parcelable.Creator<Value> {
            override fun createFromParcel(parcel: Parcel): Value =
                Value(parcel.readInt() != 0)

            override fun newArray(size: Int): Array<Value?> = arrayOfNulls(size)

        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Value> = ValueCreator()
        }
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(expressions.size)
        // Each expression is written directly rather than through writeParcelable, so no class
        // name precedes it and the creator can call LogicExpression.CREATOR directly.
        expressions.forEach { item -> item.writeToParcel(out, flags) }
    }

    override fun describeContents(): Int = 0

    class UnmountedFieldsCreator : Parcelable.Creator<UnmountedFields> {
        override fun createFromParcel(parcel: Parcel): UnmountedFields {
            val expressionsSize = parcel.readInt()
            val expressions = ArrayList<LogicExpression<Value>>(expressionsSize).apply {
                for (i in 0 until expressionsSize) { add(LogicExpression.CREATOR.createFromParcel(parcel) as LogicExpression<Value>) }
            }
            return UnmountedFields(expressions = expressions)
        }

        override fun newArray(size: Int): Array<UnmountedFields?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UnmountedFields> = UnmountedFieldsCreator()
    }
}
