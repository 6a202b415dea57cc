/*
 * Holds an optional formula string with a list of parcelable values, written to a Parcel as
 * formula, count, then each value, which the creator reads back in that same order.
 */
package app.filter

import android.os.Parcel
import android.os.Parcelable

data class LogicExpression<out T : Parcelable>(val formula: String? = null, val values: List<T>) : Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(formula)
        out.writeInt(values.size)
        values.forEach { item -> out.writeParcelable(item, flags) }
    }

    override fun describeContents(): Int = 0

    class LogicExpressionCreator : Parcelable.Creator<LogicExpression<Parcelable>> {
        override fun createFromParcel(parcel: Parcel): LogicExpression<Parcelable> {
            val formula = parcel.readString()
            val valuesSize = parcel.readInt()
            val values = ArrayList<Parcelable?>(valuesSize).apply {
                // Each value is read with this class's class loader, matching the class name that
                // writeParcelable stored before it.
                for (i in 0 until valuesSize) { add(parcel.readParcelable(LogicExpression::class.java.classLoader)) }
            }
            return LogicExpression(formula = formula, values = values as List<Parcelable>)
        }

        override fun newArray(size: Int): Array<LogicExpression<Parcelable>?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LogicExpression<Parcelable>> = LogicExpressionCreator()
    }
}
