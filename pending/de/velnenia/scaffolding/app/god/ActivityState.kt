package de.velnenia.scaffolding.app.god

import android.os.Parcel
import android.os.Parcelable
import de.velnenia.scaffolding.app.database.invoices.InvoiceEntry
import de.velnenia.scaffolding.app.ui.pdf.PdfPreviewUI

// Parcelable screen states, including the data-holding states for PDF preview,
// invoices, delivery notes, team previews, security boxes and project editing.
sealed class ActivityState : Parcelable {

    /**
     * Stateless screen; PreferencesState, InvoiceListState, SecurityBoxList and
     * CustomerAdministrationState follow the same placeholder pattern.
     */
    object AboutState : ActivityState() {
        override fun describeContents(): Int = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The value is a placeholder; only its pairing with readInt in createFromParcel
            // matters, so change both sides or neither.
            parcel.writeInt(1)
        }

        @Suppress("UNUSED")
        @JvmField
        val CREATOR = object : Parcelable.Creator<AboutState> {
            override fun createFromParcel(parcel: Parcel): AboutState {
                // Consumes the placeholder, then returns the singleton itself rather than a new
                // instance, so a restored state is still the same object.
                parcel.readInt()
                return AboutState
            }

            override fun newArray(size: Int): Array<AboutState?> = arrayOfNulls(size)
        }
    }

    object PreferencesState : ActivityState() {
        override fun describeContents(): Int = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @Suppress("UNUSED")
        @JvmField
        val CREATOR = object : Parcelable.Creator<PreferencesState> {
            override fun createFromParcel(parcel: Parcel): PreferencesState {
                parcel.readInt()
                return PreferencesState
            }

            override fun newArray(size: Int): Array<PreferencesState?> = arrayOfNulls(size)
        }
    }

    data class PdfPreviewState(
        val params: PdfPreviewUI.Companion.Params,
    ) : ActivityState() {
        override fun describeContents(): Int = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(params, flags)
        }

        companion object {
            @Suppress("UNUSED")
            @JvmField
            val CREATOR = object : Parcelable.Creator<PdfPreviewState> {
                override fun createFromParcel(parcel: Parcel) = PdfPreviewState(
                    parcel.readParcelable(PdfPreviewState::class.java.classLoader)!!
                )

                override fun newArray(size: Int): Array<PdfPreviewState?> = arrayOfNulls(size)
            }
        }
    }

    object InvoiceListState : ActivityState() {
        override fun describeContents(): Int = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<InvoiceListState> {
            override fun createFromParcel(parcel: Parcel): InvoiceListState {
                parcel.readInt()
                return InvoiceListState
            }

            override fun newArray(size: Int): Array<InvoiceListState?> = arrayOfNulls(size)
        }
    }

    data class InvoiceDetailState(
        val invoice: InvoiceEntry,
        val principal: String,
        val externalUrl: String,
    ) : ActivityState() {
        override fun describeContents(): Int = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Field order here is the read order in createFromParcel; reordering either side
            // shifts values into the wrong fields.
            parcel.writeParcelable(invoice, flags)
            parcel.writeString(principal)
            parcel.writeString(externalUrl)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<InvoiceDetailState> {
                // The !! calls fail fast on a parcel that held null; writeToParcel only writes the
                // non-null properties of this class.
                override fun createFromParcel(parcel: Parcel) = InvoiceDetailState(
                    parcel.readParcelable(InvoiceDetailState::class.java.classLoader)!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                )

                override fun newArray(size: Int): Array<InvoiceDetailState?> = arrayOfNulls(size)
            }
        }
    }

    data class DeliveryNoteDetailState(
        val id: Long,
    ) : ActivityState() {
        override fun describeContents(): Int = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(id)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<DeliveryNoteDetailState> {
                override fun createFromParcel(parcel: Parcel) = DeliveryNoteDetailState(
                    parcel.readLong()
                )

                override fun newArray(size: Int): Array<DeliveryNoteDetailState?> =
                    arrayOfNulls(size)
            }
        }
    }

    data class TeamPreview(
        val pnrList: List<Long>,
    ) : ActivityState() {
        override fun describeContents(): Int = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The size goes first so the reader knows how many longs follow; e.g. [5, 7] writes 2,
            // 5, 7, and an empty list writes just 0.
            parcel.writeInt(pnrList.size)
            pnrList.forEach {
                parcel.writeLong(it)
            }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<TeamPreview> {
                // Reads the count, then exactly that many longs, mirroring writeToParcel;
                // presizing the ArrayList avoids regrowth while adding.
                override fun createFromParcel(parcel: Parcel) = parcel.readInt().let { size ->
                    val pnrList = ArrayList<Long>(size)
                    repeat(size) {
                        pnrList.add(parcel.readLong())
                    }
                    TeamPreview(
                        pnrList = pnrList
                    )
                }

                override fun newArray(size: Int): Array<TeamPreview?> = arrayOfNulls(size)
            }
        }
    }

    object SecurityBoxList : ActivityState() {
        override fun describeContents(): Int = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<SecurityBoxList> {
            override fun createFromParcel(parcel: Parcel): SecurityBoxList {
                parcel.readInt()
                return SecurityBoxList
            }

            override fun newArray(size: Int): Array<SecurityBoxList?> = arrayOfNulls(size)
        }
    }

    data class SecurityBoxDetail(
        val boxId: Int,
    ) : ActivityState() {
        override fun describeContents(): Int = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(boxId)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<SecurityBoxDetail> {
                override fun createFromParcel(parcel: Parcel) = SecurityBoxDetail(
                    parcel.readInt()
                )

                override fun newArray(size: Int): Array<SecurityBoxDetail?> = arrayOfNulls(size)
            }
        }
    }

    data class EditProjectState(
        val ktr: Int = -1,
    ) : ActivityState() {
        override fun describeContents(): Int = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(ktr)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<EditProjectState> {
                override fun createFromParcel(parcel: Parcel) = EditProjectState(
                    parcel.readInt()
                )

                override fun newArray(size: Int): Array<EditProjectState?> = arrayOfNulls(size)
            }
        }
    }

    object CustomerAdministrationState : ActivityState() {
        override fun describeContents(): Int = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @Suppress("UNUSED")
        @JvmField
        val CREATOR = object : Parcelable.Creator<CustomerAdministrationState> {
            override fun createFromParcel(parcel: Parcel): CustomerAdministrationState {
                parcel.readInt()
                return CustomerAdministrationState
            }

            override fun newArray(size: Int): Array<CustomerAdministrationState?> =
                arrayOfNulls(size)
        }
    }
}
