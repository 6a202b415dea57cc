package de.velnenia.scaffolding.app.god

import android.os.Parcel
import android.os.Parcelable
import de.velnenia.scaffolding.app.database.scaffolds.DOSType
import de.velnenia.scaffolding.app.ui.addEdithours.list.AddEditHoursListUI
import de.velnenia.scaffolding.app.ui.dialogs.MeasurementValues
import de.velnenia.scaffolding.app.ui.directoryofservices.DOSListViewType

// Parcelable state types for scaffolds, hours, codes, directory-of-services lists,
// measurements and NKGI work orders.
sealed class ActivityState : Parcelable {
    data class CreateScaffoldState(
        val projectId: Long
    ) : ActivityState() {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeLong(projectId)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CreateScaffoldState> = Creator()
        }

        class Creator() : Parcelable.Creator<CreateScaffoldState> {
            override fun createFromParcel(parcel: Parcel): CreateScaffoldState = CreateScaffoldState(projectId = parcel.readLong())

            override fun newArray(size: Int): Array<CreateScaffoldState?> = arrayOfNulls(size)
        }
    }

    class AddEditHoursListState(
        val params: AddEditHoursListUI.Companion.Params
    ) : ActivityState() {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            // writeParcelable stores the class name, so reading needs a class loader that can find
            // Params, and the !! in the Creator throws if null was written.
            out.writeParcelable(params, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<AddEditHoursListState> = Creator()
        }

        class Creator() : Parcelable.Creator<AddEditHoursListState> {
            override fun createFromParcel(parcel: Parcel): AddEditHoursListState =
                AddEditHoursListState(params = parcel.readParcelable<AddEditHoursListUI.Companion.Params>(AddEditHoursListState::class.java.classLoader)!!)

            override fun newArray(size: Int): Array<AddEditHoursListState?> = arrayOfNulls(size)
        }
    }

    data class HoursReportState(
        val employeeNo: Long? = null
    ) : ActivityState() {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            // A 0/1 flag precedes the value because writeLong has no null form; the Creator reads
            // the flag before deciding whether to read a long.
            if (employeeNo == null) out.writeInt(0)
            else {
                out.writeInt(1)
                out.writeLong(employeeNo)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<HoursReportState> = Creator()
        }

        class Creator() : Parcelable.Creator<HoursReportState> {
            override fun createFromParcel(parcel: Parcel): HoursReportState =
                HoursReportState(employeeNo = if (parcel.readInt() == 0) null else parcel.readLong())

            override fun newArray(size: Int): Array<HoursReportState?> = arrayOfNulls(size)
        }
    }

    data class ManageCodesState(
        val entityId: Long,
        val entityTypeString: String
    ) : ActivityState() {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeLong(entityId)
            out.writeString(entityTypeString)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ManageCodesState> = Creator()
        }

        class Creator() : Parcelable.Creator<ManageCodesState> {
            override fun createFromParcel(parcel: Parcel): ManageCodesState =
                ManageCodesState(entityId = parcel.readLong(), entityTypeString = parcel.readString()!!)

            override fun newArray(size: Int): Array<ManageCodesState?> = arrayOfNulls(size)
        }
    }

    data class DOSListState(
        val viewType: DOSListViewType = DOSListViewType.ViewOnly,
        val preselectedItems: Map<DOSType, Map<String, MeasurementValues?>>? = null
    ) : ActivityState() {
        override fun describeContents(): Int = 0

        /**
         * Field order here must match createFromParcel exactly, because a parcel carries no field
         * names. The layout is the viewType name, a 0/1 presence flag, then the outer count. Each
         * type follows as its name, the inner count, then each key with a 0/1 flag and the values
         * when the flag is 1. For example, one type with two keys writes: name, 1, 1, typeName, 2,
         * key, flag, [values], key, flag, [values].
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            // Enums travel by name, so renaming a DOSListViewType or DOSType constant makes
            // valueOf throw IllegalArgumentException when such a parcel is read back.
            out.writeString(viewType.name)
            if (preselectedItems == null) out.writeInt(0)
            else {
                out.writeInt(1)
                out.writeInt(preselectedItems.size)
                for (entry in preselectedItems.entries) {
                    out.writeString(entry.key.name)
                    out.writeInt(entry.value.size)
                    for (amounts in entry.value.entries) {
                        out.writeString(amounts.key)
                        if (amounts.value == null) out.writeInt(0)
                        else {
                            out.writeInt(1)
                            // The values are written inline without a class name, so the reader
                            // must call MeasurementValues.CREATOR directly rather than
                            // readParcelable.
                            amounts.value!!.writeToParcel(out, flags)
                        }
                    }
                }
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<DOSListState> = Creator()
        }

        class Creator() : Parcelable.Creator<DOSListState> {
            override fun createFromParcel(parcel: Parcel): DOSListState =
                DOSListState(
                    viewType = DOSListViewType.valueOf(parcel.readString()!!),
                    preselectedItems = if (parcel.readInt() == 0) {
                        null
                    } else {
                        val mapSize = parcel.readInt()
                        // LinkedHashMap keeps entries in the order they were written; the size
                        // only presizes the table.
                        val finalMap = LinkedHashMap<DOSType, Map<String, MeasurementValues?>>(mapSize)
                        for (i in 0 until mapSize) {
                            val type = DOSType.valueOf(parcel.readString()!!)
                            val amountSize = parcel.readInt()
                            val amounts = LinkedHashMap<String, MeasurementValues?>(amountSize)
                            for (j in 0 until amountSize) {
                                amounts[parcel.readString()!!] = if (parcel.readInt() == 0) {
                                    null
                                } else {
                                    MeasurementValues.CREATOR.createFromParcel(parcel)
                                }
                            }
                            finalMap[type] = amounts
                        }
                        finalMap
                    }
                )

            override fun newArray(size: Int): Array<DOSListState?> = arrayOfNulls(size)
        }
    }

    data class MeasurementListState(
        val projectId: Long,
        val rowId: Long,
        val preselected: String? = null
    ) : ActivityState() {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeLong(projectId)
            out.writeLong(rowId)
            // writeString accepts null and readString returns it, so no presence flag is needed
            // here.
            out.writeString(preselected)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<MeasurementListState> = Creator()
        }

        class Creator() : Parcelable.Creator<MeasurementListState> {
            override fun createFromParcel(parcel: Parcel): MeasurementListState =
                MeasurementListState(
                    projectId = parcel.readLong(),
                    rowId = parcel.readLong(),
                    preselected = parcel.readString()
                )

            override fun newArray(size: Int): Array<MeasurementListState?> = arrayOfNulls(size)
        }
    }

    data class NkgiDetailState(
        val workingOrderId: String
    ) : ActivityState() {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(workingOrderId)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<NkgiDetailState> = Creator()
        }

        class Creator() : Parcelable.Creator<NkgiDetailState> {
            override fun createFromParcel(parcel: Parcel): NkgiDetailState =
                NkgiDetailState(workingOrderId = parcel.readString()!!)

            override fun newArray(size: Int): Array<NkgiDetailState?> = arrayOfNulls(size)
        }
    }

    object NkgiListState : ActivityState() {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            // This is a placeholder int that the Creator reads and discards, keeping both sides of
            // the stream in step.
            out.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<NkgiListState> = Creator()

        class Creator() : Parcelable.Creator<NkgiListState> {
            override fun createFromParcel(parcel: Parcel): NkgiListState {
                parcel.readInt()
                // Returning the singleton keeps restored state identical to NkgiListState, so `is`
                // and `==` checks still match.
                return NkgiListState
            }

            override fun newArray(size: Int): Array<NkgiListState?> = arrayOfNulls(size)
        }
    }
}
