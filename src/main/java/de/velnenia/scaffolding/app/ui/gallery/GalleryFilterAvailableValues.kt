/*
 * Holds the choices a gallery filter can offer: uploaders, file types, working orders, a date
 * range and file counts per label. It also copies them through a Parcel by hand. writeToParcel
 * writes each collection as a count followed by its items, and CREATOR reads them back in that
 * same order, so the two must always change together. The name lookups fall back to the localized
 * "all" string when no entry matches.
 */
package de.velnenia.scaffolding.app.ui.gallery

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.labels.LabelEntry
import de.velnenia.scaffolding.app.utilities.extensions.getAppString

data class GalleryFilterAvailableValues(
	var uploaderValues: List<FilterableGalleryUi.Uploader> = listOf(),
	var fileTypeValues: List<FilterableGalleryUi.MimeTypeFilter> = listOf(),
	var workingOrders: List<WorkingOrderAvailableValue> = listOf(),
	var dateRange: FilterableGalleryUi.DateRange = FilterableGalleryUi.DateRange("", ""),
	var labelToFileCount: Map<LabelEntry, Int> = mapOf(),
) : Parcelable {

	/**
	 * Uses the first uploader with a matching pnr; any later duplicates are ignored.
	 */
	fun getEmployeeNameByPnr(pnr: Long): String {
		return uploaderValues.find { it.pnr == pnr }?.name
			?: getAppString(R.string.all) // HINT: In case we do not find a name, we show all
	}

	fun getWorkingOrderName(id: String): String {
		return workingOrders.find { it.id == id }?.title
			?: getAppString(R.string.all) // HINT: In case we do not find a name, we show all
	}

	override fun describeContents(): Int {
		return 0
	}

	/**
	 * The write order is uploaders, file types, working orders, date range, then labels, and it
	 * must match createFromParcel exactly. Each size is written first so that the reader can
	 * rebuild the collection with List(size).
	 */
	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.apply {
			writeInt(uploaderValues.size)
			uploaderValues.forEach { it.writeToParcel(this, flags) }
			writeInt(fileTypeValues.size)
			// File types are written as enum names, so valueOf on the read side throws if a
			// written name no longer exists.
			fileTypeValues.forEach { writeString(it.name) }
			writeInt(workingOrders.size)
			workingOrders.forEach { it.writeToParcel(this, flags) }
			dateRange.writeToParcel(this, flags)
			writeInt(labelToFileCount.size)
			// Each entry is written as its key and then its value; an empty map writes only the
			// count 0.
			labelToFileCount.entries.forEach {
				writeParcelable(it.key, flags)
				writeInt(it.value)
			}
		}
	}

	companion object {
		@JvmField
		val CREATOR = object : Parcelable.Creator<GalleryFilterAvailableValues> {
			override fun createFromParcel(source: Parcel): GalleryFilterAvailableValues {
				return GalleryFilterAvailableValues(
					uploaderValues = List(source.readInt()) {
						parcelableCreator<FilterableGalleryUi.Uploader>().createFromParcel(source)
					},
					fileTypeValues = List(source.readInt()) {
						FilterableGalleryUi.MimeTypeFilter.valueOf(source.readString()!!)
					},
					workingOrders = List(source.readInt()) {
						WorkingOrderAvailableValue.CREATOR.createFromParcel(source)
					},
					dateRange = parcelableCreator<FilterableGalleryUi.DateRange>().createFromParcel(source),
					labelToFileCount = List(source.readInt()) {
						// The pairs become a map here; if a label key repeats, the last count
						// wins.
						source.readParcelable<LabelEntry>(GalleryFilterAvailableValues::class.java.classLoader)!! to source.readInt()
					}.toMap()
				)
			}

			override fun newArray(size: Int): Array<GalleryFilterAvailableValues?> {
				return arrayOfNulls<GalleryFilterAvailableValues?>(size)
			}
		}
	}
}
