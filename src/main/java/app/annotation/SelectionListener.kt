/*
 * Callbacks for when a label is selected, added or removed; a null selection means none.
 */
package app.annotation

import shapes.MeasureShape

interface SelectionListener {

    fun onLabelSelected(item: MeasureShape?)

    fun onLabelAdded(item: MeasureShape)

    fun onLabelRemoved(item: MeasureShape)
}
