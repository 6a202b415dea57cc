/*
 * A Parcelable pair of an id and a display string. writeToParcel writes id then displayString, and
 * CREATOR reads them back in that same order, so the two must stay in step. toJson exposes both
 * fields under the keys "id" and "displayString", and equality and hashing use both fields.
 */
package app.ar.measure

import org.json.JSONObject
import android.os.Parcel
import android.os.Parcelable

class ArInput(
		private val id: String,
		val displayString: String
): Parcelable {
	override fun describeContents(): Int = 0
	
	override fun writeToParcel(
			out: Parcel,
			flags: Int
	) {
		out.apply {
			writeString(id)
			writeString(displayString)
		}
	}
	
	fun toJson() = JSONObject()
			.put("id", id)
			.put("displayString", displayString)
	
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is ArInput) return false
		if (id != other.id) return false
		if (displayString != other.displayString) return false
		
		return true
	}
	
	override fun hashCode(): Int =
			31 * id.hashCode() + displayString.hashCode()
	
	override fun toString(): String {
		return "ARInput(id=$id, displayString=$displayString)"
	}
	
	companion object CREATOR: Parcelable.Creator<ArInput> {
		override fun createFromParcel(parcel: Parcel) = parcel.run {
			// The order of reads matches the order of writes. The non-null assertions hold because
			// both fields are non-null Strings when written.
			ArInput(readString()!!, readString()!!)
		}
		
		override fun newArray(size: Int): Array<ArInput?> = arrayOfNulls(size)
	}
}
