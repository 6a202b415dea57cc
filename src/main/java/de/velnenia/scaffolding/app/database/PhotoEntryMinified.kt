/*
 * Bundles a photo reference (URI, description, optional file id and extension) so it can travel
 * between Android components as a Parcel, or be built from a WorkingOrderFileEntry. writeToParcel
 * and CREATOR.createFromParcel must use the same field order: uri, description, a 0/1 presence
 * flag, the id only when the flag is 1, then extension.
 */
package de.velnenia.scaffolding.app.database

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import de.velnenia.scaffolding.app.utilities.extensions.toUri

data class PhotoEntryMinified constructor(val uri: Uri?, val description : String, val fid: Long? = null, val extension : String = "tmp") : Parcelable {
	/**
	 * The entry's id is widened with toLong, so a constructed entry always has a non-null fid.
	 */
	constructor (woFileEntry: WorkingOrderFileEntry) : this(woFileEntry.filePath.toUri(), woFileEntry.desc, woFileEntry.id.toLong(),woFileEntry.extension )

	override fun writeToParcel(out: Parcel, i: Int) {
		out.writeParcelable(uri, i)
		out.writeString(description)
		// A null fid writes only flag 0, while fid 7 writes 1 then 7, so the reader can tell
		// "absent" from a real id.
		if (fid == null) {
			out.writeInt(0)
		} else {
			out.writeInt(1)
			out.writeLong(fid)
		}
		out.writeString(extension)
	}

	override fun describeContents() = 0

	companion object {

		@JvmField
		val CREATOR: Parcelable.Creator<PhotoEntryMinified> = object : Parcelable.Creator<PhotoEntryMinified> {
			override fun createFromParcel(input: Parcel): PhotoEntryMinified {
				// Arguments are read in the same order writeToParcel wrote them.
				return PhotoEntryMinified(
						input.readParcelable(PhotoEntryMinified::class.java.classLoader),
						// read string is unsafe, could return null
						input.readString()!!,
						if (input.readInt() != 0) input.readLong() else null,
						input.readString()!!
				)
			}

			override fun newArray(size: Int): Array<PhotoEntryMinified?> {
				return arrayOfNulls(size)
			}
		}

	}
}
