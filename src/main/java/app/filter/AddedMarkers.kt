package app.filter

import android.os.Parcel
import android.os.Parcelable

/**
 * Rules that put markers (parts) into the matching cells. Parcels as a rule count followed by each
 * LogicExpression in order. Reading mirrors that layout.
 */
class AddedMarkers(
    val expressions: List<LogicExpression<PartValue>>
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<AddedMarkers> {
        override fun createFromParcel(parcel: Parcel): AddedMarkers {
            // The count written by writeToParcel must be read first. A negative count makes the
            // ArrayList constructor throw IllegalArgumentException.
            val size = parcel.readInt()
            val rules = ArrayList<LogicExpression<PartValue>>(size)
            for (i in 0 until size) {
                @Suppress("UNCHECKED_CAST")
                rules.add(LogicExpression.CREATOR.createFromParcel(parcel) as LogicExpression<PartValue>)
            }

            return AddedMarkers(rules)
        }

        override fun newArray(size: Int): Array<AddedMarkers?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The id of the marker type to add. The write and read order must stay the same.
     */
    data class PartValue(val id: Long) : Parcelable {
        companion object CREATOR : Parcelable.Creator<PartValue> {
            override fun createFromParcel(parcel: Parcel): PartValue {
                return PartValue(
                    parcel.readLong()
                )
            }

            override fun newArray(size: Int): Array<PartValue?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeLong(id)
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
        if (other !is AddedMarkers) return false

        if (expressions != other.expressions) return false

        return true
    }

    override fun hashCode(): Int {
        return expressions.hashCode()
    }

    override fun toString(): String {
        return "AddedMarkers(expressions=$expressions)"
    }
}
