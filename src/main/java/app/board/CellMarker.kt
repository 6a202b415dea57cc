package app.board

import android.os.Parcel
import android.os.Parcelable

/**
 * The markers set on one position of a cell. A disabled entry stays stored but is not shown.
 */
data class CellMarker(
    val markers: List<Marker>,
    val isEnabled: Boolean = true,
) : Parcelable {

    fun isPresent(): Boolean = markers.isNotEmpty()

    /**
     * The abbreviations of the markers, or their names where no abbreviation is set.
     */
    fun label(): String = markers.joinToString(", ") { it.abbreviation.ifEmpty { it.name } }

    /**
     * The markers are written inline without a class name, so the reader uses Marker.CREATOR.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(markers.size)
        markers.forEach { it.writeToParcel(out, flags) }
        out.writeInt(if (isEnabled) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CellMarker> = object : Parcelable.Creator<CellMarker> {
            override fun createFromParcel(parcel: Parcel): CellMarker {
                val markers = List(parcel.readInt()) { Marker.CREATOR.createFromParcel(parcel) }
                return CellMarker(markers, parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<out CellMarker?> {
                return arrayOfNulls(size)
            }
        }
    }
}
