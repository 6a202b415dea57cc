package matrix.cell

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.ColorInt

/**
 * Pairs a width with an optional colour and flattens both into a Parcel. The writer stores the
 * width, then a 0/1 flag, then the colour only when the flag is 1. The creator must read these in
 * exactly that order.
 */
data class ColumnColorCodeDecoration(val width: Int, @ColorInt val colorInt: Int?) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) = out.run {

        writeInt(width)
        // A leading flag tells whether a colour follows
        if (colorInt == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(colorInt)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ColumnColorCodeDecoration> = ColorDecorationCreator()
    }

    class ColorDecorationCreator : Parcelable.Creator<ColumnColorCodeDecoration> {
        override fun createFromParcel(parcel: Parcel): ColumnColorCodeDecoration {
            // Kotlin evaluates arguments left to right, so the width is read first, then the flag,
            // then the colour only when the flag is non-zero.
            return ColumnColorCodeDecoration(parcel.readInt(), if (parcel.readInt() == 0) null else parcel.readInt())
        }

        override fun newArray(size: Int): Array<ColumnColorCodeDecoration?> {
            return arrayOfNulls(size)
        }
    }
}
