/*
 * Carries three optional numbers (customer, project and request) for filtering contact events, and
 * is parcelable by hand. Each field is written as a nullable value and read back in the same
 * order, so null survives a round trip.
 */
package de.velnenia.scaffolding.app.ui.contactevents

import android.os.Parcel
import android.os.Parcelable

data class ContactEventFilter(
    val customerNo: Long? = null,
    val projectNo: Long? = null,
    val requestNo: Long? = null
): Parcelable {
    /**
     * The reads must match the write order in writeToParcel. readValue gives null back for a
     * written null, and as? Long turns any other type into null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readValue(Long::class.java.classLoader) as? Long
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(customerNo)
        parcel.writeValue(projectNo)
        parcel.writeValue(requestNo)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this creator through the static field named CREATOR, and the companion's name
     * provides that field.
     */
    companion object CREATOR : Parcelable.Creator<ContactEventFilter> {
        override fun createFromParcel(parcel: Parcel): ContactEventFilter {
            return ContactEventFilter(parcel)
        }

        override fun newArray(size: Int): Array<ContactEventFilter?> {
            return arrayOfNulls(size)
        }
    }
}
