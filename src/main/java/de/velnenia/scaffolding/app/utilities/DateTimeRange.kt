/*
 * Passes a start and end DateTime through an Android Parcel by writing each as a Serializable, and
 * the Creator rebuilds the range from them.
 */
package de.velnenia.scaffolding.app.utilities

import android.os.Parcel
import android.os.Parcelable
import org.joda.time.DateTime

data class DateTimeRange(val start: DateTime, val end: DateTime) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DateTimeRange> = Creator()
    }

    override fun describeContents(): Int = 0

    /**
     * Start is written before end, and createFromParcel reads them back in that same order, so
     * swapping either side would invert the range.
     */
    override fun writeToParcel(out: Parcel, i: Int) {
        out.writeSerializable(this.start)
        out.writeSerializable(this.end)
    }

    class Creator : Parcelable.Creator<DateTimeRange> {
        override fun createFromParcel(parcel: Parcel): DateTimeRange {
            return DateTimeRange(parcel.readSerializable() as DateTime, parcel.readSerializable() as DateTime)
        }

        override fun newArray(i: Int): Array<DateTimeRange?> {
            return arrayOfNulls(i)
        }

    }
}
