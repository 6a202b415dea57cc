/*
 * Stores one employee's ranking row (rank, counts, total, prize money) as a Realm object and
 * passes it between Android components as a Parcel. Rows are built either from a JSON object
 * through fromJson or from a Parcel through the Parcel constructor. The Parcel constructor must
 * read the same fixed sequence that writeToParcel writes: rank, employeeNo, displayName,
 * photoCount, likeCount, measurementCount, total and prizeMoney.
 */
package de.velnenia.scaffolding.app.database

import org.json.JSONObject

import android.os.Parcel
import android.os.Parcelable

import de.velnenia.scaffolding.app.utilities.extensions.readStringOrEmpty

import io.realm.RealmObject

open class PhotoRankingEntry : RealmObject, Parcelable {

	var rank: Int = 0

	// employee number
	var employeeNo: Int = 0

	var displayName: String = ""
	var photoCount: Int = 0
	var likeCount: Int = 0
	var measurementCount: Int = 0

	/**
	 * total is stored as received and is never computed here from the other counts.
	 */
	var total: Int = 0

	var prizeMoney: Int = 0

	/**
	 * Realm needs a public no-argument constructor to create instances.
	 */
	constructor() {
		this.displayName = ""
	}

	/**
	 * Reads the fields in the same order writeToParcel writes them, so any new field must be added
	 * at the same position in both.
	 */
	constructor(parcel: Parcel) : this() {
		this.rank = parcel.readInt()
		this.employeeNo = parcel.readInt()
		this.displayName = parcel.readStringOrEmpty()
		this.photoCount = parcel.readInt()
		this.likeCount = parcel.readInt()
		this.measurementCount = parcel.readInt()
		this.total = parcel.readInt()
		this.prizeMoney = parcel.readInt()
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeInt(rank)
		parcel.writeInt(employeeNo)
		parcel.writeString(displayName)
		parcel.writeInt(photoCount)
		parcel.writeInt(likeCount)
		parcel.writeInt(measurementCount)
		parcel.writeInt(total)
		parcel.writeInt(prizeMoney)
	}

	override fun describeContents(): Int = 0

	/**
	 * Only exactly zero means no prize, so a negative value still counts as having one.
	 */
	fun hasPrizeMoney(): Boolean = prizeMoney != 0

	companion object {
		/**
		 * Android's Parcelable mechanism finds CREATOR by reflection, so it looks unused to the
		 * compiler.
		 */
		@Suppress("unused")
		@JvmField
		val CREATOR = object : Parcelable.Creator<PhotoRankingEntry> {

			override fun createFromParcel(parcel: Parcel): PhotoRankingEntry {
				return PhotoRankingEntry(parcel)
			}

			override fun newArray(size: Int): Array<PhotoRankingEntry?> {
				return arrayOfNulls(size)
			}
		}

		/**
		 * getInt and getString throw JSONException when a key is missing. measurementCount and
		 * prizeMoney use optInt and become 0, so JSON without prizeMoney yields hasPrizeMoney()
		 * false.
		 */
		fun fromJson(json: JSONObject) : PhotoRankingEntry {
			var entry = PhotoRankingEntry()
			entry.rank = json.getInt("rank")
			entry.employeeNo = json.getInt("employeeNo")
			entry.displayName = json.getString("displayName")
			entry.photoCount = json.getInt("photoCount")
			entry.likeCount = json.getInt("likeCount")
			entry.measurementCount = json.optInt("measurementCount")
			entry.total = json.getInt("total")
			entry.prizeMoney = json.optInt("prizeMoney")
			return entry
		}
	}
}
