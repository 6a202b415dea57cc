/*
 * Selectable drawing tool that pairs an id, a DrawType and a label with an optional schema id. It
 * travels between components as a Parcelable. writeToParcel and DrawToolCreator must agree on
 * field order, with a flag int before the optional schema id. Equality and hashing cover all four
 * fields, so tools differing only in schemaId are distinct.
 */
package app.annotation

import android.os.Parcel
import android.os.Parcelable

class DrawTool(
    val toolId: Int,
    val type: DrawType,
    val text: String,
    val schemaId: Long? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DrawTool> = DrawToolCreator()

        /**
         * Built-in tools use ids 0 to 3 and no schema id.
         */
        val defaultTools: List<DrawTool> = listOf(
            DrawTool(0, DrawType.DRAW_ARROW, "Pfeil ziehen"),
            DrawTool(1, DrawType.DRAW_LINE, "Linie ziehen"),
            DrawTool(2, DrawType.DRAW_RECTANGLE, "Viereck ziehen"),
            DrawTool(3, DrawType.DRAW_FREEHAND, "Freihand")
        )
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DrawTool) return false
        if (toolId != other.toolId) return false
        if (type != other.type) return false
        if (text != other.text) return false
        if (schemaId != other.schemaId) return false
        return true
    }

    override fun hashCode(): Int {
        var result = toolId
        result = 31 * result + type.hashCode()
        result = 31 * result + text.hashCode()
        result = 31 * result + (schemaId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DrawTool(id=$toolId, type=$type, text=$text, schemaId=$schemaId)"
    }

    /**
     * Parcel layout is id, type name, text, then 0 for no schema id, or 1 followed by the long.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(toolId)
        out.writeString(type.name)
        out.writeString(text)
        if (schemaId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(schemaId)
        }
    }

    class DrawToolCreator : Parcelable.Creator<DrawTool> {
        override fun createFromParcel(parcel: Parcel): DrawTool {
            val id = parcel.readInt()
            val typeName = parcel.readString()
            // The type is restored by name, so renaming a DrawType constant makes older parcels
            // fail in valueOf.
            val type = DrawType.valueOf(typeName!!)
            val text = parcel.readString()
            val hasId = parcel.readInt()
            // The long is read only when the flag is set, mirroring writeToParcel.
            val schemaId = if (hasId == 0) null else parcel.readLong()

            return DrawTool(
                toolId = id,
                type = type,
                text = text!!,
                schemaId = schemaId
            )
        }

        override fun newArray(size: Int): Array<DrawTool?> {
            return arrayOfNulls(size)
        }
    }
}
