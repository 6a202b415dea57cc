/*
 * Groups all seven rule sets of a grid into one parcelable value. writeToParcel lets each
 * component append its own data in a fixed sequence, and createFromParcel hands the same parcel to
 * each component's creator in that sequence, so both must stay in step. Equality, hashing and text
 * output cover all seven components.
 */
package app.filter

import android.os.Parcel
import android.os.Parcelable

class GridConfiguration(
    val matrixCreation: MatrixCreation,
    val unmountedFields: UnmountedFields,
    val definedWidths: DefinedWidths,
    val definedHeights: DefinedHeights,
    val addedMarkers: AddedMarkers,
    val addedAnchors: AddedAnchors,
    val addedBuildingPoints: AddedBuildingPoints
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Nothing here marks where one component ends. Each reader must consume exactly what its
        // writer produced, or every later component reads shifted data.
        matrixCreation.writeToParcel(out, flags)
        unmountedFields.writeToParcel(out, flags)
        definedWidths.writeToParcel(out, flags)
        definedHeights.writeToParcel(out, flags)
        addedMarkers.writeToParcel(out, flags)
        addedAnchors.writeToParcel(out, flags)
        addedBuildingPoints.writeToParcel(out, flags)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GridConfiguration) return false

        // Each component is compared with its own equals, which for DefinedWidths and
        // DefinedHeights compares their expression lists.
        if (matrixCreation != other.matrixCreation) return false
        if (unmountedFields != other.unmountedFields) return false
        if (definedWidths != other.definedWidths) return false
        if (definedHeights != other.definedHeights) return false
        if (addedMarkers != other.addedMarkers) return false
        if (addedAnchors != other.addedAnchors) return false
        if (addedBuildingPoints != other.addedBuildingPoints) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the hashes with the factor 31 in field order; e.g. hashes 1 and 2 give 31 * 1 + 2
        // = 33 before the next field. Covering the same fields as equals keeps equal objects
        // hashing alike.
        var result = matrixCreation.hashCode()
        result = 31 * result + unmountedFields.hashCode()
        result = 31 * result + definedWidths.hashCode()
        result = 31 * result + definedHeights.hashCode()
        result = 31 * result + addedMarkers.hashCode()
        result = 31 * result + addedAnchors.hashCode()
        result = 31 * result + addedBuildingPoints.hashCode()
        return result
    }

    override fun toString(): String {
        return "Configuration(matrixCreation=$matrixCreation, unmountedFields=$unmountedFields, definedWidths=$definedWidths, definedHeights=$definedHeights, addedMarkers=$addedMarkers, addedAnchors=$addedAnchors, addedBuildingPoints=$addedBuildingPoints)"
    }


    companion object CREATOR : Parcelable.Creator<GridConfiguration> {
        override fun createFromParcel(parcel: Parcel): GridConfiguration {
            // Kotlin evaluates named arguments in the order written, so this top-to-bottom order
            // is the read order and must match writeToParcel.
            return GridConfiguration(
                matrixCreation = MatrixCreation.CREATOR.createFromParcel(parcel),
                unmountedFields = UnmountedFields.CREATOR.createFromParcel(parcel),
                definedWidths = DefinedWidths.createFromParcel(parcel),
                definedHeights = DefinedHeights.createFromParcel(parcel),
                addedMarkers = AddedMarkers.createFromParcel(parcel),
                addedAnchors = AddedAnchors.createFromParcel(parcel),
                addedBuildingPoints = AddedBuildingPoints.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<GridConfiguration?> {
            return arrayOfNulls(size)
        }
    }
}
