/*
 * Parcelable base that supplies describeContents as zero for drawable elements.
 */
package app.annotation

import android.os.Parcelable

interface DrawElement : Parcelable {
    override fun describeContents(): Int {
        return 0
    }
}
