/*
 * Carries a working order's id and title, written to a Parcel as two strings in that order;
 * CREATOR reads them back in the same order.
 */
package de.velnenia.scaffolding.app.ui.gallery

import android.os.Parcel
import android.os.Parcelable

data class WorkingOrderAvailableValue(val id: String, val title: String) : Parcelable {

	override fun describeContents(): Int = 0

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.apply {
			writeString(id)
			writeString(title)
		}
	}

	companion object {
		@JvmField
		val CREATOR = object : Parcelable.Creator<WorkingOrderAvailableValue> {
			// Both reads use !!, so a parcel holding a null string throws here.
			override fun createFromParcel(source: Parcel) = WorkingOrderAvailableValue(source.readString()!!, source.readString()!!)

			override fun newArray(size: Int) = arrayOfNulls<WorkingOrderAvailableValue?>(size)
		}
	}
}
