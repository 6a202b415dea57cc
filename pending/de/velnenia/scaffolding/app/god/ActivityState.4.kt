package de.velnenia.scaffolding.app.god

import android.os.Parcel
import android.os.Parcelable
import de.velnenia.scaffolding.app.database.documentation.RelKeys

sealed class ActivityState : Parcelable {
    object EmployeeListState : ActivityState() {
        override fun describeContents(): Int = 0
        /**
         * Singletons write a single int that the reader throws away. Reading and writing must stay
         * paired so the parcel position stays aligned.
         */
        override fun writeToParcel(out: Parcel, flags: Int) { out.writeInt(1) }
        @JvmField
        val CREATOR: Parcelable.Creator<EmployeeListState> = object : Parcelable.Creator<EmployeeListState> {
            override fun newArray(size: Int): Array<EmployeeListState?> = arrayOfNulls(size)
            override fun createFromParcel(parcel: Parcel): EmployeeListState {
                parcel.readInt()
                // This returns the existing object, so identity checks on the state still work
                // after a restore.
                return EmployeeListState
            }

        }
    }

    data class EmployeeDetailState(val pnr: Long, val scrollToTab: Int = 0) : ActivityState() {
        override fun describeContents(): Int = 0
        /**
         * pnr is written before scrollToTab, and the reader at createFromParcel relies on that
         * order.
         */
        override fun writeToParcel(out: Parcel, flags: Int) { out.writeLong(pnr); out.writeInt(scrollToTab) }
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<EmployeeDetailState> = object : Parcelable.Creator<EmployeeDetailState> {
                override fun newArray(size: Int): Array<EmployeeDetailState?> = arrayOfNulls(size)
                override fun createFromParcel(parcel: Parcel): EmployeeDetailState {
                    return EmployeeDetailState(parcel.readLong(), parcel.readInt())
                }

            }
        }
    }

    /**
     * This type is Parcelable but is not an ActivityState. It is wrapped by
     * ViewScaffoldDetailState.
     */
    data class ScaffoldDetailParams(val keys: RelKeys, val scaffoldId: String, val useClearTop: Boolean = false): Parcelable {

        override fun describeContents(): Int = 0
        /**
         * The field order is keys, scaffoldId, then useClearTop as an int 1 or 0. createFromParcel
         * reads them back in this order, so any reordering must change both sides.
         */
        override fun writeToParcel(out: Parcel, flags: Int) { out.writeParcelable(keys, flags); out.writeString(scaffoldId); out.writeInt(if (useClearTop) 1 else 0) }
        companion object {
            @JvmField val CREATOR: Parcelable.Creator<ScaffoldDetailParams> = object : Parcelable.Creator<ScaffoldDetailParams> {
                override fun newArray(size: Int): Array<ScaffoldDetailParams?> = arrayOfNulls(size)
                override fun createFromParcel(parcel: Parcel): ScaffoldDetailParams {
                    // The !! checks throw if keys or scaffoldId come back null.
                    return ScaffoldDetailParams(
                            parcel.readParcelable(ScaffoldDetailParams::class.java.classLoader)!!,
                            parcel.readString()!!,
                            parcel.readInt() != 0)
                }
            }
        }
    }

    data class ViewScaffoldDetailState(val params: ScaffoldDetailParams) : ActivityState() {
        override fun describeContents(): Int = 0
        /**
         * The params are written inline with no Parcelable header, so the reader must call
         * ScaffoldDetailParams.CREATOR directly. readParcelable would not match this layout.
         */
        override fun writeToParcel(out: Parcel, flags: Int) { params.writeToParcel(out, flags) }
        companion object {
            @JvmField val CREATOR: Parcelable.Creator<ViewScaffoldDetailState> = object : Parcelable.Creator<ViewScaffoldDetailState> {
                override fun newArray(size: Int): Array<ViewScaffoldDetailState?> = arrayOfNulls(size)
                override fun createFromParcel(parcel: Parcel): ViewScaffoldDetailState {
                    // This reads the exact fields that params.writeToParcel wrote, in the same
                    // order.
                    return ViewScaffoldDetailState(ScaffoldDetailParams.CREATOR.createFromParcel(parcel))
                }
            }
        }
    }

    data class EditScaffoldState(val ktr: Long, val id: String) : ActivityState() {
        override fun describeContents(): Int = 0
        override fun writeToParcel(out: Parcel, flags: Int) { out.writeLong(ktr); out.writeString(id) }
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<EditScaffoldState> = object : Parcelable.Creator<EditScaffoldState> {
                override fun newArray(size: Int): Array<EditScaffoldState?> = arrayOfNulls(size)

                override fun createFromParcel(parcel: Parcel): EditScaffoldState {
                    return EditScaffoldState(parcel.readLong(), parcel.readString()!!)
                }

            }
        }
    }

    object ScoreboardListState : ActivityState() {
        override fun describeContents(): Int = 0
        override fun writeToParcel(out: Parcel, flags: Int) { out.writeInt(1) }

        @JvmField
        val CREATOR: Parcelable.Creator<ScoreboardListState> = object : Parcelable.Creator<ScoreboardListState> {
            override fun newArray(size: Int): Array<ScoreboardListState?> = arrayOfNulls(size)
            override fun createFromParcel(parcel: Parcel): ScoreboardListState {
                parcel.readInt()
                return ScoreboardListState
            }

        }
    }

    data class ScoreboardDetailState(val date: String, val pnr: Long, val title: String) : ActivityState() {
        override fun describeContents(): Int = 0
        /**
         * The field order is date, pnr, then title. It must match the constructor arguments read
         * in createFromParcel.
         */
        override fun writeToParcel(out: Parcel, flags: Int) { out.writeString(date); out.writeLong(pnr); out.writeString(title) }
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ScoreboardDetailState> = object : Parcelable.Creator<ScoreboardDetailState> {
                override fun newArray(size: Int): Array<ScoreboardDetailState?> = arrayOfNulls(size)
                override fun createFromParcel(parcel: Parcel): ScoreboardDetailState {
                    return ScoreboardDetailState(parcel.readString()!!, parcel.readLong(), parcel.readString()!!)
                }

            }
        }
    }

    data class FilterableProjectState(val parentProjectId: Long? = null) : ActivityState() {
        override fun describeContents(): Int = 0
        /**
         * A presence flag comes first so a null id and a real id stay distinct: null writes a
         * single int 0, while 42 writes int 1 and then long 42. The reader in createFromParcel
         * checks the same flag before reading the long.
         */
        override fun writeToParcel(out: Parcel, flags: Int) { if (parentProjectId == null) { out.writeInt(0) } else { out.writeInt(1); out.writeLong(parentProjectId!!) } }
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<FilterableProjectState> = object : Parcelable.Creator<FilterableProjectState> {
                override fun newArray(size: Int): Array<FilterableProjectState?> = arrayOfNulls(size)
                override fun createFromParcel(parcel: Parcel): FilterableProjectState {
                    return FilterableProjectState(if (parcel.readInt() == 0) null else parcel.readLong())
                }

            }
        }
    }

    object FilterableQuotationRequestState : ActivityState() {
        override fun describeContents(): Int = 0
        override fun writeToParcel(out: Parcel, flags: Int) { out.writeInt(1) }

        @JvmField
        val CREATOR: Parcelable.Creator<FilterableQuotationRequestState> = object : Parcelable.Creator<FilterableQuotationRequestState> {
            override fun newArray(size: Int): Array<FilterableQuotationRequestState?> = arrayOfNulls(size)
            override fun createFromParcel(parcel: Parcel): FilterableQuotationRequestState {
                parcel.readInt()
                return FilterableQuotationRequestState
            }

        }
    }
}
