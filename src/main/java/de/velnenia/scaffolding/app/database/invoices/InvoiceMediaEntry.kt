/*
 * Holds one file attached to an invoice, stored by Realm and passable as a Parcelable.
 * getForInvoice fills a fresh entry with the invoice id, Prefs.pnr as uploader, the current time
 * formatted by toUtc and the file Uri, and leaves fid at -1. The Uri lives as a string in _path
 * behind the path property. toWorkingOrderFileEntry maps an entry into a WorkingOrderFileEntry.
 */
package de.velnenia.scaffolding.app.database.invoices

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import de.velnenia.scaffolding.app.database.WorkingOrderFileEntry
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.utilities.toUtc
import io.realm.RealmObject
import org.joda.time.DateTime

open class InvoiceMediaEntry(
	var fid: Int = -1,
	var invoiceId: Int = -1,
	var uploader: Long = -1,
	var uploadTime: String = "",
	var filename: String = "",
	var description: String = "",
	var _path: String = "",
	var isPdf: Boolean = false
) : RealmObject(), Parcelable {

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<InvoiceMediaEntry> = Creator()

		fun getForInvoice(invoiceId: Int, filePath: Uri): InvoiceMediaEntry {
			val entry = InvoiceMediaEntry()
			entry.invoiceId = invoiceId
			entry.uploader = Prefs.pnr
			val time = DateTime.now()
			entry.uploadTime = time.toUtc()
			entry.path = filePath
			return entry
		}
	}

	/**
	 * Each read parses a new Uri from _path, and setting it stores only the string form.
	 */
	var path: Uri
		get() = Uri.parse(_path)
		set(uri) {
			_path = uri.toString()
		}

	class Creator : Parcelable.Creator<InvoiceMediaEntry> {
		override fun createFromParcel(parcel: Parcel): InvoiceMediaEntry {
			// Reads follow writeToParcel field for field, so any change to one order must also be
			// made in the other.
			return InvoiceMediaEntry(
				parcel.readInt(),
				parcel.readInt(),
				parcel.readLong(),
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readInt() != 0
			)
		}

		override fun newArray(count: Int): Array<InvoiceMediaEntry?> {
			return arrayOfNulls(count)
		}
	}

	override fun describeContents() = 0

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeInt(fid)
		parcel.writeInt(invoiceId)
		parcel.writeLong(uploader)
		parcel.writeString(uploadTime)
		parcel.writeString(filename)
		parcel.writeString(description)
		parcel.writeString(_path)
		parcel.writeInt(if (isPdf) 1 else 0)
	}

	fun toWorkingOrderFileEntry(): WorkingOrderFileEntry {
		val mimeType = if (isPdf) "application/pdf" else "image/jpeg"
		return WorkingOrderFileEntry(
			filePath = _path,
			fileName = filename,
			desc = description,
			// -1 marks an unknown uploader
			uploader = if (uploader != -1L) uploader else null,
			uploadTime = uploadTime,
			mimeType = mimeType
		)
	}

}
