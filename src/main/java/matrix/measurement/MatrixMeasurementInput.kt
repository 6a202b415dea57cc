/*
 * Carries the markers, anchor and gable types, optional starting editor states, an index map and
 * an interaction state into the matrix measurement flow, and flattens them to and from an Android
 * Parcel by hand. writeToParcel and the Parcel constructor must stay in lockstep: each collection
 * is written as a count followed by its items, in the field order the constructor reads them back.
 * Adding or reordering a field therefore needs the same change in both places. The init block
 * checks the states whichever constructor is used, including after unparceling.
 */
package matrix.measurement

import android.os.Parcel
import android.os.Parcelable
import app.anchor.AnchorType
import app.board.Marker
import app.building.BuildingPointType
import app.grid.EditorState
import kotlinx.parcelize.parcelableCreator

data class MatrixMeasurementInput(
    val markers: Set<Marker>,
    val anchorTypes: Set<AnchorType>,
    val gableTypes: Set<BuildingPointType>,
    val initialStates: Set<EditorState>? = null,
    val displayIndexToOriginIndex: Map<Int, Int> = emptyMap(),
    val interactionState: InteractionState = InteractionState.RegularConfig(),
) : Parcelable {
    /**
     * A null initialStates passes all three checks. A set holding any read-only, finished or
     * history state throws IllegalArgumentException, and this also happens when the object is
     * rebuilt from a Parcel.
     */
    init {
        require(initialStates?.filterIsInstance<EditorState.ReadOnlyState>()?.isEmpty() ?: true) {
            "initialStates must not contain MatrixState.ReadOnly"
        }

        require(initialStates?.filterIsInstance<EditorState.FinishedState>()?.isEmpty() ?: true) {
            "initialStates must not contain MatrixState.Finished"
        }

        require(initialStates?.filterIsInstance<EditorState.HistoryState>()?.isEmpty() ?: true) {
            "initialStates must not contain MatrixState.EditingMatrix"
        }
    }

    constructor(parcel: Parcel) : this(
        markers = mutableSetOf<Marker>().apply {
            repeat(parcel.readInt()) {
                // Markers are written through their own writeToParcel, which stores no class name,
                // so they must be read back with Marker.CREATOR rather than readParcelable.
                add(Marker.CREATOR.createFromParcel(parcel))
            }
        },
        anchorTypes = mutableSetOf<AnchorType>().apply {
            repeat(parcel.readInt()) {
                add(parcelableCreator<AnchorType>().createFromParcel(parcel))
            }
        },
        gableTypes = mutableSetOf<BuildingPointType>().apply {
            repeat(parcel.readInt()) {
                add(parcelableCreator<BuildingPointType>().createFromParcel(parcel))
            }
        },
        initialStates = if (parcel.readInt() == 0) null else mutableSetOf<EditorState>().apply {
            repeat(parcel.readInt()) {
                // States are written with writeParcelable, which records each concrete class, so
                // the class is resolved through this loader. The !! throws if a null entry was
                // written.
                add(parcel.readParcelable(MatrixMeasurementInput::class.java.classLoader)!!)
            }
        },
        displayIndexToOriginIndex = mutableMapOf<Int, Int>().apply {
            repeat(parcel.readInt()) {
                val key = parcel.readInt()
                val value = parcel.readInt()
                put(key, value)
            }
        },
        interactionState = parcel.readParcelable(MatrixMeasurementInput::class.java.classLoader)!!
    )

    /**
     * 0 reports that the flattened contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(markers.size)
        for (marker in markers) {
            marker.writeToParcel(out, flags)
        }

        out.writeInt(anchorTypes.size)
        for (anchorType in anchorTypes) {
            anchorType.writeToParcel(out, flags)
        }

        out.writeInt(gableTypes.size)
        for (gableType in gableTypes) {
            gableType.writeToParcel(out, flags)
        }

        if (initialStates == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)

            out.writeInt(initialStates.size)
            for (initialMatrix in initialStates) {
                out.writeParcelable(initialMatrix, flags)
            }
        }

        out.writeInt(displayIndexToOriginIndex.size)
        for (entry in displayIndexToOriginIndex) {
            out.writeInt(entry.key)
            out.writeInt(entry.value)
        }

        out.writeParcelable(interactionState, flags)
    }

    class InputCreator : Parcelable.Creator<MatrixMeasurementInput> {
        override fun createFromParcel(parcel: Parcel): MatrixMeasurementInput {
            return MatrixMeasurementInput(parcel)
        }

        override fun newArray(size: Int): Array<MatrixMeasurementInput?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MatrixMeasurementInput> = InputCreator()
    }
}
