/*
 * Carries a document id, a subtitle and an origin as a Parcelable. The values are written as three
 * strings and read back in the same order, with the origin stored by its enum name.
 */
package de.velnenia.scaffolding.app.ui.documentation

import android.os.Parcel
import android.os.Parcelable

class DocumentDetailParams(
    val documentId: String,
    val subtitle: String,
    val origin: CreateDocumentationUI.Companion.Origin
) :
    Parcelable {
    companion object {
        fun getParams(
            documentId: String,
            subtitle: String,
            origin: CreateDocumentationUI.Companion.Origin = CreateDocumentationUI.Companion.Origin.Standard
        ): DocumentDetailParams {
            return DocumentDetailParams(documentId, subtitle, origin)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<DocumentDetailParams> = Creator()
    }

    class Creator : Parcelable.Creator<DocumentDetailParams> {
        override fun createFromParcel(parcel: Parcel): DocumentDetailParams {
            // Reads the values in write order. A null string throws at !!, and an origin name with
            // no matching constant makes valueOf throw.
            return DocumentDetailParams(
                parcel.readString()!!,
                parcel.readString()!!,
                CreateDocumentationUI.Companion.Origin.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<DocumentDetailParams?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(documentId)
        out.writeString(subtitle)
        out.writeString(origin.name)
    }
}
