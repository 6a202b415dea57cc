/*
 * Carries a cell's type, color string, layer and optional height. It writes them to a Parcel in a
 * fixed order, and CREATOR reads them back in that same order. The type is nested with
 * writeParcelable, and the nullable height is written as a presence flag followed by its value.
 */
package app.board

import android.os.Parcel
import android.os.Parcelable

data class CellDecoration(
    val type: CellType,
    val color: String,
    val layer: Int = 0,
    val height: Int? = null,
) : Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(type, flags)
        out.writeString(color)
        out.writeInt(layer)
        val height = height
        // A null height writes a single 0, while a height of 5 writes 1 then 5; createFromParcel
        // checks that flag before it reads any value.
        if (height == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(height)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CellDecoration> = object : Parcelable.Creator<CellDecoration> {
            override fun createFromParcel(parcel: Parcel): CellDecoration {
                return CellDecoration(
                    parcel.readParcelable<CellType>(CellDecoration::class.java.classLoader)!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                )
            }

            override fun newArray(size: Int): Array<CellDecoration?> {
                return arrayOfNulls(size)
            }
        }
    }
}
