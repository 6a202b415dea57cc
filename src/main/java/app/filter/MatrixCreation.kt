/*
 * Carries a matrix's row count, column count and Side orientation across a Parcel, writing rows,
 * columns and the enum name in that order for the creator to read back.
 */
package app.filter

import android.os.Parcel
import android.os.Parcelable

import app.grid.Side

data class MatrixCreation(val rows: Int, val columns: Int, val orientation: Side) : Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(rows)
        out.writeInt(columns)
        out.writeString(orientation.name)
    }

    override fun describeContents(): Int = 0

    class MatrixCreationCreator : Parcelable.Creator<MatrixCreation> {
        override fun createFromParcel(parcel: Parcel): MatrixCreation =
            MatrixCreation(
                rows = parcel.readInt(),
                columns = parcel.readInt(),
                orientation = Side.valueOf(parcel.readString()!!),
            )

        override fun newArray(size: Int): Array<MatrixCreation?> = arrayOfNulls(size)

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MatrixCreation> = MatrixCreationCreator()
    }
}
