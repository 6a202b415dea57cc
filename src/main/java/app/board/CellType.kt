/*
 * Defines the kinds of board cell, each with an optional logo resource and with movable and
 * selectable flags, and lets each kind pass through a Parcel. Board is the only kind with
 * per-instance data, its logo resource, which it writes as a presence flag plus value. Every other
 * kind is a singleton that writes one placeholder int, which its creator reads and discards before
 * returning the same object, so identity checks still hold after unparceling. Each kind has its
 * own CREATOR because Parcel looks up the creator of the concrete class it recorded.
 */
package app.board

import android.os.Parcel
import android.os.Parcelable
import app.res.LogoResources

/**
 * selectable defaults to false. Among the kinds here only Board, StripedType, DiagonalType and
 * CheckedType set it, and none of those is movable. SolidType, DottedType and PlainType are
 * movable but not selectable.
 */
sealed class CellType(
    open val logoRes: Int?,
    val movable: Boolean,
    val selectable: Boolean = false,
) : Parcelable {
    /**
     * Overriding logoRes makes it a data-class property, so equals, hashCode and copy take it into
     * account; the same value is also passed to the base constructor.
     */
    data class Board(
        override val logoRes: Int? = null,
    ) : CellType(logoRes, false, true) {
        companion object {
            @JvmField
            val CREATOR = BoardCreator()
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            val logoRes = logoRes
            // A null logo writes just 0, while a logo of 7 writes 1 then 7, so BoardCreator must
            // read the flag before the value.
            if (logoRes == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(logoRes)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        class BoardCreator : Parcelable.Creator<Board> {
            /**
             * Reads the presence flag, then reads the value only when the flag is non-zero.
             */
            override fun createFromParcel(parcel: Parcel): Board {
                return Board(
                    if (parcel.readInt() == 0) null else parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<out Board?> {
                return arrayOfNulls(size)
            }
        }
    }

    object SolidType : CellType(LogoResources.solidLogo, true) {
        @JvmField
        val CREATOR = SolidTypeCreator()

        /**
         * There is no state to store, so the 1 is only a placeholder, but it still has to match
         * the read in the creator.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        override fun describeContents(): Int {
            return 0
        }

        class SolidTypeCreator : Parcelable.Creator<SolidType> {
            override fun createFromParcel(parcel: Parcel): SolidType {
                // Consumes the placeholder so that whatever follows in the parcel, such as the
                // color string in CellDecoration, is read from the right position.
                parcel.readInt()
                return SolidType
            }

            override fun newArray(size: Int): Array<out SolidType?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Neither movable nor selectable; serialized like SolidType.
     */
    object HollowType : CellType(LogoResources.hollowLogo, false) {
        @JvmField
        val CREATOR = HollowTypeCreator()

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        override fun describeContents(): Int {
            return 0
        }

        class HollowTypeCreator : Parcelable.Creator<HollowType> {
            override fun createFromParcel(parcel: Parcel): HollowType {
                parcel.readInt()
                return HollowType
            }

            override fun newArray(size: Int): Array<out HollowType?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Movable, like SolidType and PlainType.
     */
    object DottedType : CellType(LogoResources.dottedLogo, true) {
        @JvmField
        val CREATOR = DottedTypeCreator()

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        override fun describeContents(): Int {
            return 0
        }

        class DottedTypeCreator : Parcelable.Creator<DottedType> {
            override fun createFromParcel(parcel: Parcel): DottedType {
                parcel.readInt()
                return DottedType
            }

            override fun newArray(size: Int): Array<out DottedType?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Selectable but not movable.
     */
    object StripedType : CellType(LogoResources.stripedLogo, false, true) {
        @JvmField
        val CREATOR = StripedTypeCreator()

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        override fun describeContents(): Int {
            return 0
        }

        class StripedTypeCreator : Parcelable.Creator<StripedType> {
            override fun createFromParcel(parcel: Parcel): StripedType {
                parcel.readInt()
                return StripedType
            }

            override fun newArray(size: Int): Array<out StripedType?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Same flags as StripedType: selectable, not movable.
     */
    object DiagonalType : CellType(LogoResources.diagonalLogo, false, true) {
        @JvmField
        val CREATOR = DiagonalTypeCreator()

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        override fun describeContents(): Int {
            return 0
        }

        class DiagonalTypeCreator : Parcelable.Creator<DiagonalType> {
            override fun createFromParcel(parcel: Parcel): DiagonalType {
                parcel.readInt()
                return DiagonalType
            }

            override fun newArray(size: Int): Array<out DiagonalType?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Neither movable nor selectable.
     */
    object BlankType : CellType(LogoResources.blankLogo, false) {
        @JvmField
        val CREATOR = BlankTypeCreator()

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        override fun describeContents(): Int {
            return 0
        }

        class BlankTypeCreator : Parcelable.Creator<BlankType> {
            override fun createFromParcel(parcel: Parcel): BlankType {
                parcel.readInt()
                return BlankType
            }

            override fun newArray(size: Int): Array<out BlankType?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Movable and not selectable, matching SolidType.
     */
    object PlainType : CellType(LogoResources.plainLogo, true) {
        @JvmField
        val CREATOR = PlainTypeCreator()

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        override fun describeContents(): Int {
            return 0
        }

        class PlainTypeCreator : Parcelable.Creator<PlainType> {
            override fun createFromParcel(parcel: Parcel): PlainType {
                parcel.readInt()
                return PlainType
            }

            override fun newArray(size: Int): Array<out PlainType?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Selectable but not movable.
     */
    object CheckedType : CellType(LogoResources.checkedLogo, false, true) {
        @JvmField
        val CREATOR = CheckedTypeCreator()

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        override fun describeContents(): Int {
            return 0
        }

        class CheckedTypeCreator : Parcelable.Creator<CheckedType> {
            override fun createFromParcel(parcel: Parcel): CheckedType {
                parcel.readInt()
                return CheckedType
            }

            override fun newArray(size: Int): Array<out CheckedType?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Neither movable nor selectable.
     */
    object WavyType : CellType(LogoResources.wavyLogo, false) {
        @JvmField
        val CREATOR = WavyTypeCreator()

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        override fun describeContents(): Int {
            return 0
        }

        class WavyTypeCreator : Parcelable.Creator<WavyType> {
            override fun createFromParcel(parcel: Parcel): WavyType {
                // Reads and drops the placeholder written by writeToParcel, as every singleton
                // creator here does.
                parcel.readInt()
                return WavyType
            }

            override fun newArray(size: Int): Array<out WavyType?> {
                return arrayOfNulls(size)
            }
        }
    }
}
