/*
 * Carries the project number, schema id, row id and an optional list of already created inner
 * documents into the selection screen. It is written to and read from a Parcel by hand.
 */
package de.velnenia.scaffolding.app.ui.documentation

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

class SelectSubProjectForInnerDocumentationParams(
    val projectNo: Long,
    val schemaId: Long,
    val rowId: Long,
    val innerCopiedData: List<CreateInnerDocumentationUI.Companion.InnerDocData>?  = null) : Parcelable {
    /**
     * Reads fields in the exact order writeToParcel writes them: three longs, a presence flag,
     * then a size and that many InnerDocData entries. For example, flag 1 with size 2 yields a
     * two-element list, while flag 0 yields null.
     */
    private constructor(parcel: Parcel) : this(
        projectNo = parcel.readLong(),
        schemaId = parcel.readLong(),
        rowId = parcel.readLong(),
        innerCopiedData = if(parcel.readInt() == 0) { null } else {
            val size = parcel.readInt()
            (0 until size).map {
                parcelableCreator<CreateInnerDocumentationUI.Companion.InnerDocData>().createFromParcel(parcel)
            }
        })

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(projectNo)
        parcel.writeLong(schemaId)
        parcel.writeLong(rowId)
        // A null list writes only the 0 flag, so an empty list (flag 1, size 0) still reads back
        // as empty rather than null.
        innerCopiedData?.let {
            parcel.writeInt(1)
            parcel.writeInt(innerCopiedData.size)
            it.forEach { data ->
                data.writeToParcel(parcel, flags)
            }
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SelectSubProjectForInnerDocumentationParams> {
        override fun createFromParcel(parcel: Parcel): SelectSubProjectForInnerDocumentationParams {
            return SelectSubProjectForInnerDocumentationParams(
                parcel
            )
        }

        override fun newArray(size: Int): Array<SelectSubProjectForInnerDocumentationParams?> {
            return arrayOfNulls(size)
        }
    }

}
