/*
 * Models a measurement entry in one of two forms: a predefined item with an id, display text and
 * optional values, or a manual group with info and a list of predefined items. Both forms expose
 * name. Each subclass writes itself to a Parcel by hand and is read back by its CREATOR in the
 * same field order; Manual reuses the Predefined format for each child. The companion turns an
 * OversizesHeadEntry into a flat list of predefined entries followed by manual groups.
 */
package de.velnenia.scaffolding.app.ui.measurements

import android.os.Parcel
import android.os.Parcelable

import de.velnenia.scaffolding.app.ui.dialogs.ManualMeasurementInfo
import de.velnenia.scaffolding.app.ui.dialogs.MeasurementValues
import kotlinx.parcelize.parcelableCreator

sealed class MeasurementWrapper : Parcelable {
    data class Predefined(val id: String, val displayString: String, var values: MeasurementValues?) : MeasurementWrapper() {
        override val name: String
            get() = displayString


        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(id)
            out.writeString(displayString)
            // The nullable values field is written as marker 0 alone, or marker 1 followed by the
            // values' own parcel data; createFromParcel checks the same marker.
            values.let { mv ->
                if (mv == null) out.writeInt(0)
                else {
                    out.writeInt(1)
                    mv.writeToParcel(out, flags)
                }
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Predefined> = object : Parcelable.Creator<Predefined> {
                override fun createFromParcel(`in`: Parcel): Predefined {
                    // The reads must follow the write order id, displayString, marker; !! throws
                    // if a string comes back null.
                    return Predefined(id = `in`.readString()!!, displayString = `in`.readString()!!,
                            values = if (`in`.readInt() == 0) null
                            else parcelableCreator<MeasurementValues>().createFromParcel(`in`))
                }

                override fun newArray(size: Int): Array<Predefined?> = arrayOfNulls(size)
            }
        }
    }

    data class Manual(var info: ManualMeasurementInfo, var values: List<Predefined>) : MeasurementWrapper() {
        override val name: String
            get() = info.name

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            info.writeToParcel(out, flags)
            // The count goes first so the reader can rebuild the list; for example, two children
            // are written as 2 followed by two Predefined blocks.
            out.writeInt(values.size)
            for (pp in values) {
                pp.writeToParcel(out, flags)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Manual> = object : Parcelable.Creator<Manual> {
                override fun createFromParcel(`in`: Parcel): Manual {
                    return Manual(info = parcelableCreator<ManualMeasurementInfo>().createFromParcel(`in`),
                            values = List(`in`.readInt()) { Predefined.CREATOR.createFromParcel(`in`) })
                }

                override fun newArray(size: Int): Array<Manual?> = arrayOfNulls(size)
            }
        }

    }

    companion object {
        // Positions without a title head become predefined entries; the others are grouped as manual entries under their title head.
        fun fromOversizeHead(head: OversizesHeadEntry): List<MeasurementWrapper> {
            val positions = head.positions.filterPositions()
            val titleHeads = head.positions.filterTitleHeads()
            // For example, positions with titleHeadId blank, "T1" and "T1" yield one predefined
            // position and two manual ones.
            val (predefinedPositions, manualPositions) = positions.partition { pos -> pos.titleHeadId.isBlank() }
            // A title head with no matching positions still gets a Manual with an empty values
            // list.
            val manualsMap = titleHeads.associateWith { titleHead ->
                manualPositions.filterManualsFor(titleHead.id)
            }
            // Predefined entries come first, then one Manual per title head in associateWith's
            // insertion order.
            return predefinedPositions.toWrapper() + manualsMap.map { (titleHead, poslist) -> manual(titleHead, poslist) }
        }

        fun manual(head: OversizesPositionEntry, predefined: List<OversizesPositionEntry>): Manual =
                Manual(ManualMeasurementInfo(head.desc, head.quantity), predefined.toWrapper())
    }

    abstract val name: String
}
