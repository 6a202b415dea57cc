/*
 * Holds three identifiers and a list of spinner strings, and makes them Parcelable. The Parcel
 * constructor reads the three longs and the list in the same order that writeToParcel writes them.
 */
package app.annotation

import android.os.Parcel
import android.os.Parcelable

data class ScaffoldValues(
    private val project: Long,
    private val intnr: Long,
    private val lvid: Long,
    val spinnerItems: List<String>
) : DrawElement {

    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readStringList()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeLong(project)
            writeLong(intnr)
            writeLong(lvid)
            writeList(spinnerItems)
        }
    }

    companion object {
        /**
         * Exposes CREATOR as a static Java field, which is where Android's Parcelable machinery
         * looks for it.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<ScaffoldValues> {
            override fun createFromParcel(parcel: Parcel) = ScaffoldValues(parcel)
            override fun newArray(size: Int) = arrayOfNulls<ScaffoldValues>(size)
        }
    }
}
