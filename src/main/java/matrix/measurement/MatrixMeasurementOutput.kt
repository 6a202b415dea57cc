/*
 * Returns the edited states of the matrix measurement flow together with two integer index maps,
 * and flattens them to and from a Parcel by hand. writeToParcel writes the state count and each
 * state with its class name, then each map as a count followed by key, value pairs. The Parcel
 * constructor reads the same sequence back, so the two must change together. The list keeps the
 * order in which the states were written.
 */
package matrix.measurement

import android.os.Parcel
import android.os.Parcelable
import app.grid.EditorState

data class MatrixMeasurementOutput(
    val states: List<EditorState>,
    val indexToDisplayIndex: Map<Int, Int>,
    val indexToOriginIndex: Map<Int, Int>,
) : Parcelable {

    constructor(parcel: Parcel) : this(
        states = buildList<EditorState> {
            repeat(parcel.readInt()) {
                // readParcelable resolves each state's recorded class with this loader, and the !!
                // throws if a null entry was written.
                add(parcel.readParcelable(MatrixMeasurementOutput::class.java.classLoader)!!)
            }
        },
        indexToDisplayIndex = mutableMapOf<Int, Int>().apply {
            repeat(parcel.readInt()) {
                val key = parcel.readInt()
                val value = parcel.readInt()
                put(key, value)
            }
        },
        indexToOriginIndex = mutableMapOf<Int, Int>().apply {
            repeat(parcel.readInt()) {
                val key = parcel.readInt()
                val value = parcel.readInt()
                put(key, value)
            }
        }
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(states.size)
        for (matrix in states) {
            out.writeParcelable(matrix, flags)
        }

        out.writeInt(indexToDisplayIndex.size)
        for (entry in indexToDisplayIndex) {
            out.writeInt(entry.key)
            out.writeInt(entry.value)
        }

        out.writeInt(indexToOriginIndex.size)
        for (entry in indexToOriginIndex) {
            out.writeInt(entry.key)
            out.writeInt(entry.value)
        }
    }

    class OutputCreator : Parcelable.Creator<MatrixMeasurementOutput> {
        override fun createFromParcel(parcel: Parcel): MatrixMeasurementOutput {
            return MatrixMeasurementOutput(parcel)
        }

        override fun newArray(size: Int): Array<MatrixMeasurementOutput?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Static CREATOR field that Android requires to rebuild this type from a Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<MatrixMeasurementOutput> = OutputCreator()
    }
}
