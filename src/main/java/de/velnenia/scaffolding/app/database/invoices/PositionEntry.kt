/*
 * Holds one line item of an invoice, stored by Realm, passable as a Parcelable and convertible to
 * JSON. uid, invoiceId and year default to -1, and project defaults to 0. writeToParcel and
 * Creator must keep the same field order. toJson carries only the item's content fields, not uid,
 * invoiceId or year.
 */
package de.velnenia.scaffolding.app.database.invoices

import android.os.Parcel
import android.os.Parcelable
import com.github.salomonbrys.kotson.jsonObject
import com.google.gson.JsonObject
import io.realm.RealmObject

open class PositionEntry(
	var uid: Int = -1,
	var invoiceId: Int = -1,
	var year: Int = -1,
	var project: Int = 0,
	var title: String = "",
	var description: String = "",
	var posNo: String = "",
	var type: String = "",
	var amount: Double = 0.0,
	var entity: String = "",
	var singlePrice: Double = 0.0,
	var totalPrice: Double = 0.0
) : RealmObject(), Parcelable {

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<PositionEntry> = Creator()
	}

	class Creator : Parcelable.Creator<PositionEntry> {
		override fun createFromParcel(parcel: Parcel): PositionEntry {
			// Reads follow writeToParcel order: four ints, four strings, amount, entity, then the
			// two prices.
			return PositionEntry(
				parcel.readInt(),
				parcel.readInt(),
				parcel.readInt(),
				parcel.readInt(),
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readDouble(),
				parcel.readString()!!,
				parcel.readDouble(),
				parcel.readDouble()
			)
		}

		override fun newArray(count: Int): Array<PositionEntry?> {
			return arrayOfNulls(count)
		}
	}

	override fun describeContents() = 0

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeInt(uid)
		dest.writeInt(invoiceId)
		dest.writeInt(year)
		dest.writeInt(project)
		dest.writeString(title)
		dest.writeString(description)
		dest.writeString(posNo)
		dest.writeString(type)
		dest.writeDouble(amount)
		dest.writeString(entity)
		dest.writeDouble(singlePrice)
		dest.writeDouble(totalPrice)
	}

	/**
	 * Maps the fields to fixed short keys, for example title to ktext and description to ltext, so
	 * renaming a property leaves the JSON unchanged.
	 */
	fun toJson(): JsonObject {
		return jsonObject(
			"posnr" to posNo,
			"ktext" to title,
			"ltext" to description,
			"ktr" to project,
			"menge" to amount,
			"einheit" to entity,
			"ep" to singlePrice,
			"gp" to totalPrice,
			"postyp" to type
		)
	}
}
