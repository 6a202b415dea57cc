/*
 * A Parcelable holding three Uris (raw, annotated and log) and a list of ShapeSnapshot.
 * writeToParcel writes the three Uris, then the list size, then each snapshot inline.
 * createFromParcel reads the same sequence back, so any change to one side must be mirrored in the
 * other.
 */
package app.ar.measure

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

class ArOutputData(
		val uriRaw: Uri,
		val uriAnnotated: Uri,
		val uriLog: Uri,
		val shapes: List<ShapeSnapshot>
): Parcelable {
	override fun describeContents(): Int = 0
	
	override fun writeToParcel(
			out: Parcel,
			flags: Int
	) {
		out.apply {
			writeParcelable(uriRaw, flags)
			writeParcelable(uriAnnotated, flags)
			writeParcelable(uriLog, flags)
			// The count prefix tells createFromParcel how many snapshots follow.
			writeInt(shapes.size)
			shapes.forEach {
				// Each snapshot is written inline with no class marker, so the reader must call
				// ShapeSnapshot.CREATOR directly rather than readParcelable.
				it.writeToParcel(this, flags)
			}
		}
	}
	
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is ArOutputData) return false
		
		if (uriRaw != other.uriRaw) return false
		if (uriAnnotated != other.uriAnnotated) return false
		if (uriLog != other.uriLog) return false
		if (shapes != other.shapes) return false
		
		return true
	}
	
	override fun hashCode(): Int {
		var result = uriRaw.hashCode()
		result = 31 * result + uriAnnotated.hashCode()
		result = 31 * result + uriLog.hashCode()
		result = 31 * result + shapes.hashCode()
		return result
	}
	
	override fun toString(): String {
		return "AROutputData(uriRaw=$uriRaw, uriAnnotated=$uriAnnotated, uriLog=$uriLog, shapes=$shapes)"
	}
	
	companion object CREATOR: Parcelable.Creator<ArOutputData> {
		override fun createFromParcel(parcel: Parcel): ArOutputData = parcel.run {
			val uriRaw = readParcelable<Uri>(ArOutputData::class.java.classLoader)!!
			val uriAnnotated = readParcelable<Uri>(ArOutputData::class.java.classLoader)!!
			val uriLog = readParcelable<Uri>(ArOutputData::class.java.classLoader)!!
			// List(n) runs the lambda once per index in order, consuming one snapshot each time. A
			// count of 0 yields an empty list.
			val shapes = List(readInt()) {
				ShapeSnapshot.CREATOR.createFromParcel(this)!!
			}
			ArOutputData(uriRaw, uriAnnotated, uriLog, shapes)
		}
		
		override fun newArray(size: Int): Array<ArOutputData?> = arrayOfNulls(size)
	}
}
