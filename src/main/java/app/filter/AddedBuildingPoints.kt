package app.filter

import android.os.Parcel
import android.os.Parcelable

/**
 * Rules that place building points in the matching cells. Parcels as a rule count followed by each
 * LogicExpression in order. Reading mirrors that layout.
 */
class AddedBuildingPoints(
    val expressions: List<LogicExpression<BuildingPointValue>>
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<AddedBuildingPoints> {
        override fun createFromParcel(parcel: Parcel): AddedBuildingPoints {
            // The count written by writeToParcel must be read first. A negative count makes the
            // ArrayList constructor throw IllegalArgumentException.
            val size = parcel.readInt()
            val rules = ArrayList<LogicExpression<BuildingPointValue>>(size)
            for (i in 0 until size) {
                @Suppress("UNCHECKED_CAST")
                rules.add(LogicExpression.CREATOR.createFromParcel(parcel) as LogicExpression<BuildingPointValue>)
            }

            return AddedBuildingPoints(rules)
        }

        override fun newArray(size: Int): Array<AddedBuildingPoints?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * A building point of the given type at a height and width inside the cell, joined to the others
     * in connection order. The write and read order must stay the same.
     */
    data class BuildingPointValue(val buildingPointId: Long, val heightInCentimeters: Int, val widthInCentimeters: Int, val connectionOrder: Int) : Parcelable {
        companion object CREATOR : Parcelable.Creator<BuildingPointValue> {
            override fun createFromParcel(parcel: Parcel): BuildingPointValue {
                return BuildingPointValue(
                    parcel.readLong(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<BuildingPointValue?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeLong(buildingPointId)
            out.writeInt(heightInCentimeters)
            out.writeInt(widthInCentimeters)
            out.writeInt(connectionOrder)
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
        if (other !is AddedBuildingPoints) return false

        if (expressions != other.expressions) return false

        return true
    }

    override fun hashCode(): Int {
        return expressions.hashCode()
    }

    override fun toString(): String {
        return "AddedBuildingPoints(expressions=$expressions)"
    }
}
