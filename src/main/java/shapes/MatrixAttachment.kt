/*
 * Holds an attachment's width and depth in centimeters and whether it has a stair tower, as a
 * Parcelable value type. Equality and hashing use all three fields, and the parcel carries them in
 * one fixed order.
 */
package shapes

import android.os.Parcel
import android.os.Parcelable

class MatrixAttachment(
    val widthInCentimeters: Long,
    val depthInCentimeters: Long,
    val hasStairTower: Boolean
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(widthInCentimeters)
        out.writeLong(depthInCentimeters)
        // The flag is written as 1 or 0, and the reader treats any nonzero int as true.
        out.writeInt(if (hasStairTower) 1 else 0)
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MatrixAttachment) return false

        if (widthInCentimeters != other.widthInCentimeters) return false
        if (depthInCentimeters != other.depthInCentimeters) return false
        if (hasStairTower != other.hasStairTower) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the fields by multiplying by 31, using the same fields as equals so equal
        // objects hash alike.
        var result = widthInCentimeters.hashCode()
        result = 31 * result + depthInCentimeters.hashCode()
        result = 31 * result + (if (hasStairTower) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "MatrixAttachment(widthInCentimeters=$widthInCentimeters, depthInCentimeters=$depthInCentimeters, hasStairTower=$hasStairTower)"
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MatrixAttachment> {
            // Reads width, depth and then the flag, the order writeToParcel uses; swapping the two
            // long reads would swap width and depth without any error.
            override fun createFromParcel(parcel: Parcel) = MatrixAttachment(
                parcel.readLong(), parcel.readLong(), parcel.readInt() != 0
            )

            override fun newArray(size: Int): Array<MatrixAttachment?> = arrayOfNulls(size)
        }
    }
}
