/*
 * Describes a marker identified by its id, with names, a set of decorations it applies to, an
 * optional cell decoration and an optional headline. All of these go through a Parcel in the field
 * order of writeToParcel. Equality and hashing use only the id, replacing the data-class versions.
 */
package app.board

import android.os.Parcel
import android.os.Parcelable
import matrix.cell.Side

data class Marker(
    val id: Long,
    val name: String = "",
    val abbreviation: String = "",
    val applicableOrigin: Set<Decoration> = setOf(Decoration.Border(Side.Bottom)),
    val decoration: CellDecoration? = null,
    val headline: String? = null,
) : Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeString(name)
        out.writeString(abbreviation)
        // The count comes first so the reader knows how many entries follow; an empty set writes 0
        // and reads back as an empty set.
        out.writeInt(applicableOrigin.size)
        applicableOrigin.forEach { out.writeParcelable(it, flags) }
        val decoration = decoration
        if (decoration == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // Written inline with no class name, so after seeing the 1 flag the reader calls
            // CellDecoration.CREATOR directly.
            decoration.writeToParcel(out, flags)
        }
        out.writeString(headline)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        // Two markers with the same id are equal even when every other field differs.
        return (other as? Marker)?.let { it.id == id } ?: false
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Marker> = object : Parcelable.Creator<Marker> {
            override fun createFromParcel(parcel: Parcel): Marker {
                val id = parcel.readLong()
                val name = parcel.readString()!!
                val abbreviation = parcel.readString()!!
                val size = parcel.readInt()
                val applicableOrigin = mutableSetOf<Decoration>()
                // Entries go into a set, so two decoded Borders on the same side collapse into
                // one.
                for (i in 0 until size) {
                    applicableOrigin.add(parcel.readParcelable(Marker::class.java.classLoader)!!)
                }
                return Marker(
                    id,
                    name,
                    abbreviation,
                    applicableOrigin,
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        CellDecoration.CREATOR.createFromParcel(parcel)
                    },
                    parcel.readString(),
                )
            }

            override fun newArray(size: Int): Array<out Marker?> {
                return arrayOfNulls(size)
            }
        }
    }
}
