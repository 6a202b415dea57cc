/*
 * Models a cell decoration as either a border on one Side or the single empty decoration, and both
 * can pass through a Parcel. Border stores its side by enum name and compares by side alone, so
 * two borders on the same side are equal. EmptyDecoration writes a placeholder int that its
 * creator reads back and discards.
 */
package app.board

import android.os.Parcel
import android.os.Parcelable
import matrix.cell.Side

sealed class Decoration : Parcelable {
    class Border(val position: Side) : Decoration() {
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(position.name)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Equality rests only on position, so a set of decorations keeps one Border per side.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Border) return false

            if (position != other.position) return false

            return true
        }

        override fun hashCode(): Int {
            return position.hashCode()
        }

        override fun toString(): String {
            return "Border(position=$position)"
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Border> = object : Parcelable.Creator<Border> {
                override fun createFromParcel(parcel: Parcel): Border {
                    // valueOf throws if the stored name is not a Side constant, and the !! throws
                    // on a null string.
                    return Border(Side.valueOf(parcel.readString()!!))
                }

                override fun newArray(size: Int): Array<out Border?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    object EmptyDecoration : Decoration() {
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        override fun describeContents(): Int {
            return 0
        }

        @JvmField
        val CREATOR = EmptyDecorationCreator()

        class EmptyDecorationCreator : Parcelable.Creator<EmptyDecoration> {
            override fun createFromParcel(parcel: Parcel): EmptyDecoration {
                // Consumes the placeholder written during serialization so that later reads stay
                // aligned.
                parcel.readInt()
                return EmptyDecoration
            }

            override fun newArray(size: Int): Array<EmptyDecoration?> {
                return arrayOfNulls(size)
            }
        }
    }
}
