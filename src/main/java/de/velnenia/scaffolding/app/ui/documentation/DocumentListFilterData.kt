/*
 * Holds the filter choices for the document list, which travel to and from a fullscreen dialog,
 * and flattens them into an Android Parcel. writeToParcel writes the fields in a fixed order, and
 * Creator.createFromParcel reads them back in exactly that order, so the two must change together.
 * The companion object supplies a default instance and a check for whether a filter still equals
 * those defaults.
 */
package de.velnenia.scaffolding.app.ui.documentation

import android.os.Parcel
import android.os.Parcelable
import de.velnenia.scaffolding.app.ui.fullscreendialogs.FullscreenDialogData
import de.velnenia.scaffolding.app.utilities.DateTimeRange

data class DocumentListFilterData(val selectedAuthorsIds: List<Long>?,
                                  val selectedSchemaIds: List<Long>?,
                                  val dateTimeRange: DateTimeRange?,
                                  val selectedSubProjectIds: List<Long>?,
                                  val includeSubProjectDocuments: Boolean,
                                  val containsAllRequiredSignatures: Boolean,
                                  val containsAllNonRequiredSignatures: Boolean,
                                  val showMostRecentOnly: Boolean,
                                  val selectedLabelIds: List<Long>?,
                                  val includeAssociatedWos: Boolean) : FullscreenDialogData, Parcelable {

    companion object {
        /**
         * Returns true for null, or for an instance equal to emptyFilterData: every list and the
         * range null, the flags false and showMostRecentOnly true. A non-null but empty list still
         * counts as an active filter.
         */
        fun isEmptyFilterData(data: DocumentListFilterData?): Boolean {
            return data == null ||
                !(data.includeSubProjectDocuments ||
                    data.containsAllRequiredSignatures ||
                    data.containsAllNonRequiredSignatures ||
                    data.dateTimeRange != null ||
                    data.selectedSubProjectIds != null ||
                    data.selectedSchemaIds != null ||
                    data.selectedAuthorsIds != null ||
                    data.selectedLabelIds != null ||
                    !data.showMostRecentOnly ||
                    data.includeAssociatedWos)
        }

        fun emptyFilterData(): DocumentListFilterData {
            // showMostRecentOnly is the only flag set to true here, which is what
            // isEmptyFilterData treats as empty.
            return DocumentListFilterData(null, null, null, null, false, false, false, true, null, false)
        }

        @JvmField val CREATOR: Parcelable.Creator<DocumentListFilterData> = Creator()
    }

    class Creator : Parcelable.Creator<DocumentListFilterData> {
        override fun createFromParcel(parcel: Parcel): DocumentListFilterData {
            // A flag of 0 gives null. Any other flag is followed by a size and that many longs, so
            // 1, 2, 5, 9 reads as [5, 9], and 1, 0 gives an empty list rather than null.
            val authorsList = parcel.readInt().let {
                if (it == 0) null
                else {
                    val size = parcel.readInt()
                    ArrayList<Long>(size).apply {
                        for(index in 0 until size) add(parcel.readLong())
                    }
                }
            }
            val schemaList = parcel.readInt().let {
                if (it == 0) null
                else {
                    val size = parcel.readInt()
                    ArrayList<Long>(size).apply {
                        for(index in 0 until size) add(parcel.readLong())
                    }
                }
            }
            // The range's own fields follow the flag directly and are read by DateTimeRange's
            // creator in the layout its writeToParcel produced.
            val dateTimeRange = parcel.readInt().let {
                if (it == 0) null
                else DateTimeRange.CREATOR.createFromParcel(parcel)
            }
            val projectList = parcel.readInt().let {
                if (it == 0) null
                else {
                    val size = parcel.readInt()
                    ArrayList<Long>(size).apply {
                        for(index in 0 until size) add(parcel.readLong())
                    }
                }
            }
            // Booleans are stored as ints, and any nonzero value reads as true.
            val includeSubProjectDocuments = parcel.readInt() != 0
            val containsRequiredSignature = parcel.readInt() != 0
            val containsNonRequiredSignature = parcel.readInt() != 0
            val showMostRecentOnly = parcel.readInt() != 0
            // Labels come after the four flags, mirroring the write order. Reading them at any
            // other point would shift every value that follows.
            val labelList = parcel.readInt().let {
                if (it == 0) null
                else {
                    val size = parcel.readInt()
                    ArrayList<Long>(size).apply {
                        for(index in 0 until size) add(parcel.readLong())
                    }
                }
            }

            val includeAssociatedWos = parcel.readInt() != 0
            return DocumentListFilterData(authorsList,
                    schemaList,
                    dateTimeRange,
                    projectList,
                    includeSubProjectDocuments,
                    containsRequiredSignature,
                    containsNonRequiredSignature,
                    showMostRecentOnly,
                    labelList,
                    includeAssociatedWos)
        }

        override fun newArray(size: Int): Array<DocumentListFilterData?> = arrayOfNulls(size)

    }

    override fun describeContents(): Int {
        return 0
    }

    // Each nullable value is preceded by a presence flag (0 = null, 1 = present).
    override fun writeToParcel(out: Parcel, flags: Int) {
        // Writes the flag, then the size, then each id, matching the order in which Creator reads
        // the authors list.
        if(this.selectedAuthorsIds == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(this.selectedAuthorsIds.size)
            for(authorIds in this.selectedAuthorsIds) {
                out.writeLong(authorIds)
            }
        }

        if(this.selectedSchemaIds == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(this.selectedSchemaIds.size)
            for(schemaId in this.selectedSchemaIds) {
                out.writeLong(schemaId)
            }
        }

        if(this.dateTimeRange == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // Hands the same flags on to DateTimeRange, which writes its own fields right after
            // the presence flag.
            this.dateTimeRange.writeToParcel(out, flags)
        }

        if(this.selectedSubProjectIds == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(this.selectedSubProjectIds.size)
            for(projectId in this.selectedSubProjectIds) {
                out.writeLong(projectId)
            }
        }

        out.writeInt(if(this.includeSubProjectDocuments) 1 else 0)
        out.writeInt(if(this.containsAllRequiredSignatures) 1 else 0)
        out.writeInt(if(this.containsAllNonRequiredSignatures) 1 else 0)
        out.writeInt(if(this.showMostRecentOnly) 1 else 0)

        if(this.selectedLabelIds == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(this.selectedLabelIds.size)
            for(labelId in this.selectedLabelIds) {
                out.writeLong(labelId)
            }
        }

        // This is the last value written and the last one read in createFromParcel.
        out.writeInt(if(this.includeAssociatedWos) 1 else 0)
    }
}
