/*
 * An immutable pair of a schema id and a document id that can travel through a Parcel. Gson
 * serializes it under the keys "schemaId" and "documentId". equals and hashCode use both fields.
 * toString uses the prefix "Documentation" rather than the class name.
 */
package shapes

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DocumentationId(
    @field:SerializedName("schemaId") val schemaId: Long, @field:SerializedName("documentId") val documentId: String
) : android.os.Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DocumentationId) return false
        if (schemaId != other.schemaId) return false
        if (documentId != other.documentId) return false
        return true
    }

    override fun hashCode(): Int {
        var result = schemaId.hashCode()
        result = 31 * result + documentId.hashCode()
        return result
    }

    override fun toString(): String {
        return "Documentation(schemaId=$schemaId, documentId=$documentId)"
    }

    /**
     * Writes the long before the string, and createFromParcel reads them in that order, so the two
     * must change together.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(schemaId)
        out.writeString(documentId)
    }

    class DocumentationIdCreator : Parcelable.Creator<DocumentationId> {
        override fun createFromParcel(parcel: Parcel): DocumentationId {
            // The non-null assertion throws if documentId was written as null.
            return DocumentationId(parcel.readLong(), parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<DocumentationId?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DocumentationId> = DocumentationIdCreator()
    }
}
