/*
 * Keeps a list of documentation references for a shape, with value equality and parcel support.
 * The parcel format is a count followed by each entry in its own format, and createFromParcel
 * reads the count and then that many entries through the entry creator.
 */
package shapes

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class Relations(@SerializedName("documentation") private var documentation: List<DocumentationId> = emptyList()) : Parcelable {
    fun documentation(): List<DocumentationId> = documentation
    /**
     * Because the list is read-only, += builds a new list and reassigns it, so a list returned
     * earlier by documentation() keeps its old contents. Duplicates are kept, and the same
     * instance is returned so calls can be chained.
     */
    fun addDocumentation(schemaId: Long, documentId: String): Relations = this.apply { documentation += DocumentationId(schemaId, documentId) }

    companion object RelationsCreator : Parcelable.Creator<Relations> {
        @JvmField
        val CREATOR = this

        override fun createFromParcel(parcel: Parcel): Relations {
            val size = parcel.readInt()
            val documentation = mutableListOf<DocumentationId>()
            for (i in 0 until size) {
                documentation.add(DocumentationId.CREATOR.createFromParcel(parcel))
            }
            return Relations(documentation)
        }

        override fun newArray(size: Int): Array<Relations?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Relations) return false

        // Compares the lists element by element in order, so the same entries in another order
        // count as different.
        if (documentation != other.documentation) return false

        return true
    }

    override fun hashCode(): Int {
        return documentation.hashCode()
    }

    override fun toString(): String {
        return "Relations(documentation=$documentation)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(documentation.size)
        for (i in 0 until documentation.size) {
            documentation[i].writeToParcel(out, flags)
        }

    }

}
