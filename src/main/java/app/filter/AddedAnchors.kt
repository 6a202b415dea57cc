package app.filter

import android.os.Parcel
import android.os.Parcelable

/**
 * Rules that put anchors on the left edge of the matching cells. Parcels as a rule count followed
 * by each LogicExpression in order. Reading mirrors that layout.
 */
class AddedAnchors(
    val expressions: List<LogicExpression<AnchorValue>>
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<AddedAnchors> {
        override fun createFromParcel(parcel: Parcel): AddedAnchors {
            // The count written by writeToParcel must be read first. A negative count makes the
            // ArrayList constructor throw IllegalArgumentException.
            val size = parcel.readInt()
            val rules = ArrayList<LogicExpression<AnchorValue>>(size)
            for (i in 0 until size) {
                @Suppress("UNCHECKED_CAST")
                rules.add(LogicExpression.CREATOR.createFromParcel(parcel) as LogicExpression<AnchorValue>)
            }

            return AddedAnchors(rules)
        }

        override fun newArray(size: Int): Array<AddedAnchors?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * An anchor of the given type at a height. The write and read order must stay the same.
     */
    data class AnchorValue(val anchorId: Long, val heightInCentimeters: Int, val checked: Boolean) : Parcelable {
        companion object CREATOR : Parcelable.Creator<AnchorValue> {
            override fun createFromParcel(parcel: Parcel): AnchorValue {
                return AnchorValue(
                    parcel.readLong(),
                    parcel.readInt(),
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<AnchorValue?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeLong(anchorId)
            out.writeInt(heightInCentimeters)
            out.writeInt(if (checked) 1 else 0)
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
        if (other !is AddedAnchors) return false

        if (expressions != other.expressions) return false

        return true
    }

    override fun hashCode(): Int {
        return expressions.hashCode()
    }

    override fun toString(): String {
        return "AddedAnchors(expressions=$expressions)"
    }
}
