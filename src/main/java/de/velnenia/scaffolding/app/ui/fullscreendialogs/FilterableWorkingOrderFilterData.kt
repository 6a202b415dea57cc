/*
 * Carries the working-order filter (project, task, customer number and a date range) between the
 * filter dialog and its caller as Parcelable data. Dates default to stored preferences, and
 * otherwise to a range that ends today and starts two months back, formatted as server days.
 * fromPrefs rebuilds the whole filter from preferences. writeToParcel and CREATOR must keep the
 * same field order.
 */
package de.velnenia.scaffolding.app.ui.fullscreendialogs

import android.os.Parcel
import android.os.Parcelable

import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.utilities.DisplayOption.ServerDay
import de.velnenia.scaffolding.app.utilities.convert

import org.joda.time.DateTime.now

data class FilterableWorkingOrderFilterData(
    val project : Long?,
    val task : String? = null,
    val customerNumber : Int? = null,
    val fromDate: String = Prefs.workingOrderFromDateFilter ?: DEFAULT_FROM_DATE,
    val toDate: String = Prefs.workingOrderToDateFilter ?: DEFAULT_TO_DATE) : FullscreenDialogData, Parcelable {
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<FilterableWorkingOrderFilterData> = object : Parcelable.Creator<FilterableWorkingOrderFilterData> {
            override fun createFromParcel(parcel: Parcel): FilterableWorkingOrderFilterData =
                FilterableWorkingOrderFilterData(
                    project = if (parcel.readInt() == 0) null else parcel.readLong(),
                    task = parcel.readString(),
                    customerNumber = if (parcel.readInt() == 0) null else parcel.readInt(),
                    fromDate = parcel.readString()!!,
                    toDate = parcel.readString()!!
                )

            override fun newArray(size: Int): Array<FilterableWorkingOrderFilterData?> = arrayOfNulls(size)
        }

        fun fromPrefs(): FilterableWorkingOrderFilterData =
                FilterableWorkingOrderFilterData(
                    project = Prefs.workingOrderProjectFilter,
                    task = Prefs.workingOrderTaskFilter,
                    customerNumber = Prefs.workingOrderCustomerNumberFilter,
                    fromDate = Prefs.workingOrderFromDateFilter ?: DEFAULT_FROM_DATE,
                    toDate = Prefs.workingOrderToDateFilter ?: DEFAULT_TO_DATE
                )

        /**
         * This is a getter, not a stored value, so each access recomputes the date from the
         * current time.
         */
        val DEFAULT_FROM_DATE: String
            get() = now().minusMonths(2).convert(ServerDay)

        val DEFAULT_TO_DATE: String
            get() = now().convert(ServerDay)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            // Example: project 42 is written as 1 and then 42, while a null project is written as
            // a lone 0.
            if (project != null) {
                writeInt(1)
                writeLong(project)
            } else {
                writeInt(0)
            }
            writeString(task)
            if (customerNumber != null) {
                writeInt(1)
                writeInt(customerNumber)
            } else {
                writeInt(0)
            }
            writeString(fromDate)
            writeString(toDate)
        }
    }
}
