package de.velnenia.scaffolding.app.god

import android.os.Parcel
import android.os.Parcelable
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.features.camera.CustomCameraUI
import de.velnenia.scaffolding.app.features.oversizes.ui.PerformanceRecordList
import de.velnenia.scaffolding.app.ui.gpsEntityMap.QueryValues

/**
 * Each subtype writes its own fields and reads them back in the same order through its own
 * CREATOR, so any field added to a subtype must be written and read at matching positions.
 */
sealed class ActivityState : Parcelable {

    object DashboardState : ActivityState() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // A placeholder int is written because there is no state; createFromParcel must
            // consume it so the two sides stay in step.
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<DashboardState> =
            object : Parcelable.Creator<DashboardState> {

                override fun createFromParcel(source: Parcel): DashboardState {
                    source.readInt()
                    // The singleton is returned rather than a new instance, so equality checks
                    // against DashboardState still hold after a round trip.
                    return DashboardState
                }

                override fun newArray(size: Int): Array<DashboardState?> = arrayOfNulls(size)
            }
    }

    data class AttendanceReportState(
        val projectNo: Long? = null
    ) : ActivityState() {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {

            // A presence flag precedes the value: 42 is written as 1 then 42, and null as a lone 0
            // with no long after it.
            if (projectNo != null) {
                dest.writeInt(1)
                dest.writeLong(projectNo)
            } else {
                dest.writeInt(0)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<AttendanceReportState> =
                object : Parcelable.Creator<AttendanceReportState> {


                    // The flag is read first, and the long is read only when the flag is nonzero,
                    // matching the writer.
                    override fun createFromParcel(source: Parcel): AttendanceReportState =
                        AttendanceReportState(
                            projectNo = if (source.readInt() == 0) null else source.readLong()
                        )

                    override fun newArray(size: Int): Array<AttendanceReportState?> =
                        arrayOfNulls(size)
                }
        }
    }

    data class GpsMapEntityState(val queryValues: List<QueryValues>) : ActivityState() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // A size prefix lets the reader know how many entries follow; an empty list is written
            // as just 0.
            dest.writeInt(queryValues.size)
            queryValues.forEach {
                dest.writeParcelable(it, flags)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<GpsMapEntityState> =
                object : Parcelable.Creator<GpsMapEntityState> {

                    override fun createFromParcel(source: Parcel): GpsMapEntityState {
                        val length = source.readInt()
                        val list = ArrayList<QueryValues?>(length)
                        repeat(length) {
                            list.add(source.readParcelable(GpsMapEntityState::class.java.classLoader))
                        }
                        // The writer only ever writes entries from a non-null list, so the entries
                        // read back are treated as non-null.
                        @Suppress("UNCHECKED_CAST")
                        return GpsMapEntityState(list as List<QueryValues>)
                    }

                    override fun newArray(size: Int): Array<GpsMapEntityState?> = arrayOfNulls(size)
                }
        }
    }

    data class RoomStructureListState(
        val projectName: String,
        val projectId: Long
    ) : ActivityState() {

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The order is string then long; the reader's non-null assertion holds because projectName
         * is never null when written.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(projectName)
            dest.writeLong(projectId)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<RoomStructureListState> =
                object : Parcelable.Creator<RoomStructureListState> {

                    override fun createFromParcel(source: Parcel): RoomStructureListState =
                        RoomStructureListState(
                            projectName = source.readString()!!,
                            projectId = source.readLong()
                        )

                    override fun newArray(size: Int): Array<RoomStructureListState?> =
                        arrayOfNulls(size)
                }
        }
    }

    data class PerformanceRecordListState(
        val toolbarSubtitle: String,
        val keys: RelKeys,
        val headId: String? = null,
        val originScreen : PerformanceRecordList.OriginScreen
    ) : ActivityState() {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(this.toolbarSubtitle)
            dest.writeParcelable(this.keys, flags)
            // headId may be null; writeString and readString carry null through, so no presence
            // flag is needed.
            dest.writeString(this.headId)
            dest.writeParcelable(originScreen , flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<PerformanceRecordListState> =
                object : Parcelable.Creator<PerformanceRecordListState> {

                    override fun createFromParcel(source: Parcel): PerformanceRecordListState =
                        PerformanceRecordListState(
                            toolbarSubtitle = source.readString()!!,
                            keys = source.readParcelable(PerformanceRecordListState::class.java.classLoader)!!,
                            headId = source.readString(),
                            originScreen = source.readParcelable(PerformanceRecordListState::class.java.classLoader)!!
                        )

                    override fun newArray(size: Int): Array<PerformanceRecordListState?> =
                        arrayOfNulls(size)
                }
        }
    }

    data class CustomCameraState(
        val cameraSelection: CustomCameraUI.CameraSelection = CustomCameraUI.CameraSelection.BACK,
    ) : ActivityState() {


        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(this.cameraSelection, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CustomCameraState> =
                object : Parcelable.Creator<CustomCameraState> {

                    override fun createFromParcel(source: Parcel): CustomCameraState =
                        CustomCameraState(
                            cameraSelection = source.readParcelable(CustomCameraState::class.java.classLoader)!!,
                        )

                    override fun newArray(size: Int): Array<CustomCameraState?> = arrayOfNulls(size)
                }
        }

    }
}
