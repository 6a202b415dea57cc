/*
 * Saves and restores the annotation view's state during Android state saving. writeToParcel writes
 * each field in a fixed order, and the private Parcel constructor, reached through CREATOR, reads
 * the fields back in that same order. The selected item is stored as an index into items rather
 * than as a separate object.
 */
package app.annotation

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import shapes.MeasureShape

class AnnotationViewState : View.BaseSavedState {

    var mode = AnnotationMode.LABELING
    var matrix = newFloatArray(9)
    var items = listOf<MeasureShape>()
    var selectedItem: MeasureShape? = null
    var imageUri: Uri? = null
    var selectedIndex = -1
    var spanCount = 3
    var indices = listOf<Int>()
    var sizes = listOf<Int>()
    var shapes = listOf<DrawTool>()
    var selectedShape: DrawTool? = null

    constructor(superState: Parcelable) : super(superState)

    /**
     * Reads must follow writeToParcel's order exactly, because one mismatch shifts every later
     * field.
     */
    private constructor(parcel: Parcel) : super(parcel) {
        mode = parcel.readString()?.let(AnnotationMode::valueOf) ?: AnnotationMode.DRAWING
        matrix = parcel.readFloats()
        items = parcel.readTypedList(MeasureShape.CREATOR)
        // The index written for the selection is -1 when nothing was selected, and getOrNull(-1)
        // returns null, so an empty selection comes back as null.
        selectedItem = items.getOrNull(parcel.readInt())
        imageUri = parcel.readParcelable(Uri::class.java.classLoader)
        selectedIndex = parcel.readInt()
        spanCount = parcel.readInt()
        indices = parcel.readIntegerList()
        sizes = parcel.readIntegerList()
        // Entries that are not DrawTool are dropped, and a null array becomes an empty list.
        shapes = parcel.readParcelableArray(DrawTool::class.java.classLoader)
            ?.filterIsInstance<DrawTool>().orEmpty()
        // If no selected shape was saved, the first shape is selected instead, or null if shapes
        // is empty.
        selectedShape = parcel.readParcelable(DrawTool::class.java.classLoader) ?: shapes.firstOrNull()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(mode.name)
        parcel.writeFloatArray(matrix)
        parcel.writeTypedList(items)
        // index of the selected item, or -1 if none
        parcel.writeInt(items.indexOf(selectedItem))
        parcel.writeParcelable(imageUri, flags)
        parcel.writeInt(selectedIndex)
        parcel.writeInt(spanCount)
        parcel.writeList(indices)
        parcel.writeList(sizes)
        parcel.writeParcelableArray(shapes.toTypedArray(), flags)
        parcel.writeParcelable(selectedShape, flags)
    }

    companion object CREATOR : Parcelable.Creator<AnnotationViewState> {
        override fun createFromParcel(source: Parcel) = AnnotationViewState(source)
        override fun newArray(size: Int) = arrayOfNulls<AnnotationViewState>(size)
    }
}
